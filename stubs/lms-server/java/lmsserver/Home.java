/*
 * Part of the stand-in LMS server: dashboards, drawer and notifications (issue 4).
 */
package lmsserver;

import org.json.JSONObject;

class Home implements LmsServer.Calls {
    private final LmsServer lms;

    Home(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
