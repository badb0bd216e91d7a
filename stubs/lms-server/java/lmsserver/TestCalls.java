/*
 * Part of the stand-in LMS server: the test player: tests, feedback and survey forms, submissions, reports.
 * The tests are in lms-tests.json in the shape GetTestDetails answers, right answers included (the app shows
 * them in review). Answers saved one by one are kept and given back by the next fetch (a resumed attempt);
 * a submission is scored, with the saved answers of the questions it leaves out, against the right answers,
 * counted, and kept for the reports.
 */
package lmsserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TestCalls implements LmsServer.Calls {
    /** What the server holds per learner and test, by scheduleUserID; and the forms given, by user and form. */
    private static final Map<String, Attempt> attempts = new HashMap<>();
    private static final Map<String, JSONObject> formsGiven = new HashMap<>();

    /** The submissions made before the server started (lms-tests.json), by LMS user and test. */
    private static JSONObject submitted;

    private final JSONObject tests;

    TestCalls(LmsServer lms) {
        try {
            tests = LmsServer.loadData("lms-tests.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (TestCalls.class) {
            submitted = tests.optJSONObject("submissions");
            forgetAll();
        }
    }

    /** Forgets every attempt, submission and form given since the server started (for tests that need a learner who has done nothing yet). */
    public static synchronized void forgetAll() {
        attempts.clear();
        formsGiven.clear();
        try {
            for (Iterator<String> users = submitted == null ? null : submitted.keys(); users != null && users.hasNext(); ) {
                String user = users.next();
                for (Iterator<String> ids = submitted.getJSONObject(user).keys(); ids.hasNext(); ) {
                    String testId = ids.next();
                    JSONObject done = submitted.getJSONObject(user).getJSONObject(testId);
                    Attempt attempt = attempt(user, testId);
                    attempt.submits = done.getInt("submits");
                    for (int i = 0; i < done.getInt("attempts"); i++) attempt.sessions.add("before " + i);
                    if (done.has("summary")) attempt.lastSubmission = new JSONObject().put("summary", done.getJSONObject("summary"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server keeps of an LMS user's test: submits, attempts and the summary of the last submission (if any); or null. */
    static synchronized JSONObject submissions(String lmsUserId, String testId) throws Exception {
        Attempt attempt = attempts.get(testId + lmsUserId);
        if (attempt == null) return null;
        return new JSONObject().put("submits", attempt.submits).put("attempts", attempt.sessions.size())
                .putOpt("summary", attempt.lastSubmission == null ? null : attempt.lastSubmission.getJSONObject("summary"));
    }

    /** The last submission of an LMS user for a test: the body the app sent and the summary, or null. */
    public static synchronized JSONObject lastSubmission(String lmsUserId, String testId) {
        Attempt attempt = attempts.get(testId + lmsUserId);
        return attempt == null ? null : attempt.lastSubmission;
    }

    /** The answers an LMS user has saved one by one in the attempt under way, by questionGUID. */
    public static synchronized Map<String, JSONObject> savedAnswers(String lmsUserId, String testId) {
        Attempt attempt = attempts.get(testId + lmsUserId);
        return attempt == null ? new HashMap<String, JSONObject>() : new HashMap<>(attempt.saved);
    }

    /** The form an LMS (or, for surveys, portal) user submitted, keyed "feedback:<user>:<form key>" or "survey:<SurveyScheduleUserID>". */
    public static synchronized JSONObject formGiven(String key) {
        return formsGiven.get(key);
    }

    private static final class Attempt {
        String lmsUserId, testId, scheduleUserId;
        int submits;
        final Set<String> sessions = new HashSet<>();
        final Map<String, JSONObject> saved = new LinkedHashMap<>();
        long remaining = -1;
        JSONObject lastSubmission;
    }

    @Override
    public Object call(String service, String method, JSONObject body) throws Exception {
        synchronized (TestCalls.class) {
            if (service.equals("TestManagement")) {
                switch (method) {
                    case "GetTestDetails":
                        return getTestDetails(body);
                    case "QuestionLevelTestSubmission":
                        return saveAnswer(body);
                    case "TestSubmission":
                        return submit(body);
                    case "GetTestsReport":
                        return report(body);
                }
            } else if (service.equals("ProductManagement")) {
                switch (method) {
                    case "GetFeedBack":
                        String form = tests.getJSONObject("feedback").optString(feedbackKey(body));
                        return getForm(feedbackGiven(body), form, form + body.optString("LMSUserID"));
                    case "SubmitCourseFeedBack":
                        return giveForm(feedbackGiven(body), tests.getJSONObject("feedback").optString(feedbackKey(body)), body);
                    case "GetSurveyTemplate":
                        return getSurvey(body);
                    case "SubmitSurvey":
                        JSONObject survey = tests.getJSONObject("surveys").optJSONObject(body.optString("surveyScheduleUserID"));
                        return giveForm("survey:" + body.optString("surveyScheduleUserID"), survey == null ? "" : survey.getString("testID"), body);
                }
            }
            return null;
        }
    }

    private JSONObject test(String testId) throws Exception {
        return tests.getJSONObject("tests").optJSONObject(testId);
    }

    private static Attempt attempt(String lmsUserId, String testId) {
        String scheduleUserId = testId + lmsUserId;
        Attempt attempt = attempts.get(scheduleUserId);
        if (attempt == null) {
            attempt = new Attempt();
            attempt.lmsUserId = lmsUserId;
            attempt.testId = testId;
            attempt.scheduleUserId = scheduleUserId;
            attempts.put(scheduleUserId, attempt);
        }
        return attempt;
    }

    private JSONObject getTestDetails(JSONObject body) throws Exception {
        String testId = body.optString("assessmentID");
        JSONObject test = test(testId);
        if (test == null || !tests.getJSONObject("testTypes").has(testId)) return LmsServer.status("E002");
        Attempt attempt = attempt(body.optString("LMSUserID"), testId);
        if (attempt.submits >= test.getInt("numOfSubmitsAllowed")) return LmsServer.status("E001");
        return LmsServer.status("S001").put("tests", testFor(test, attempt));
    }

    /** The test as the learner is to see it: counts of the attempt, and the answers saved in the attempt under way. */
    private JSONObject testFor(JSONObject test, Attempt attempt) throws Exception {
        JSONObject copy = new JSONObject(test.toString());
        copy.remove("passPercentage");
        copy.put("scheduleUserID", attempt.scheduleUserId);
        copy.put("testScheduleID", "7" + attempt.testId);
        copy.put("attempts", String.valueOf(attempt.sessions.size()));
        copy.put("submits", String.valueOf(attempt.submits));
        copy.put("remainingDuration", attempt.remaining >= 0 ? attempt.remaining : test.getLong("maxDuration"));
        for (JSONObject question : questions(copy)) {
            JSONObject answer = attempt.saved.get(question.getString("questionGUID"));
            if (answer == null) continue;
            question.put("attempted", answer.optString("attempted", "0"));
            question.put("bookMarked", answer.optString("bookmarked", "0"));
            JSONArray options = question.getJSONArray("options");
            JSONArray given = answer.optJSONArray("userResponse");
            for (int i = 0; i < options.length() && given != null; i++) {
                JSONObject option = options.getJSONObject(i);
                for (int k = 0; k < given.length(); k++) {
                    JSONObject entry = given.getJSONObject(k);
                    switch (question.getString("questionType")) {
                        case "AS009":
                        case "AS010":
                            if (entry.optString("value").equals(option.optString("choiceDisplayOrder"))) option.put("isSelected", "1");
                            break;
                        case "AS021":
                            if (entry.optString("value").equals(option.optString("choice"))) option.put("isSelected", "1");
                            break;
                        case "40":
                            if (entry.optString("key").equals(option.optString("choiceID"))) option.put("choiceDisplayOrder", entry.optInt("value"));
                            break;
                        case "AS008":
                            option.put("userEnteredText", entry.optString("text"));
                            break;
                        default:
                            if (entry.optString("key").equals(option.optString("choiceID"))) option.put("userEnteredText", entry.optString("value"));
                    }
                }
            }
        }
        return copy;
    }

    private static Iterable<JSONObject> questions(JSONObject test) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray sections = test.getJSONArray("sections");
        for (int s = 0; s < sections.length(); s++) {
            JSONArray questions = sections.getJSONObject(s).getJSONArray("questions");
            for (int q = 0; q < questions.length(); q++) list.add(questions.getJSONObject(q));
        }
        return list;
    }

    private Attempt attemptOf(JSONObject body) {
        Attempt attempt = attempts.get(body.optString("scheduleUserID"));
        if (attempt == null || !attempt.testId.equals(body.optString("testID"))) return null;
        attempt.sessions.add(body.optString("sessionID"));
        return attempt;
    }

    private JSONObject saveAnswer(JSONObject body) throws Exception {
        Attempt attempt = attemptOf(body);
        if (attempt == null || !body.optString("status").equals("1")) return new JSONObject().put("StatusCode", "E002");
        JSONObject answer = body.optJSONObject("userTestResponseData");
        if (answer != null && answer.has("questionGUID")) {
            if (answer.optInt("isDeleted") == 1) attempt.saved.remove(answer.getString("questionGUID"));
            else attempt.saved.put(answer.getString("questionGUID"), answer);
        }
        attempt.remaining = body.optLong("TestTimeRemaining", attempt.remaining);
        return new JSONObject().put("StatusCode", "S001");
    }

    private JSONObject submit(JSONObject body) throws Exception {
        Attempt attempt = attemptOf(body);
        JSONObject test = attempt == null ? null : test(attempt.testId);
        if (test == null || !body.optString("status").equals("2") || attempt.submits >= test.getInt("numOfSubmitsAllowed")) {
            return new JSONObject().put("StatusCode", "E001");
        }
        // the answers saved in the attempt, and over them those submitted (the app sends only the questions shown since the test was opened)
        Map<String, JSONObject> given = new HashMap<>(attempt.saved);
        JSONArray responses = body.optJSONArray("userTestResponseData");
        for (int i = 0; responses != null && i < responses.length(); i++) {
            given.put(responses.getJSONObject(i).optString("questionGUID"), responses.getJSONObject(i));
        }
        int total = 0, attempted = 0, correct = 0, score = 0, maxScore = test.getInt("totalMarks");
        for (JSONObject question : questions(test)) {
            total++;
            JSONObject answer = given.get(question.getString("questionGUID"));
            if (answer == null || !answer.optString("attempted").equals("1") || answer.optJSONArray("userResponse") == null
                    || answer.getJSONArray("userResponse").length() == 0) continue;
            attempted++;
            if (isRight(question, answer.getJSONArray("userResponse"))) {
                correct++;
                score += question.optInt("marks");
            }
        }
        int percentage = maxScore == 0 ? 0 : score * 100 / maxScore;
        JSONObject summary = new JSONObject().put("totalQuestions", total).put("attemptedQuestions", attempted)
                .put("correctAttempts", correct).put("wrongAttempts", attempted - correct).put("score", score)
                .put("totalScore", maxScore).put("percentage", String.valueOf(percentage))
                .put("status", percentage >= test.getInt("passPercentage") ? "Pass" : "Fail");
        attempt.submits++;
        attempt.saved.clear();
        attempt.remaining = -1;
        attempt.lastSubmission = new JSONObject().put("request", body).put("summary", summary);
        return new JSONObject().put("StatusCode", "S001").put("summary", summary);
    }

    /** Whether a question's answer is right: every right choice and only those, every blank, pair and word order as held. */
    private static boolean isRight(JSONObject question, JSONArray response) throws Exception {
        JSONArray options = question.getJSONArray("options");
        Set<String> right = new HashSet<>(), chosen = new HashSet<>();
        String type = question.getString("questionType");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            switch (type) {
                case "AS009":
                case "AS010":
                    if (option.optString("isAns").equals("1")) right.add(option.optString("choiceDisplayOrder"));
                    break;
                case "AS021":
                    if (option.optString("isAns").equals("1")) right.add(option.optString("choice"));
                    break;
                case "AS0051":
                    right.add(option.optString("choiceID") + "=" + option.optString("choice"));
                    break;
                case "AS018":
                case "50":
                    right.add(option.optString("choiceID") + "=" + option.optString("questionChoiceText").trim());
                    break;
                case "40":
                    right.add(option.optString("choiceID") + "=" + option.optString("answerOrder"));
                    break;
                default:
                    return false;
            }
        }
        for (int i = 0; i < response.length(); i++) {
            JSONObject entry = response.getJSONObject(i);
            boolean keyed = !type.equals("AS009") && !type.equals("AS010") && !type.equals("AS021");
            chosen.add(keyed ? entry.optString("key") + "=" + entry.optString("value").trim() : entry.optString("value"));
        }
        return right.equals(chosen);
    }

    private JSONArray report(JSONObject body) throws Exception {
        JSONArray result = new JSONArray();
        for (String testId : body.optString("testIDs").replaceAll("[\\[\\] ]", "").split(",")) {
            Attempt attempt = attempts.get(testId + body.optString("LMSUserID"));
            if (attempt == null || attempt.lastSubmission == null) continue;
            JSONObject summary = attempt.lastSubmission.getJSONObject("summary");
            result.put(new JSONObject().put("StatusCode", "S001").put("testID", Integer.parseInt(testId))
                    .put("testType", tests.getJSONObject("testTypes").optString(testId))
                    .put("summary", new JSONObject()
                            .put("attemptedQuestions", summary.get("attemptedQuestions"))
                            .put("correctAttempts", summary.get("correctAttempts"))
                            .put("totalQuestions", summary.get("totalQuestions"))
                            .put("wrongAttempts", summary.get("wrongAttempts"))
                            .put("obtainedScore", summary.get("score"))
                            .put("maxScore", summary.get("totalScore"))
                            .put("status", summary.get("status"))
                            .put("percentage", summary.get("percentage"))));
        }
        if (result.length() == 0) result.put(new JSONObject().put("StatusCode", "E001"));
        return result;
    }

    /** Course feedback is found by the course (nodeID); program feedback by the program (productID, nodeID "0"). */
    private static String feedbackGiven(JSONObject body) {
        return "feedback:" + body.optString("LMSUserID") + ":" + feedbackKey(body);
    }

    private static String feedbackKey(JSONObject body) {
        String node = body.optString("nodeID", "0");
        return node.equals("0") || node.isEmpty() ? "program:" + body.optString("productID") : "course:" + node;
    }

    private JSONObject getSurvey(JSONObject body) throws Exception {
        String schedule = String.valueOf(body.optInt("SurveyScheduleUserID"));
        JSONObject survey = tests.getJSONObject("surveys").optJSONObject(schedule);
        boolean mine = survey != null && survey.optString("userId").equals(body.optString("UserID"));
        return getForm("survey:" + schedule, mine ? survey.getString("testID") : "", schedule);
    }

    private JSONObject getForm(String key, String testId, String scheduleUserId) throws Exception {
        JSONObject form = test(testId);
        if (form == null) return LmsServer.status("E002");
        if (formsGiven.containsKey(key)) return LmsServer.status("S002");
        JSONObject copy = new JSONObject(form.toString());
        copy.remove("passPercentage");
        copy.put("scheduleUserID", scheduleUserId).put("testScheduleID", "7" + testId).put("attempts", "0").put("submits", "0")
                .put("remainingDuration", form.getLong("maxDuration"));
        return LmsServer.status("S001").put("tests", copy);
    }

    private JSONObject giveForm(String key, String form, JSONObject body) throws Exception {
        if (!form.equals(body.optString("testID")) || formsGiven.containsKey(key)) return new JSONObject().put("StatusCode", "E002");
        formsGiven.put(key, body);
        return new JSONObject().put("StatusCode", "S001");
    }
}
