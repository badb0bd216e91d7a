/*
 * Part of the stand-in LMS server: SCORM progress, offline packages and their metadata (issue 8).
 */
package lmsserver;

import org.json.JSONObject;

class ContentCalls implements LmsServer.Calls {
    private final LmsServer lms;

    ContentCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
