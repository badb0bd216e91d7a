/*
 * Part of the stand-in LMS server: knowledge boosters, content upload, leaderboard and points, assessments, surveys.
 * Answers from lms-boosters.json and from what was posted while it runs (likes, views, uploads and their points).
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BoosterCalls implements LmsServer.Calls {
    private final LmsServer lms;
    private final JSONObject data;
    /** AssetPathFile -> the file LMSFileUpload received, until UploadKnowledgeBooster registers it. */
    private final Map<String, JSONObject> uploads = new HashMap<>();
    private int uploaded;

    BoosterCalls(LmsServer lms) {
        this.lms = lms;
        try {
            data = LmsServer.loadData("lms-boosters.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized Object call(String service, String method, JSONObject body) throws Exception {
        if (service.equals("iSarasMobile")) return method.equals("LeaderBoard") ? leaderBoard(body) : null;
        switch (method) {
            case "SearchKnowledgeBooster":
                return search(body);
            case "updateKRLike":
                return like(body);
            case "updateKRViews":
                return views(body);
            case "GetContributorDocName":
                return LmsServer.status("S001").put("resourceExists", booster(body.optString("appCode"), body.optString("resourceName")) != null);
            case "LMSFileUpload":
                return fileUpload(body);
            case "UploadKnowledgeBooster":
                return uploadBooster(body);
            case "GetProgramPointsDetails":
                return programPoints(body);
            case "GetProductAssetPointDetails":
                return productAssetPoints(body);
            case "GetLeaderBoardKnowledgeTestDetails":
                return knowledgeTests(body);
            case "GetLeaderBoardKnowledgeTestSingleDetails":
                return LmsServer.status("S001").put("testSingleDetails", criteria(points(body.optString("userId"), "test", "assessmentId", body.optString("assessmentId"))));
            case "GetLeaderBoardKRPointsList":
                return krPoints(body);
            case "GetLeaderBoardCollaboration":
                return LmsServer.status("S001").put("collaborations", criteria(points(body.optString("userId"), "collaboration", null, null)));
            case "GetStandardPoints":
                return LmsServer.status("S001").put("standardPoints", data.getJSONArray("standardPoints"));
            case "GetMyAssessmentList":
                return assessments(body);
            case "GetListOfSurveys":
                return surveys(body);
            default:
                return null;
        }
    }

    // ---------------------------------- knowledge boosters ----------------------------------

    private JSONObject booster(String appCode, String name) throws Exception {
        JSONArray all = data.getJSONArray("knowledgeBoosters");
        for (int i = 0; i < all.length(); i++) {
            JSONObject kb = all.getJSONObject(i);
            if (kb.getString("appCode").equals(appCode) && kb.getString("name").equalsIgnoreCase(name.trim())) return kb;
        }
        return null;
    }

    private JSONObject boosterById(int id) throws Exception {
        JSONArray all = data.getJSONArray("knowledgeBoosters");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    /** Newest first, names or summaries holding searchText, itemsInPage a page; the one set of boosters serves every app code. */
    private JSONObject search(JSONObject body) throws Exception {
        String text = body.optString("searchText").trim().toLowerCase();
        String user = body.optString("userId");
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = data.getJSONArray("knowledgeBoosters");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject kb = all.getJSONObject(i);
            if (kb.getString("name").toLowerCase().contains(text) || kb.getString("Summary").toLowerCase().contains(text)) {
                found.add(kb);
            }
        }
        int size = body.optInt("itemsInPage", 10);
        int from = (body.optInt("pageNumber", 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
            JSONObject kb = found.get(i);
            JSONArray likedBy = kb.getJSONArray("likedBy");
            page.put(new JSONObject().put("id", kb.getInt("id")).put("name", kb.getString("name")).put("Summary", kb.getString("Summary"))
                    .put("cType", kb.getString("cType")).put("link", kb.getString("link")).put("likeCount", likedBy.length())
                    .put("isLike", indexOf(likedBy, user) >= 0 ? 1 : 0).put("views", kb.getInt("views")));
        }
        return LmsServer.status("S001").put("response", new JSONObject().put("KnowledgeBooster", page).toString());
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) return i;
        }
        return -1;
    }

    private JSONObject like(JSONObject body) throws Exception {
        JSONObject kb = boosterById(body.optInt("KRId"));
        if (kb == null) return LmsServer.status("E001");
        JSONArray likedBy = kb.getJSONArray("likedBy");
        int at = indexOf(likedBy, body.optString("userId"));
        if (body.optInt("isLike") == 1 && at < 0) likedBy.put(body.optString("userId"));
        if (body.optInt("isLike") == 0 && at >= 0) likedBy.remove(at);
        return LmsServer.status("S001").put("likeCount", likedBy.length());
    }

    private JSONObject views(JSONObject body) throws Exception {
        JSONObject kb = boosterById(body.optInt("KRId"));
        if (kb == null) return LmsServer.status("E001");
        kb.put("views", kb.getInt("views") + 1);
        award(body.optString("userId"), "kr", kb.getString("name"), "Resource viewed");
        return LmsServer.status("S001").put("views", kb.getInt("views"));
    }

    /** The whole file in one chunk (Buffer = its bytes); kept until UploadKnowledgeBooster names it. */
    private JSONObject fileUpload(JSONObject body) throws Exception {
        JSONArray buffer = body.optJSONArray("Buffer");
        if (buffer == null || buffer.length() != body.optInt("FileSize", -1) || body.optString("FileName").isEmpty()) {
            return LmsServer.status("E001").put("message", "incomplete file");
        }
        String folder = "KR/" + body.optString("LMSUserID") + "/" + ++uploaded;
        JSONObject reply = LmsServer.status("F005").put("AssetNameFolder", body.optString("ResourceName"))
                .put("AssetPathFolder", folder).put("AssetNameFile", body.getString("FileName"))
                .put("AssetPathFile", folder + "/" + body.getString("FileName"));
        uploads.put(reply.getString("AssetPathFile"), new JSONObject(reply.toString()).put("size", buffer.length()).put("appCode", body.optString("appCode")));
        LmsServer.Files.keep("/KnowledgeRepository/" + reply.getString("AssetPathFile"), buffer);
        return reply;
    }

    /** Publishes an uploaded file as a knowledge booster. */
    private JSONObject uploadBooster(JSONObject body) throws Exception {
        JSONObject file = uploads.get(body.optString("AssetPathFile"));
        if (file == null || file.getInt("size") != body.optInt("FileSize", -1)) return LmsServer.status("E001");
        String name = file.getString("AssetNameFolder");
        if (booster(file.getString("appCode"), name) != null) return LmsServer.status("E006");
        uploads.remove(body.optString("AssetPathFile"));
        JSONArray all = data.getJSONArray("knowledgeBoosters");
        int id = all.getJSONObject(all.length() - 1).getInt("id") + 1;
        String fileName = file.getString("AssetNameFile");
        all.put(new JSONObject().put("id", id).put("appCode", file.getString("appCode")).put("name", name)
                .put("Summary", body.optString("AssetDescription")).put("cType", fileName.substring(fileName.lastIndexOf('.') + 1))
                .put("link", file.getString("AssetPathFile")).put("author", body.optString("userID")).put("likedBy", new JSONArray()).put("views", 0));
        award(body.optString("userID"), "kr", name, "Resource uploaded");
        return LmsServer.status("S001");
    }

    /** The knowledge boosters, newest last. */
    synchronized JSONArray knowledgeBoosters() throws Exception {
        return new JSONArray(data.getJSONArray("knowledgeBoosters").toString());
    }

    // ---------------------------------- leaderboard and points ----------------------------------

    /** The points of the standard table for criteria, or 0 where it has none. */
    private int standardPoints(String criteria) throws Exception {
        JSONArray table = data.getJSONArray("standardPoints");
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).getString("critieriaDetail").equals(criteria)) return table.getJSONObject(i).getInt("points");
        }
        return 0;
    }

    /** Gives an LMS user the standard points of criteria, earned on name (an asset). */
    synchronized void award(String lmsUserId, String kind, String name, String criteria) throws Exception {
        int points = standardPoints(criteria);
        if (points > 0) {
            data.getJSONArray("points").put(new JSONObject().put("lmsUserId", lmsUserId).put("kind", kind).put("name", name)
                    .put("criteria", criteria).put("points", points));
        }
    }

    /**
     * The points entries of a user of one kind (null: any), where key (if given) has value: those kept, and
     * "Score above 80%" on each scheduled assessment whose last submission (TestCalls) scored above 80%.
     */
    private List<JSONObject> points(String lmsUserId, String kind, String key, String value) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = new JSONArray(data.getJSONArray("points").toString());
        JSONArray assessments = data.getJSONArray("assessments");
        int above80 = standardPoints("Score above 80%");
        for (int i = 0; i < assessments.length() && above80 > 0; i++) {
            JSONObject a = assessments.getJSONObject(i);
            JSONObject kept = TestCalls.submissions(lmsUserId, a.getString("assessmentId"));
            if (kept != null && kept.has("summary") && kept.getJSONObject("summary").getInt("percentage") > 80) {
                all.put(new JSONObject().put("lmsUserId", lmsUserId).put("kind", "test").put("assessmentId", a.getInt("assessmentId"))
                        .put("name", a.getString("assessmentName")).put("criteria", "Score above 80%").put("points", above80));
            }
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("lmsUserId").equals(lmsUserId) && (kind == null || p.getString("kind").equals(kind))
                    && (key == null || p.optString(key).equals(value))) {
                result.add(p);
            }
        }
        return result;
    }

    private static int total(List<JSONObject> entries) {
        int sum = 0;
        for (JSONObject p : entries) sum += p.optInt("points");
        return sum;
    }

    private static JSONArray criteria(List<JSONObject> entries) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject p : entries) result.put(new JSONObject().put("points", p.getInt("points")).put("critieriaDetail", p.getString("criteria")));
        return result;
    }

    /**
     * Learners ranked by their points (type "0": only the requester's organization), the requester
     * as "my" and a page of the others.
     */
    private JSONObject leaderBoard(JSONObject body) throws Exception {
        JSONArray learners = data.getJSONArray("learners");
        JSONObject me = null;
        for (int i = 0; i < learners.length(); i++) {
            if (learners.getJSONObject(i).getString("lmsUserId").equals(body.optString("LMSUserId"))) me = learners.getJSONObject(i);
        }
        if (me == null) return LmsServer.status("E001");
        List<JSONObject> ranked = new ArrayList<>();
        for (int i = 0; i < learners.length(); i++) {
            JSONObject learner = learners.getJSONObject(i);
            if (!"0".equals(body.optString("type")) || learner.getString("organizationId").equals(me.getString("organizationId"))) {
                ranked.add(new JSONObject().put("userID", learner.getString("userID")).put("name", learner.getString("name"))
                        .put("profileImage", learner.getString("profileImage"))
                        .put("points", String.valueOf(total(points(learner.getString("lmsUserId"), null, null, null)))));
            }
        }
        ranked.sort((a, b) -> Integer.parseInt(b.optString("points")) - Integer.parseInt(a.optString("points")));
        JSONObject my = null;
        List<JSONObject> others = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject row = ranked.get(i).put("rank", String.valueOf(i + 1));
            if (row.getString("userID").equals(me.getString("userID"))) my = row;
            else others.add(row);
        }
        int size = body.optInt("pageSize", 10);
        int from = (body.optInt("pageNumber", 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < others.size() && i < from + size; i++) page.put(others.get(i));
        return LmsServer.status("S001").put("response", new JSONObject().put("my", my).put("others", page));
    }

    /** The user's points on programs, one row a program (productUserId), summed. */
    private JSONObject programPoints(JSONObject body) throws Exception {
        Map<String, JSONObject> programs = new LinkedHashMap<>();
        for (JSONObject p : points(body.optString("userId"), null, null, null)) {
            if (!p.has("productUserId")) continue;
            JSONObject row = programs.get(p.getString("productUserId"));
            if (row == null) {
                row = new JSONObject().put("productName", p.getString("productName")).put("productId", p.getString("productId"))
                        .put("productUserId", p.getString("productUserId")).put("points", 0);
                programs.put(p.getString("productUserId"), row);
            }
            row.put("points", row.getInt("points") + p.getInt("points"));
        }
        return LmsServer.status("S001").put("ProductDetails", new JSONArray(programs.values()));
    }

    /** The entries of one program of the user, by the kind of asset they were earned on. */
    private JSONObject productAssetPoints(JSONObject body) throws Exception {
        String[][] kinds = {{"program", "programAssetPoints", "productName"}, {"course", "courseAssetPoints", "courseName"},
                {"assessment", "assessmentAssetPoints", "assessmentName"}, {"trainingEvent", "trainingEventAssetPoints", "trainingEventName"},
                {"kr", "kRAssetPointsResp", "kRAssetName"}};
        JSONObject reply = LmsServer.status("S001");
        for (String[] kind : kinds) {
            JSONArray rows = new JSONArray();
            for (JSONObject p : points(body.optString("userId"), kind[0], "productUserId", body.optString("productUserId"))) {
                rows.put(new JSONObject().put("points", p.getInt("points")).put("critieriaDetail", p.getString("criteria")).put(kind[2], p.getString("name")));
            }
            reply.put(kind[1], rows);
        }
        return reply;
    }

    private JSONObject knowledgeTests(JSONObject body) throws Exception {
        Map<Integer, JSONObject> tests = new LinkedHashMap<>();
        for (JSONObject p : points(body.optString("userId"), "test", null, null)) {
            JSONObject row = tests.get(p.getInt("assessmentId"));
            if (row == null) {
                row = new JSONObject().put("assessmentId", p.getInt("assessmentId")).put("assessmentName", p.getString("name")).put("points", 0);
                tests.put(p.getInt("assessmentId"), row);
            }
            row.put("points", row.getInt("points") + p.getInt("points"));
        }
        return LmsServer.status("S001").put("leaderBoardKnowledgeTest", new JSONArray(tests.values()));
    }

    /** Knowledge resource points outside programs, one row an asset, summed. */
    private JSONObject krPoints(JSONObject body) throws Exception {
        Map<String, JSONObject> assets = new LinkedHashMap<>();
        for (JSONObject p : points(body.optString("userId"), "kr", null, null)) {
            if (p.has("productUserId")) continue;
            JSONObject row = assets.get(p.getString("name"));
            if (row == null) {
                row = new JSONObject().put("assetName", p.getString("name")).put("points", 0);
                assets.put(p.getString("name"), row);
            }
            row.put("points", row.getInt("points") + p.getInt("points"));
        }
        return LmsServer.status("S001").put("LBKRPointsList", new JSONArray(assets.values()));
    }

    // ---------------------------------- assessments and surveys ----------------------------------

    /** The scheduled assessments with the user's submissions, attempts left and last result (as TestCalls keeps them). */
    synchronized JSONObject assessments(JSONObject body) throws Exception {
        JSONArray all = data.getJSONArray("assessments");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = new JSONObject(all.getJSONObject(i).toString());
            JSONObject done = TestCalls.submissions(body.optString("userId"), a.getString("assessmentId"));
            int submitted = done == null ? 0 : done.getInt("submits");
            a.put("submittedCount", submitted).put("TestStatus", submitted > 0 ? 2 : 0)
                    .put("numOfAttempts", a.getInt("attempts") - (done == null ? 0 : done.getInt("attempts")))
                    .put("resultStatus", submitted > 0 ? a.getInt("resultPublished") : 0);
            JSONObject summary = done == null ? null : done.optJSONObject("summary");
            if (summary != null) {
                a.put("assessmentQuestionReport", new JSONObject().put("totalQuestions", summary.getInt("totalQuestions"))
                        .put("correctAnswers", summary.getInt("correctAttempts")).put("incorrectAnswers", summary.getInt("wrongAttempts")));
            }
            a.remove("attempts");
            a.remove("resultPublished");
            result.put(a);
        }
        return LmsServer.status("S001").put("response", result);
    }

    private JSONObject surveys(JSONObject body) throws Exception {
        JSONArray all = data.getJSONArray("surveys");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getString("UserID").equals(body.optString("UserID")) && s.getString("appCode").equals(body.optString("appCode"))) result.put(s);
        }
        return LmsServer.status("S001").put("surveyList", result);
    }
}
