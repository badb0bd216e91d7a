/*
 * Part of the stand-in LMS server: the test player: tests, feedback and survey forms, submissions, reports (issue 7).
 */
package lmsserver;

import org.json.JSONObject;

class TestCalls implements LmsServer.Calls {
    private final LmsServer lms;

    TestCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
