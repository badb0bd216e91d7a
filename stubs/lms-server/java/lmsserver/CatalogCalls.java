/*
 * Part of the stand-in LMS server: catalog, search, enrolment, bookmarks, certificate, usage report (issue 5).
 */
package lmsserver;

import org.json.JSONObject;

class CatalogCalls implements LmsServer.Calls {
    private final LmsServer lms;

    CatalogCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        return null;
    }
}
