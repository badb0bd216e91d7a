/*
 * Part of the stand-in LMS server: discussion forum and ask an expert (issue 9).
 */
package lmsserver;

import org.json.JSONObject;

class PostCalls implements LmsServer.Calls {
    private final LmsServer lms;

    PostCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
