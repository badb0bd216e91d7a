/*
 * Part of the stand-in LMS server: catalog, search, enrolment, bookmarks, certificate, usage report.
 * The catalog (programs, their courses, categories, prices) is in lms-catalog.json; enrolments (with the
 * course users they add) and bookmarks are kept while the server runs. Other areas read the enrolments through
 * isEnrolled / enrolledProducts.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogCalls implements LmsServer.Calls {
    private static final String APP_CODE = "CORPORATE-PRODUCT";
    /** LMS user id -> ids of the products that user is enrolled in. */
    private static final Map<String, Set<String>> ENROLLED = new LinkedHashMap<>();
    /** LMS user id -> bookmarks {nodeId, CourseID, markDate}, oldest first. */
    private static final Map<String, List<JSONObject>> BOOKMARKS = new LinkedHashMap<>();

    private final LmsServer lms;
    private static JSONObject catalog;

    CatalogCalls(LmsServer lms) {
        this.lms = lms;
        try {
            catalog = LmsServer.loadData("lms-catalog.json");
            synchronized (ENROLLED) {
                ENROLLED.clear();
                BOOKMARKS.clear();
                JSONObject enrolled = catalog.getJSONObject("enrolled");
                for (java.util.Iterator<String> it = enrolled.keys(); it.hasNext(); ) {
                    String user = it.next();
                    JSONArray ids = enrolled.getJSONArray(user);
                    for (int i = 0; i < ids.length(); i++) products(user).add(ids.getString(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalog the running server keeps (lms-catalog.json): programs with their courses and dates, course users. */
    static JSONObject catalog() {
        return catalog;
    }

    /** The learner's course-user id for a course (the catalog's courseUsers, and those enrolment adds), or null. */
    static String courseUserId(String lmsUserId, String courseId) throws Exception {
        synchronized (catalog) {
            JSONObject courseUsers = catalog.getJSONObject("courseUsers");
            for (java.util.Iterator<String> it = courseUsers.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject courseUser = courseUsers.getJSONObject(id);
                if (courseUser.getString("lmsUserId").equals(lmsUserId) && courseUser.getString("courseId").equals(courseId)) return id;
            }
            return null;
        }
    }

    /** Whether the LMS user is enrolled in the product (program) now. */
    public static boolean isEnrolled(String lmsUserId, String productId) {
        synchronized (ENROLLED) {
            return products(lmsUserId).contains(productId);
        }
    }

    /** The products (program ids) the LMS user is enrolled in, in the order of enrolment. */
    public static List<String> enrolledProducts(String lmsUserId) {
        synchronized (ENROLLED) {
            return new ArrayList<>(products(lmsUserId));
        }
    }

    private static Set<String> products(String lmsUserId) {
        Set<String> set = ENROLLED.get(lmsUserId);
        if (set == null) ENROLLED.put(lmsUserId, set = new LinkedHashSet<>());
        return set;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        switch (method) {
            case "GetCatalogueDetails":
                return catalogueDetails(body);
            case "GetCatagoriesData":
                return categories(body);
            case "SubscribeCourse":
                return subscribe(body);
            case "unEnrollProduct":
                return unEnroll(body);
            case "GetBookMarks":
                return bookmarks(body);
            case "BookMarkCourse":
            case "DeleteBookMark":
                return changeBookmark(method.equals("BookMarkCourse"), body);
            case "GetCertificate":
                return certificate(body);
            case "GetCourseUsageRreport":
                return usageReport(body);
            default:
                return null;
        }
    }

    /** The LMS user id of a portal user id ("101" -> "5001"), or null. */
    private String lmsUserId(String portalUserId) throws Exception {
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (String.valueOf(user.get("userId")).equals(portalUserId)) {
                JSONObject account = user.getJSONObject("lms").optJSONObject(APP_CODE);
                return account == null ? null : account.getString("lmsUserId");
            }
        }
        return null;
    }

    private JSONObject program(String id) throws Exception {
        JSONArray programs = catalog.getJSONArray("programs");
        for (int i = 0; i < programs.length(); i++) {
            if (programs.getJSONObject(i).getString("id").equals(id)) return programs.getJSONObject(i);
        }
        return null;
    }

    /** The program holding a course, or null. */
    private JSONObject programOfCourse(String courseId) throws Exception {
        JSONArray programs = catalog.getJSONArray("programs");
        for (int i = 0; i < programs.length(); i++) {
            JSONArray courses = programs.getJSONObject(i).getJSONArray("courses");
            for (int j = 0; j < courses.length(); j++) {
                if (courses.getJSONObject(j).getString("id").equals(courseId)) return programs.getJSONObject(i);
            }
        }
        return null;
    }

    private int enrolledCount(String productId) {
        int count = 0;
        synchronized (ENROLLED) {
            for (Set<String> set : ENROLLED.values()) if (set.contains(productId)) count++;
        }
        return count;
    }

    /** Programs (parentId "0": filtered by category and search text, ten a page) or a program's courses. */
    private JSONObject catalogueDetails(JSONObject body) throws Exception {
        String lmsUserId = lmsUserId(body.optString("userId"));
        if (lmsUserId == null) return LmsServer.status("E001");
        JSONArray nodes = new JSONArray();
        String parentId = body.optString("parentId", "0");
        if (parentId.equals("0")) {
            String category = body.optString("categoryId");
            String search = body.optString("searchKey").trim().toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            JSONArray programs = catalog.getJSONArray("programs");
            for (int i = 0; i < programs.length(); i++) {
                JSONObject p = programs.getJSONObject(i);
                if (!category.isEmpty() && !category.equals(String.valueOf(p.getInt("categoryId")))) continue;
                if (!p.getString("name").toLowerCase().contains(search)) continue;
                found.add(p);
            }
            int page = body.optInt("pageNumber", 0);
            int size = body.optInt("pageSize", 0);
            int from = page > 0 && size > 0 ? (page - 1) * size : 0;
            int to = page > 0 && size > 0 ? Math.min(found.size(), from + size) : found.size();
            for (int i = from; i < to; i++) nodes.put(new JSONObject().put("node", programNode(found.get(i), lmsUserId)));
        } else {
            JSONObject p = program(parentId);
            if (p == null) return LmsServer.status("E002");
            JSONArray courses = p.getJSONArray("courses");
            for (int i = 0; i < courses.length(); i++) {
                JSONObject c = courses.getJSONObject(i);
                nodes.put(new JSONObject().put("node", new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                        .put("hasChild", 1).put("sDate", p.getString("sDate")).put("eDate", p.getString("eDate")).put("nodeType", "Course")));
            }
        }
        return LmsServer.status("S001").put("nodes", nodes);
    }

    private JSONObject programNode(JSONObject p, String lmsUserId) throws Exception {
        String id = p.getString("id");
        double price = p.optDouble("price", 0);
        return new JSONObject().put("id", id).put("name", p.getString("name")).put("desc", p.getString("desc"))
                .put("sDesc", p.getString("desc")).put("hasChild", 1).put("sDate", p.getString("sDate"))
                .put("eDate", p.getString("eDate")).put("nodeType", "Program").put("logo", "")
                .put("isEnrolled", isEnrolled(lmsUserId, id))
                .put("enrolledUsers", p.getInt("enrolledUsers") + enrolledCount(id))
                .put("usersCompleted", p.getInt("usersCompleted")).put("goldCoins", p.getInt("goldCoins"))
                .put("purchase", new JSONObject().put("isPurchasable", price > 0).put("price", price)
                        .put("currency", p.optString("currency", "INR")).put("isDemoAvailable", false))
                .put("enableUnenrollment", price <= 0)
                .put("LMSProductID", id).put("LMSUserID", lmsUserId).put("ApplicationCode", APP_CODE)
                .put("productCode", p.getString("productCode"));
    }

    /** Categories of the catalog, or ("myActivity") those holding the user's enrolled programs. */
    private JSONObject categories(JSONObject body) throws Exception {
        String lmsUserId = lmsUserId(body.optString("userID"));
        if (lmsUserId == null) return LmsServer.status("E001");
        boolean mine = body.optString("type").equals("myActivity");
        JSONArray result = new JSONArray();
        JSONArray all = catalog.getJSONArray("categories");
        JSONArray programs = catalog.getJSONArray("programs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject category = all.getJSONObject(i);
            int count = 0;
            int sum = 0;
            int[] states = new int[3];
            for (int j = 0; j < programs.length(); j++) {
                JSONObject p = programs.getJSONObject(j);
                if (p.getInt("categoryId") != category.getInt("id") || (mine && !isEnrolled(lmsUserId, p.getString("id")))) continue;
                count++;
                // the learner's progress (CourseCalls): not started, in progress, completed
                int percent = mine ? CourseCalls.programPercent(lmsUserId, p.getString("id")) : 0;
                sum += percent;
                if (mine) states[percent == 0 ? 0 : percent < 100 ? 1 : 2]++;
            }
            if (count == 0) continue;
            result.put(new JSONObject(category.toString()).put("parent", 0).put("logo", "")
                    .put("enrolledUserCnt", String.valueOf(count)).put("notStarted", String.valueOf(states[0]))
                    .put("inProgress", String.valueOf(states[1])).put("completed", String.valueOf(states[2]))
                    .put("overallProgression", String.valueOf(sum / count)).put("CompletedCourses", "0"));
        }
        return LmsServer.status("S001").put("response", new JSONObject().put("Catagoties", result));
    }

    /** Enrols the user in a free program; a priced one has to be bought on the website. */
    private JSONObject subscribe(JSONObject body) throws Exception {
        String lmsUserId = lmsUserId(body.optString("userID"));
        JSONObject p = program(body.optString("nodeId"));
        if (lmsUserId == null || p == null) return LmsServer.status("E001").put("message", "failure");
        if (p.optDouble("price", 0) > 0) return LmsServer.status("E002").put("message", "failure").put("status", "Purchase required");
        synchronized (ENROLLED) {
            products(lmsUserId).add(p.getString("id"));
        }
        // the learner becomes a course user of each course of the program
        synchronized (catalog) {
            JSONObject courseUsers = catalog.getJSONObject("courseUsers");
            JSONArray courses = p.getJSONArray("courses");
            for (int i = 0; i < courses.length(); i++) {
                String courseId = courses.getJSONObject(i).getString("id");
                if (courseUserId(lmsUserId, courseId) != null) continue;
                int next = 1;
                for (java.util.Iterator<String> it = courseUsers.keys(); it.hasNext(); ) next = Math.max(next, Integer.parseInt(it.next()) + 1);
                courseUsers.put(String.valueOf(next), new JSONObject().put("lmsUserId", lmsUserId).put("courseId", courseId));
            }
        }
        return LmsServer.status("S001").put("message", "success");
    }

    private JSONObject unEnroll(JSONObject body) throws Exception {
        String lmsUserId = lmsUserId(body.optString("userId"));
        if (lmsUserId == null) return LmsServer.status("E001");
        synchronized (ENROLLED) {
            if (!products(lmsUserId).remove(body.optString("productId"))) return LmsServer.status("E002");
        }
        return LmsServer.status("S001");
    }

    private JSONObject bookmarks(JSONObject body) throws Exception {
        String user = body.optString("userID");
        String productId = body.optString("nodeId");
        JSONArray result = new JSONArray();
        synchronized (BOOKMARKS) {
            List<JSONObject> list = BOOKMARKS.get(user);
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject mark = list.get(i);
                JSONObject p = programOfCourse(mark.getString("CourseID"));
                if (p == null || !p.getString("id").equals(productId)) continue;
                result.put(bookmarkEntry(p, mark));
            }
        }
        return LmsServer.status("S001").put("bookmarks", result);
    }

    /** A bookmark as GetBookMarks lists it: the resource (named from the course data when there is one) and its place. */
    private JSONObject bookmarkEntry(JSONObject p, JSONObject mark) throws Exception {
        String courseId = mark.getString("CourseID");
        String nodeId = mark.getString("nodeId");
        String courseName = courseId;
        JSONArray courses = p.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("id").equals(courseId)) courseName = courses.getJSONObject(i).getString("name");
        }
        JSONObject resource = findNode(courseData(), nodeId);
        String name = resource == null ? "Resource " + nodeId : resource.getString("name");
        JSONArray hierarchy = new JSONArray()
                .put(new JSONObject().put("id", p.getString("id")).put("ord", 1).put("name", p.getString("name")).put("ReferenceID", "0"))
                .put(new JSONObject().put("id", courseId).put("ord", 2).put("name", courseName).put("ReferenceID", "0"))
                .put(new JSONObject().put("id", nodeId).put("ord", 3).put("name", name).put("ReferenceID", "0"));
        return new JSONObject().put("markDate", mark.getString("markDate")).put("name", name)
                .put("cType", resource == null ? "" : resource.optString("cType")).put("desc", resource == null ? "" : resource.optString("desc"))
                .put("parent", courseId).put("type", 2).put("link", resource == null ? "" : resource.optString("link"))
                .put("parentHierarchy", hierarchy.toString());
    }

    /** lms-courses.json (CourseCalls' data), or an empty object when it cannot be read. */
    private static JSONObject courseData() {
        try {
            return LmsServer.loadData("lms-courses.json");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The first object under value whose "id" is id and that has a "name". */
    private static JSONObject findNode(Object value, String id) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (id.equals(object.optString("id", null)) && object.has("name")) return object;
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                JSONObject found = findNode(object.opt(it.next()), id);
                if (found != null) return found;
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                JSONObject found = findNode(array.opt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JSONObject changeBookmark(boolean add, JSONObject body) throws Exception {
        String user = body.optString("userID");
        String nodeId = body.optString("nodeId");
        if (programOfCourse(body.optString("CourseID")) == null || nodeId.isEmpty()) return LmsServer.status("E001");
        synchronized (BOOKMARKS) {
            List<JSONObject> list = BOOKMARKS.get(user);
            if (list == null) BOOKMARKS.put(user, list = new ArrayList<>());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getString("nodeId").equals(nodeId)) {
                    if (add) return LmsServer.status("E002");
                    list.remove(i);
                    return LmsServer.status("S001");
                }
            }
            if (!add) return LmsServer.status("E002");
            list.add(new JSONObject().put("nodeId", nodeId).put("CourseID", body.optString("CourseID"))
                    .put("markDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        }
        return LmsServer.status("S001");
    }

    /** The certificate of an enrolled user's program (or one course of it), as an HTML fragment. */
    private JSONObject certificate(JSONObject body) throws Exception {
        String user = body.optString("userId");
        JSONObject p = program(body.optString("productId"));
        if (p == null || !isEnrolled(user, p.getString("id"))) return LmsServer.status("E001");
        String title = p.getString("name");
        JSONArray courses = p.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("id").equals(body.optString("courseId"))) title = courses.getJSONObject(i).getString("name");
        }
        JSONObject person = null;
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject account = users.getJSONObject(i).getJSONObject("lms").optJSONObject(APP_CODE);
            if (account != null && account.getString("lmsUserId").equals(user)) person = users.getJSONObject(i);
        }
        String name = person == null ? user : person.getString("firstName") + " " + person.getString("lastName");
        return LmsServer.status("S001").put("responseString", "<h1>Certificate of Completion</h1><p>This certifies that <b>"
                + name + "</b> has completed <b>" + title + "</b>.</p>");
    }

    /**
     * Time spent, score and progress per resource of the course a course user id (ReferenceID) stands for:
     * progress as the course tree shows it (CourseCalls), time and score from the SCORM data the player sent.
     */
    private JSONObject usageReport(JSONObject body) throws Exception {
        JSONObject courseUser;
        synchronized (catalog) {
            courseUser = catalog.getJSONObject("courseUsers").optJSONObject(body.optString("courseUserId"));
        }
        String user = body.optString("userId");
        if (courseUser == null || !courseUser.getString("lmsUserId").equals(user)) return LmsServer.status("E001");
        String courseId = courseUser.getString("courseId");
        JSONObject tree = null;
        for (LmsServer.Calls calls : lms.calls) {
            if (calls instanceof CourseCalls) tree = (JSONObject) calls.call("ProductManagement", "GetProgramDetails", new JSONObject()
                    .put("appCode", APP_CODE).put("LMSuserID", user).put("nodeId", courseId).put("ReqType", "Course"));
        }
        if (tree == null || !"S001".equals(tree.optString("statusCode"))) return LmsServer.status("E002");
        JSONArray nodes = tree.getJSONArray("nodes");
        JSONArray children = new JSONArray();
        int seconds = 0;
        int progress = 0;
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i).getJSONObject("node");
            JSONObject scorm = ContentCalls.progress(user, node.optString("digitalAssetId"));
            String[] t = scorm.optString("cmi.core.total_time", "0:0:0").split(":");
            int s = Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + (int) Double.parseDouble(t[2]);
            seconds += s;
            progress += node.getInt("nodeCompletionPercent");
            children.put(usageItem(node.getInt("id"), node.getString("name"), node.getString("cType"), Integer.parseInt(courseId),
                    node.getInt("nodeCompletionPercent"), s, scorm.optString("cmi.core.score.raw")));
        }
        JSONObject current = tree.getJSONObject("currentNode").getJSONObject("node");
        JSONObject root = usageItem(Integer.parseInt(courseId), current.getString("name"), "Course", 0,
                nodes.length() == 0 ? 0 : progress / nodes.length(), seconds, "").put("isDefault", true);
        return LmsServer.status("S001").put("courseUsage", new JSONArray().put(root.put("childArray", children)));
    }

    private static JSONObject usageItem(int id, String title, String type, int parentId, int percent, int seconds, String score) throws Exception {
        return new JSONObject().put("id", id).put("assetId", id).put("parentId", parentId).put("identifier", type + "-" + id)
                .put("title", title).put("isDefault", false).put("type", type).put("isCompleted", percent == 100 ? "1" : "0")
                .put("totalTime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .put("score", score).put("progressPercent", String.valueOf(percent)).put("timeinSeconds", String.valueOf(seconds))
                .put("childArray", new JSONArray());
    }
}
