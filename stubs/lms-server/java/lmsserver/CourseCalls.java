/*
 * Part of the stand-in LMS server: My Activity, the course tree, resource tracking and course feedback.
 * The programs and their courses are the catalog's (CatalogCalls); lms-courses.json adds what the course trees show.
 * What a learner did comes from the calls that keep it: enrolments and bookmarks from CatalogCalls, pre/post test
 * submissions from TestCalls, SCORM progress from ContentCalls; a document counts as done once the web player has been
 * opened on it (InsertCourseInfoForTracking), which also issues the token of the player page, or once the SCORM player
 * reported it completed (the tree links it to its wrapper page while the served settings enable offline mode). A course's
 * offline metadata is its resources as its course tree gives them.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseCalls implements LmsServer.Calls {
    private static CourseCalls current;

    private final LmsServer lms;
    private final JSONObject data;
    /** "lmsUserId/resourceId" of the documents a learner has opened in the web player. */
    private final Set<String> opened = new HashSet<>();
    /** LMS user id -> {resource id last opened in the web player, number of SCORM uploads (ContentCalls) then}. */
    private final Map<String, String[]> lastOpened = new HashMap<>();
    /** Player page token -> the resource it was issued for. */
    private final Map<String, JSONObject> tokens = new HashMap<>();

    CourseCalls(LmsServer lms) {
        this.lms = lms;
        try {
            this.data = LmsServer.loadData("lms-courses.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        current = this;
    }

    /** The live course data (what programs and courses add to the catalog's) of the running server, e.g. to move a course's dates. */
    public static JSONObject data() {
        return current.data;
    }

    /** Forgets the documents opened (for tests that need a learner who has done nothing yet). */
    public static void forgetAll() {
        synchronized (current) {
            current.opened.clear();
            current.lastOpened.clear();
        }
    }

    /** The learner's progress in an enrolled program, in percent (0 when not enrolled). */
    static int programPercent(String lmsUserId, String programId) throws Exception {
        synchronized (current) {
            JSONObject program = current.program(lmsUserId, programId);
            return program == null ? 0 : current.programPercent(lmsUserId, program);
        }
    }

    /**
     * What the learner played last in an enrolled program, {program, course, resource}, or null: the resource last
     * opened in the web player, or one whose SCORM progress was uploaded since (ContentCalls).
     */
    static JSONObject[] lastPlayed(String lmsUserId) throws Exception {
        synchronized (current) {
            String[] opened = current.lastOpened.get(lmsUserId);
            List<JSONObject> uploads = ContentCalls.uploads();
            for (int i = uploads.size() - 1; i >= (opened == null ? 0 : Integer.parseInt(opened[1])); i--) {
                JSONArray rows = uploads.get(i).getJSONArray("progression");
                if (uploads.get(i).getString("userId").equals(lmsUserId) && rows.length() > 0) {
                    return current.locate(lmsUserId, "assetId", rows.getJSONObject(0).optString("CSAssetId"));
                }
            }
            return opened == null ? null : current.locate(lmsUserId, "id", opened[0]);
        }
    }

    /** The page the resource player loads for a token InsertCourseInfoForTracking issued (query "token=..."), or null. */
    static byte[] playerPage(String query) {
        synchronized (current) {
            JSONObject resource = current.tokens.get(query == null ? "" : query.replaceFirst("^token=", ""));
            if (resource == null) return null;
            return LmsServer.framePage(resource.optString("name"), "/LMSRepository/" + resource.optString("link"));
        }
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        synchronized (this) {
            if (service.equals("iSarasMobile")) {
                return method.equals("GetEnrolledProductsByUser") ? enrolledProducts(body) : null;
            }
            switch (method) {
                case "GetProgramDetails":
                    return programDetails(body);
                case "GetProgramPreferences":
                    return programPreferences(body);
                case "InsertCourseInfoForTracking":
                    return insertCourseInfoForTracking(body);
                case "GetOfflineMetadata":
                    return offlineMetadata(body);
                default:
                    return null;
            }
        }
    }

    /** The answer another area's call gives (e.g. GetBookMarks of CatalogCalls), or null. */
    private JSONObject ask(Class<?> area, String service, String method, JSONObject body) throws Exception {
        for (LmsServer.Calls calls : lms.calls) {
            if (area.isInstance(calls)) return (JSONObject) calls.call(service, method, body);
        }
        return null;
    }

    /** The LMS user a request is for: its LMS user id, else the LMS account of its portal user id. */
    private String lmsUser(JSONObject body, String key) throws Exception {
        if (body.optString(key).length() > 0) return body.optString(key);
        for (LmsServer.Calls calls : lms.calls) {
            if (calls instanceof Accounts) {
                JSONObject user = ((Accounts) calls).user("userId", body.optString("userID"));
                JSONObject account = user == null ? null : user.getJSONObject("lms").optJSONObject(body.optString("appCode"));
                if (account != null) return account.getString("lmsUserId");
            }
        }
        return "";
    }

    /** A catalog program or course as the course tree shows it: its defaults, the catalog's entry, then what lms-courses.json adds. */
    private JSONObject find(String kind, JSONObject defaults, JSONObject listed) throws Exception {
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(listed.getString("id"))) return with(with(defaults, listed), all.getJSONObject(i));
        }
        return with(defaults, listed);
    }

    private static JSONObject with(JSONObject into, JSONObject from) throws Exception {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    /** An enrolled program of the catalog (CatalogCalls), its dates as the course tree gives them, or null. */
    private JSONObject program(String lmsUserId, String id) throws Exception {
        JSONArray programs = CatalogCalls.catalog().getJSONArray("programs");
        for (int i = 0; i < programs.length(); i++) {
            JSONObject p = programs.getJSONObject(i);
            if (p.getString("id").equals(id) && CatalogCalls.isEnrolled(lmsUserId, id)) {
                return find("programs", new JSONObject().put("logo", "").put("points", 0).put("preferances", new JSONObject())
                        .put("isFeedbackEnabled", false), p).put("sDate", p.getString("sDate").replace('/', '-')).put("eDate", p.getString("eDate").replace('/', '-'));
            }
        }
        return null;
    }

    /** A course of a program, dated as its program unless lms-courses.json says otherwise, or null. */
    private JSONObject course(JSONObject program, String id) throws Exception {
        JSONArray courses = program.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("id").equals(id)) {
                return find("courses", new JSONObject().put("desc", "").put("sDate", program.getString("sDate")).put("eDate", program.getString("eDate"))
                        .put("preferances", new JSONObject()).put("resources", new JSONArray()), courses.getJSONObject(i));
            }
        }
        return null;
    }

    /** The enrolled program holding a course, or null. */
    private JSONObject programOfCourse(String lmsUserId, String courseId) throws Exception {
        for (String id : CatalogCalls.enrolledProducts(lmsUserId)) {
            JSONObject program = program(lmsUserId, id);
            if (program != null && course(program, courseId) != null) return program;
        }
        return null;
    }

    /** {program, course, resource} of the first resource of an enrolled program whose key is value, or null. */
    private JSONObject[] locate(String lmsUserId, String key, String value) throws Exception {
        for (String id : CatalogCalls.enrolledProducts(lmsUserId)) {
            JSONObject program = program(lmsUserId, id);
            JSONArray courses = program == null ? new JSONArray() : program.getJSONArray("courses");
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = course(program, courses.getJSONObject(i).getString("id"));
                JSONArray resources = course.getJSONArray("resources");
                for (int j = 0; j < resources.length(); j++) {
                    if (resources.getJSONObject(j).optString(key).equals(value)) return new JSONObject[]{program, course, resources.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    /** A resource's progress: 100 once its player sent a completed lesson status, or a document once opened; else a SCORM asset's measure. */
    private int resourcePercent(String lmsUserId, JSONObject resource) throws Exception {
        JSONObject scorm = ContentCalls.progress(lmsUserId, resource.getString("assetId"));
        String status = scorm.optString("cmi.core.lesson_status", scorm.optString("cmi.completion_status"));
        if (status.equals("completed") || status.equals("passed")) return 100;
        if (!resource.has("packagePath")) return opened.contains(lmsUserId + "/" + resource.getString("id")) ? 100 : 0;
        return (int) Math.round(scorm.optDouble("cmi.progress_measure", 0) * 100);
    }

    private int coursePercent(String lmsUserId, JSONObject course) throws Exception {
        JSONArray resources = course.getJSONArray("resources");
        int sum = 0;
        for (int i = 0; i < resources.length(); i++) sum += resourcePercent(lmsUserId, resources.getJSONObject(i));
        return resources.length() == 0 ? 0 : sum / resources.length();
    }

    private int programPercent(String lmsUserId, JSONObject program) throws Exception {
        JSONArray courses = program.getJSONArray("courses");
        int sum = 0;
        for (int i = 0; i < courses.length(); i++) sum += coursePercent(lmsUserId, course(program, courses.getJSONObject(i).getString("id")));
        return courses.length() == 0 ? 0 : sum / courses.length();
    }

    /** A course's reference id: the learner's course-user id (the catalog's courseUsers), else "0". */
    private String courseUserId(String lmsUserId, String courseId) throws Exception {
        String id = CatalogCalls.courseUserId(lmsUserId, courseId);
        return id == null ? "0" : id;
    }

    private JSONObject programNode(String lmsUserId, String appCode, JSONObject program) throws Exception {
        int percent = programPercent(lmsUserId, program);
        return new JSONObject().put("id", program.getString("id")).put("name", program.getString("name"))
                .put("desc", program.getString("desc")).put("sDesc", program.getString("desc"))
                .put("hasChild", 1).put("sDate", program.getString("sDate")).put("eDate", program.getString("eDate"))
                .put("nodeType", "PROD").put("LMSProductID", program.getString("id")).put("LMSUserID", lmsUserId)
                .put("ApplicationCode", appCode).put("ReferenceID", "0").put("logo", program.getString("logo"))
                .put("points", program.getInt("points")).put("isDownloadable", program.optInt("isDownloadable"))
                .put("preferances", program.get("preferances").toString())
                .put("nodeCompletionPercent", percent).put("nodeComplete", percent == 100 ? 1 : 0);
    }

    /**
     * A pre/post test as the course tree shows it (from TestCalls): a pre-test is done once taken, a post-test once
     * passed; submissions are over when the test player allows no further attempt.
     */
    private Object condition(String lmsUserId, JSONObject test, boolean pre) throws Exception {
        if (test == null) return JSONObject.NULL;
        JSONObject submitted = TestCalls.lastSubmission(lmsUserId, test.getString("id"));
        JSONObject details = ask(TestCalls.class, "TestManagement", "GetTestDetails",
                new JSONObject().put("assessmentID", test.getString("id")).put("LMSUserID", lmsUserId));
        boolean done = submitted != null && (pre || submitted.getJSONObject("summary").getString("status").equals("Pass"));
        JSONObject condition = new JSONObject(test.toString()).put("complete", done)
                .put("IsSubmitionsOver", details != null && details.optString("statusCode").equals("E001"));
        if (submitted != null) {
            JSONObject summary = submitted.getJSONObject("summary");
            condition.put("bestObtainedMark", new JSONObject().put("max", summary.getDouble("totalScore")).put("obtained", summary.getDouble("score")));
        }
        return condition;
    }

    private JSONObject courseElement(String lmsUserId, String appCode, String programId, JSONObject course) throws Exception {
        int percent = coursePercent(lmsUserId, course);
        JSONObject node = new JSONObject().put("id", course.getString("id")).put("name", course.getString("name"))
                .put("desc", course.getString("desc")).put("hasChild", 1)
                .put("sDate", course.getString("sDate")).put("eDate", course.getString("eDate")).put("nodeType", "Course")
                .put("LMSProductID", programId).put("LMSUserID", lmsUserId).put("ApplicationCode", appCode)
                .put("ReferenceID", courseUserId(lmsUserId, course.getString("id")))
                .put("preferances", course.get("preferances").toString()).put("isDownloadable", course.optInt("isDownloadable"))
                .put("packagePath", course.optString("packagePath"))
                .put("nodeCompletionPercent", percent).put("nodeComplete", percent == 100 ? 1 : 0);
        return new JSONObject().put("node", node).put("pre", condition(lmsUserId, course.optJSONObject("pre"), true))
                .put("post", condition(lmsUserId, course.optJSONObject("post"), false));
    }

    /** My Activity: the programs the learner is enrolled in, in the order of enrolment (one of them when ProductId is given). */
    private JSONObject enrolledProducts(JSONObject body) throws Exception {
        String lmsUserId = lmsUser(body, "LMSUserId");
        String productId = body.optString("ProductId", "0");
        String categoryId = body.optString("categoryId", "");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        JSONArray nodes = new JSONArray();
        for (String id : CatalogCalls.enrolledProducts(lmsUserId)) {
            JSONObject program = program(lmsUserId, id);
            if (program == null
                    || !(productId.equals("0") || productId.isEmpty() || productId.equals(id))
                    || !(categoryId.isEmpty() || categoryId.equals("0") || categoryId.equals(String.valueOf(program.get("categoryId"))))
                    || (!body.optString("isExpired").equals("1") && program.getString("eDate").compareTo(today) < 0)) {
                continue;
            }
            nodes.put(new JSONObject().put("node", programNode(lmsUserId, body.optString("appCode"), program))
                    .put("pre", JSONObject.NULL).put("post", JSONObject.NULL));
        }
        return LmsServer.status("S001").put("nodes", nodes);
    }

    /** The course tree: a program's courses (ReqType PROD) or a course's resources (ReqType Course). */
    private JSONObject programDetails(JSONObject body) throws Exception {
        String lmsUserId = lmsUser(body, "LMSuserID");
        String appCode = body.optString("appCode");
        String nodeId = body.optString("nodeId");
        JSONArray nodes = new JSONArray();
        JSONObject currentNode;
        if (body.optString("ReqType").equalsIgnoreCase("PROD")) {
            JSONObject program = program(lmsUserId, nodeId);
            if (program == null) return LmsServer.status("E002").put("message", "not enrolled");
            JSONArray courses = program.getJSONArray("courses");
            for (int i = 0; i < courses.length(); i++) {
                nodes.put(courseElement(lmsUserId, appCode, nodeId, course(program, courses.getJSONObject(i).getString("id"))));
            }
            currentNode = new JSONObject().put("node", programNode(lmsUserId, appCode, program)).put("pre", JSONObject.NULL).put("post", JSONObject.NULL);
        } else if (body.optString("ReqType").equalsIgnoreCase("Course")) {
            JSONObject program = programOfCourse(lmsUserId, nodeId);
            if (program == null) return LmsServer.status("E002").put("message", "not enrolled");
            JSONObject course = course(program, nodeId);
            JSONObject bookmarks = ask(CatalogCalls.class, "ProductManagement", "GetBookMarks",
                    new JSONObject().put("userID", lmsUserId).put("nodeId", program.getString("id")));
            JSONArray resources = course.getJSONArray("resources");
            boolean wrapped = lms.settings().getJSONObject("FEATURES").optBoolean("IS_OFFLINE_ENABLED");
            for (int i = 0; i < resources.length(); i++) {
                JSONObject resource = resources.getJSONObject(i);
                int percent = resourcePercent(lmsUserId, resource);
                String link = resource.getString("link") + (wrapped && !resource.has("packagePath") ? LmsServer.WRAPPER : "");
                JSONObject node = new JSONObject().put("id", resource.getString("id")).put("name", resource.getString("name"))
                        .put("hasChild", 2).put("sDate", "").put("eDate", "").put("nodeType", "Resource").put("rowType", resource.optString("rowType", "Resource"))
                        .put("cType", resource.getString("cType")).put("link", link)
                        .put("LMSProductID", program.getString("id")).put("LMSUserID", lmsUserId).put("ApplicationCode", appCode)
                        .put("ReferenceID", courseUserId(lmsUserId, nodeId)).put("IsBookmarked", bookmarked(bookmarks, resource) ? 1 : 0)
                        .put("digitalAssetId", resource.optString("assetId")).put("packagePath", resource.optString("packagePath"))
                        .put("isDownloadable", resource.optInt("isDownloadable")).put("nodeCompletionPercent", percent).put("nodeComplete", percent == 100 ? 1 : 0);
                nodes.put(new JSONObject().put("node", node).put("pre", JSONObject.NULL).put("post", JSONObject.NULL));
            }
            currentNode = courseElement(lmsUserId, appCode, program.getString("id"), course);
        } else {
            return LmsServer.status("E001").put("message", "unknown ReqType");
        }
        return LmsServer.status("S001").put("nodes", nodes).put("currentNode", currentNode);
    }

    /** The offline metadata of an enrolled course (subjectId): its resources with the ids and paths its course tree gives them. */
    private JSONObject offlineMetadata(JSONObject body) throws Exception {
        JSONObject tree = programDetails(new JSONObject().put("appCode", body.optString("appCode")).put("LMSuserID", body.optString("userId"))
                .put("nodeId", body.optString("subjectId")).put("ReqType", "Course"));
        if (!tree.getString("statusCode").equals("S001")) return LmsServer.status("E002");
        JSONObject course = tree.getJSONObject("currentNode").getJSONObject("node");
        JSONArray nodes = tree.getJSONArray("nodes");
        JSONArray resources = new JSONArray();
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i).getJSONObject("node");
            resources.put(new JSONObject().put("id", node.getString("id")).put("assetName", node.getString("name"))
                    .put("assetPath", node.getString("link")).put("enrollmentId", node.getString("id")).put("rowType", node.getString("rowType"))
                    .put("startDate", course.getString("sDate")).put("endDate", course.getString("eDate")).put("isComplete", node.getInt("nodeComplete") == 1)
                    .put("courseAssetId", node.getString("id")).put("CSAssetId", node.getString("digitalAssetId"))
                    .put("courseUserId", node.getString("ReferenceID")));
        }
        return LmsServer.status("S001").put("response", resources);
    }

    /** Whether GetBookMarks lists the resource (the last entry of a bookmark's parentHierarchy). */
    private static boolean bookmarked(JSONObject bookmarks, JSONObject resource) throws Exception {
        JSONArray list = bookmarks == null ? null : bookmarks.optJSONArray("bookmarks");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONArray hierarchy = new JSONArray(list.getJSONObject(i).getString("parentHierarchy"));
            if (hierarchy.getJSONObject(hierarchy.length() - 1).getString("id").equals(resource.getString("id"))) return true;
        }
        return false;
    }

    /** A program's overall progress and whether its feedback is asked for. */
    private JSONObject programPreferences(JSONObject body) throws Exception {
        String lmsUserId = lmsUser(body, "LMSUserID");
        JSONObject program = program(lmsUserId, body.optString("productID"));
        if (program == null) return LmsServer.status("E002");
        return LmsServer.status("S001").put("percentage", programPercent(lmsUserId, program))
                .put("preferences", new JSONObject().put("isFeedbackEnabled", program.getBoolean("isFeedbackEnabled")));
    }

    /** Opens a resource of an enrolled course in the web player: the token the player page is then loaded with. */
    private JSONObject insertCourseInfoForTracking(JSONObject body) throws Exception {
        String lmsUserId = body.optString("userID");
        JSONObject program = programOfCourse(lmsUserId, body.optString("courseID"));
        if (program == null || !program.getString("id").equals(body.optString("programID")) || body.optString("tokenCode").isEmpty()) {
            return LmsServer.status("E002");
        }
        JSONArray resources = course(program, body.optString("courseID")).getJSONArray("resources");
        for (int i = 0; i < resources.length(); i++) {
            if (resources.getJSONObject(i).getString("id").equals(body.optString("nodeID"))) {
                opened.add(lmsUserId + "/" + body.optString("nodeID"));
                lastOpened.put(lmsUserId, new String[]{body.optString("nodeID"), String.valueOf(ContentCalls.uploads().size())});
                tokens.put(body.getString("tokenCode"), resources.getJSONObject(i));
                return LmsServer.status("S001").put("tokenCode", body.getString("tokenCode"));
            }
        }
        return LmsServer.status("E001").put("message", "no such resource");
    }
}
