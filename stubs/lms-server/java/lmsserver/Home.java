/*
 * Part of the stand-in LMS server: dashboards, drawer and notifications.
 * The dashboard tiles' summaries are counted from the learning areas' data: enrolments and programs (CatalogCalls),
 * assessments and knowledge-booster uploads (BoosterCalls, TestCalls); the learners' progress and what they
 * played last come from the course tree (CourseCalls). Notifications are kept per LMS user with a
 * category and type each, and the counts and pages are made from them. What the app posts (push
 * token, last login, app usage) is kept and can be read back.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Home implements LmsServer.Calls {
    private final LmsServer lms;
    private static JSONObject home;
    /** What the app sent: push tokens by LMS user, last login and app usage by user. */
    private static final Map<String, JSONObject> posted = new HashMap<>();

    Home(LmsServer lms) {
        this.lms = lms;
    }

    /** The last body the app posted to a method for a user ("SaveTokenDetails:5001", "UpdateLastLoginDate:101", ...), or null. */
    public static JSONObject posted(String key) {
        return posted.get(key);
    }

    /** The data of lms-home.json the calls answer from (tests may change it and restore it). */
    public static synchronized JSONObject data() throws java.io.IOException {
        if (home == null) home = LmsServer.loadData("lms-home.json");
        return home;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        synchronized (Home.class) {
            data();
            return answer(service, method, body);
        }
    }

    private Object answer(String service, String method, JSONObject body) throws Exception {
        // two of the app's URLs end in a space
        switch (service + "/" + method.trim()) {
            case "iSarasMobile/GetMyActivitySummaryData":
                return myActivitySummary(body);
            case "iSarasMobile/GetBanners":
                return banners(body);
            case "iSarasMobile/GetCatalogProductsCount":
                return LmsServer.status("S001").put("response", new JSONObject().put("totalCatalog", programs().length()));
            case "ProductManagement/GetRecentActivityData":
                return recentActivity(body);
            case "ProductManagement/GetMyAssessmentSummaryData":
                return assessmentSummary(body);
            case "ProductManagement/GetRecentUploadsData":
                return recentUploads(body);
            case "ProductManagement/GetBirthdayWishes":
                return birthdayWishes(body);
            case "ProductManagement/UpdateLastLoginDate":
                return keep("UpdateLastLoginDate:" + body.optString("userId"), body, LmsServer.status("S001"));
            case "ProductManagement/AppUsageTracking":
                return keep("AppUsageTracking:" + body.optString("portalUserId"), body, LmsServer.status("S001"));
            case "PushNotificationService/SaveTokenDetails":
                if (body.optString("token").isEmpty()) return new JSONObject().put("StatusCode", "E001");
                boolean known = posted.containsKey("SaveTokenDetails:" + body.optString("userId"));
                return keep("SaveTokenDetails:" + body.optString("userId"), body, new JSONObject().put("StatusCode", known ? "S002" : "S001"));
            case "ProductManagement/GetNotificationCount":
                return notificationCount(body);
            case "ProductManagement/GetNotification":
                return notifications(body);
            default:
                return null;
        }
    }

    private JSONObject keep(String key, JSONObject body, JSONObject reply) {
        posted.put(key, body);
        return reply;
    }

    private static JSONArray of(String section, String lmsUserId) throws Exception {
        JSONArray list = home.getJSONObject(section).optJSONArray(lmsUserId);
        return list == null ? new JSONArray() : list;
    }

    /** The LMS user id of a portal user id, for calls that send the portal one. */
    private String lmsUserId(String appCode, String portalUserId) throws Exception {
        JSONObject user = null;
        for (LmsServer.Calls calls : lms.calls) {
            if (calls instanceof Accounts) user = ((Accounts) calls).user("userId", portalUserId);
        }
        if (user == null || user.optJSONObject("lms") == null) return "";
        JSONObject account = user.getJSONObject("lms").optJSONObject(appCode);
        return account == null ? "" : account.optString("lmsUserId");
    }

    /** The catalog's programs (CatalogCalls'). */
    private JSONArray programs() throws Exception {
        return CatalogCalls.catalog().getJSONArray("programs");
    }

    /** The programs the user is enrolled in now (CatalogCalls), each with the user's completion in percent (CourseCalls). */
    private List<JSONObject> enrolled(String lmsUserId) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (String productId : CatalogCalls.enrolledProducts(lmsUserId)) {
            for (int i = 0; i < programs().length(); i++) {
                JSONObject program = programs().getJSONObject(i);
                if (program.getString("id").equals(productId)) {
                    result.add(new JSONObject(program.toString()).put("completion", CourseCalls.programPercent(lmsUserId, productId))
                            .put("expired", program.optString("eDate").compareTo(today("yyyy/MM/dd")) < 0));
                }
            }
        }
        return result;
    }

    private static String today(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }

    /** Enrolled programs, those under way (started, not complete) and the mean completion. */
    private JSONObject myActivitySummary(JSONObject body) throws Exception {
        int inProgress = 0;
        double total = 0;
        int counted = 0;
        for (JSONObject e : enrolled(lmsUserId(body.optString("appCode"), body.optString("userID")))) {
            if (e.getBoolean("expired") && !"1".equals(body.optString("isExpired"))) continue;
            int completion = e.getInt("completion");
            if (completion > 0 && completion < 100) inProgress++;
            total += completion;
            counted++;
        }
        return LmsServer.status("S001").put("response", new JSONObject()
                .put("Enrolled", String.valueOf(counted))
                .put("InProgress", String.valueOf(inProgress))
                .put("OverAllPerformance", counted == 0 ? 0 : total / counted));
    }

    /** The resource the user played last (CourseCalls, ord 3), under its program (ord 1) and course (ord 2). */
    private JSONObject recentActivity(JSONObject body) throws Exception {
        JSONArray recent = new JSONArray();
        JSONObject[] last = CourseCalls.lastPlayed(body.optString("userId"));
        if (last != null) {
            JSONArray hierarchy = new JSONArray();
            for (int i = 0; i < last.length; i++) {
                hierarchy.put(new JSONObject().put("id", last[i].getString("id")).put("ord", i + 1).put("name", last[i].getString("name")));
            }
            recent.put(new JSONObject().put("id", last[2].getInt("id")).put("courseName", last[1].getString("name"))
                    .put("courseImagePath", "").put("parentHierarchy", hierarchy));
        }
        return LmsServer.status("S001").put("RecentActivities", recent);
    }

    /** The catalog's programs as banners; a program the user is enrolled in counts as purchased. */
    private JSONObject banners(JSONObject body) throws Exception {
        String appCode = body.optString("appCode");
        String lmsUserId = lmsUserId(appCode, body.optString("userId"));
        JSONArray banners = new JSONArray();
        for (int i = 0; i < programs().length(); i++) {
            JSONObject program = programs().getJSONObject(i);
            banners.put(new JSONObject().put("id", program.getInt("id")).put("lmsProductId", program.getString("id"))
                    .put("name", program.getString("name")).put("description", program.getString("desc"))
                    .put("imageURL", "").put("enrolledCount", program.getInt("enrolledUsers"))
                    .put("completedCount", program.getInt("usersCompleted")).put("goldCoins", program.getInt("goldCoins"))
                    .put("appCode", appCode).put("requestType", "PROD")
                    .put("isPurchased", CatalogCalls.isEnrolled(lmsUserId, program.getString("id")) ? "1" : "0")
                    .put("lmsUserId", lmsUserId).put("productCode", program.optString("productCode")));
        }
        return LmsServer.status("S001").put("bannerArray", banners);
    }

    /** The knowledge boosters' calls, whose boosters and assessments the tiles count. */
    private BoosterCalls boosters() {
        for (LmsServer.Calls calls : lms.calls) {
            if (calls instanceof BoosterCalls) return (BoosterCalls) calls;
        }
        return null;
    }

    /** The assessments scheduled (as GetMyAssessmentList lists them), how many the user submitted, and that share in percent. */
    private JSONObject assessmentSummary(JSONObject body) throws Exception {
        JSONArray scheduled = boosters().assessments(body).getJSONArray("response");
        int submitted = 0;
        for (int i = 0; i < scheduled.length(); i++) {
            if (scheduled.getJSONObject(i).getInt("submittedCount") > 0) submitted++;
        }
        return LmsServer.status("S001").put("response", new JSONObject()
                .put("Scheduled", String.valueOf(scheduled.length()))
                .put("Submitted", String.valueOf(submitted))
                .put("OverallSubmitted", scheduled.length() == 0 ? 0 : submitted * 100.0 / scheduled.length()));
    }

    /** The knowledge boosters the user uploaded (BoosterCalls), newest (highest id) first, at most docCount. */
    private JSONObject recentUploads(JSONObject body) throws Exception {
        JSONArray all = boosters().knowledgeBoosters();
        JSONArray latest = new JSONArray();
        int max = Integer.parseInt(body.optString("docCount", "4"));
        for (int i = all.length() - 1; i >= 0 && latest.length() < max; i--) {
            JSONObject kb = all.getJSONObject(i);
            if (kb.optString("author").equals(body.optString("userID"))) {
                latest.put(new JSONObject().put("id", kb.getInt("id")).put("name", kb.getString("name")).put("provider", kb.optString("author"))
                        .put("nodeType", "KR").put("UploadedDate", "").put("link", kb.getString("link")).put("cType", kb.optString("cType")));
            }
        }
        return LmsServer.status("S001").put("response", new JSONObject().put("Recent Uploads", latest));
    }

    /** The wishes page while the user's birthday is at most 7 days past; else an empty template. */
    private JSONObject birthdayWishes(JSONObject body) throws Exception {
        JSONObject user = null;
        JSONArray users = lms.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject account = users.getJSONObject(i).optJSONObject("lms");
            account = account == null ? null : account.optJSONObject(body.optString("appCode"));
            if (account != null && account.optString("lmsUserId").equals(body.optString("userId"))) user = users.getJSONObject(i);
        }
        if (user == null) return LmsServer.status("E001");
        String template = "";
        Date dob = null;
        for (String format : new String[]{"dd MMM yyyy", "yyyy-MM-dd"}) {
            try {
                if (dob == null) dob = new SimpleDateFormat(format, Locale.ENGLISH).parse(user.optString("dob"));
            } catch (java.text.ParseException e) {
                // the next format
            }
        }
        if (dob != null) {
            Calendar birthday = Calendar.getInstance();
            birthday.setTime(dob);
            Calendar today = Calendar.getInstance();
            birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));
            if (birthday.after(today)) birthday.add(Calendar.YEAR, -1);
            long days = (today.getTimeInMillis() - birthday.getTimeInMillis()) / (24L * 3600 * 1000);
            if (days <= 7) template = String.format(home.getString("birthdayTemplate"), user.getString("firstName"));
        }
        return LmsServer.status("S001").put("templateXML", template);
    }

    private List<JSONObject> notificationsOf(String lmsUserId, String categoryId, String typeId) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = of("notifications", lmsUserId);
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if ((categoryId == null || n.getString("categoryId").equals(categoryId)) && (typeId == null || n.getString("typeId").equals(typeId))) {
                result.add(n);
            }
        }
        return result;
    }

    /** The categories with their types, each with the number of the user's notifications in it. */
    private JSONObject notificationCount(JSONObject body) throws Exception {
        String lmsUserId = body.optString("userId");
        JSONArray response = new JSONArray();
        JSONArray categories = home.getJSONArray("notificationCategories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            String categoryId = category.getString("categoryId");
            JSONArray types = new JSONArray();
            JSONArray typeList = category.getJSONArray("types");
            for (int j = 0; j < typeList.length(); j++) {
                JSONObject type = typeList.getJSONObject(j);
                types.put(new JSONObject().put("typeId", type.getString("typeId")).put("typeName", type.getString("typeName"))
                        .put("typeCount", notificationsOf(lmsUserId, categoryId, type.getString("typeId")).size()));
            }
            response.put(new JSONObject().put("categoryId", categoryId).put("categoryName", category.getString("categoryName"))
                    .put("count", notificationsOf(lmsUserId, categoryId, null).size()).put("types", types));
        }
        return LmsServer.status("S001").put("response", response);
    }

    /** One page (pageNumber from 1, itemsInPage each) of the user's notifications of a category and type. */
    private JSONObject notifications(JSONObject body) throws Exception {
        List<JSONObject> list = notificationsOf(body.optString("userId"), body.optString("categoryId"), body.optString("typeId"));
        int size = body.optInt("itemsInPage", 10);
        int from = (body.optInt("pageNumber", 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
            JSONObject n = new JSONObject(list.get(i).toString());
            // dates given as days from now, in the server's UTC
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (String key : new String[]{"startDate", "endDate"}) {
                if (n.has(key + "InDays")) {
                    n.put(key, format.format(new Date(System.currentTimeMillis() + n.getLong(key + "InDays") * 24L * 3600 * 1000)));
                    n.remove(key + "InDays");
                }
            }
            page.put(n);
        }
        return LmsServer.status("S001").put("response", page);
    }
}
