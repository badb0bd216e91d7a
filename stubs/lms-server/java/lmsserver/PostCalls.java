/*
 * Part of the stand-in LMS server: discussion forum and ask an expert.
 * Topics and questions are kept per course node; what is posted is added to them, so the next
 * fetch returns it. A post is {postId, parentId, postTxt, postedUserId, postCreatedDate,
 * postCreatedBy, posts:[its replies or answers, same shape]}.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class PostCalls implements LmsServer.Calls {
    private final LmsServer lms;
    private JSONObject posts;
    private int nextId = 1000;

    PostCalls(LmsServer lms) {
        this.lms = lms;
    }

    @Override
    public synchronized Object call(String service, String method, JSONObject body) throws Exception {
        if (!service.equals("ProductManagement")) return null;
        if (posts == null) posts = LmsServer.loadData("lms-posts.json");
        switch (method) {
            case "DiscussionForum":
                return discussionForum(body);
            case "DiscussionForumSubmission":
                return add(body, "forum", body.optString("nodeID"), body.optString("postUserId"), body.optString("postText"));
            case "DiscussionForumReply":
                return reply(body);
            case "AskAnExpert":
                return askAnExpert(body);
            case "AskAnExpertSubmission":
                return add(body, "questions", body.optString("nodeId"), body.optString("postUserId"), body.optString("postText"));
            default:
                return null;
        }
    }

    /** parentID 0 (a number): the node's topics; otherwise the replies of the topic whose postId it is. */
    private JSONObject discussionForum(JSONObject body) throws Exception {
        JSONArray topics = node("forum", body.optString("nodeID"));
        Object parent = body.opt("parentID");
        if (parent instanceof Number && ((Number) parent).intValue() == 0) {
            return LmsServer.status("S001").put("posts", topics);
        }
        JSONObject topic = find(topics, String.valueOf(parent));
        if (topic == null) return LmsServer.status("E001").put("message", "no such post");
        return LmsServer.status("S001").put("posts", topic.optJSONArray("posts") == null ? new JSONArray() : topic.getJSONArray("posts"));
    }

    private JSONObject reply(JSONObject body) throws Exception {
        JSONObject parent = find(node("forum", body.optString("nodeID")), body.optString("postID"));
        if (parent == null || body.optString("replyText").trim().isEmpty()) return LmsServer.status("E001");
        JSONObject post = post(body.optString("nodeID"), body.optString("userID"), body.optString("replyText"), body.optString("appCode"));
        if (!parent.has("posts")) parent.put("posts", new JSONArray());
        parent.getJSONArray("posts").put(post);
        for (LmsServer.Calls calls : lms.calls) {
            if (calls instanceof BoosterCalls) ((BoosterCalls) calls).award(body.optString("userID"), "collaboration", "", "Forum reply posted");
        }
        return LmsServer.status("S001").put("postId", post.get("postId")).put("postCreatedDate", post.get("postCreatedDate"));
    }

    /** A new topic (forum) or question (questions) of a node. */
    private JSONObject add(JSONObject body, String kind, String nodeId, String userId, String text) throws Exception {
        if (nodeId.isEmpty() || text.trim().isEmpty()) return LmsServer.status("E001");
        JSONObject post = post(nodeId, userId, text, body.optString("appCode"));
        node(kind, nodeId).put(post);
        return LmsServer.status("S001").put("postUserId", userId).put("nodeID", nodeId)
                .put("postId", post.get("postId")).put("postCreatedDate", post.get("postCreatedDate"));
    }

    /** searchFilter "0": asked by the user, "1": asked by others, else all; searchText narrows by text. */
    private JSONObject askAnExpert(JSONObject body) throws Exception {
        JSONArray questions = node("questions", body.optString("nodeID"));
        String filter = body.optString("searchFilter");
        String text = body.optString("searchText").toLowerCase();
        JSONArray result = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            boolean mine = q.optString("postedUserId").equals(body.optString("userId"));
            if ((filter.equals("0") && !mine) || (filter.equals("1") && mine)) continue;
            if (!q.optString("postTxt").toLowerCase().contains(text)) continue;
            result.put(q);
        }
        return LmsServer.status("S001").put("posts", result);
    }

    private JSONArray node(String kind, String nodeId) throws Exception {
        JSONObject nodes = posts.getJSONObject(kind);
        if (!nodes.has(nodeId)) nodes.put(nodeId, new JSONArray());
        return nodes.getJSONArray(nodeId);
    }

    /** The post with this postId among the posts or their replies, or null. */
    private static JSONObject find(JSONArray list, String postId) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject post = list.getJSONObject(i);
            if (post.optString("postId").equals(postId)) return post;
            JSONObject inner = find(post.optJSONArray("posts"), postId);
            if (inner != null) return inner;
        }
        return null;
    }

    private JSONObject post(String nodeId, String lmsUserId, String text, String appCode) throws Exception {
        String name = lmsUserId;
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONObject account = user.optJSONObject("lms") == null ? null : user.getJSONObject("lms").optJSONObject(appCode);
            if (account != null && account.optString("lmsUserId").equals(lmsUserId)) {
                name = user.optString("firstName") + " " + user.optString("lastName");
            }
        }
        return new JSONObject().put("postId", String.valueOf(nextId++)).put("parentId", nodeId).put("postTxt", text)
                .put("postedUserId", lmsUserId).put("postCreatedBy", name)
                .put("postCreatedDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
