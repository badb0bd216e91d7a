/*
 * Part of the stand-in LMS server: My Activity, the course tree, resource tracking and course feedback (issue 5).
 */
package lmsserver;

import org.json.JSONObject;

class CourseCalls implements LmsServer.Calls {
    private final LmsServer lms;

    CourseCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
