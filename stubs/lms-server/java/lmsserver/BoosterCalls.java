/*
 * Part of the stand-in LMS server: knowledge boosters, content upload, leaderboard and points, assessments, surveys (issue 6).
 */
package lmsserver;

import org.json.JSONObject;

class BoosterCalls implements LmsServer.Calls {
    private final LmsServer lms;

    BoosterCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
