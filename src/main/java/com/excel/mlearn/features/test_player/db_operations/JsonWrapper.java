/*
 * Turns a test described in JSON, read from a bundled asset or handed in, into rows written
 * through the shared PerformDbOperation store, and passes that store's queries and deletes through
 * the ExcelDbWrapper methods. Building the wrapper with JSON runs createTables, which does three
 * things in order: it parses the "tests" object into a DbTest tree of preferences, sections,
 * questions and options; it deletes any stored test with the same scheduleUserID; and it writes
 * the new tree with insertTest. Parsing must follow a set order, because the test-level IDs are
 * copied into fields first and every later section, question and option parser reads them.
 * Question and option texts go through LiveDataParsing. Display orders are rewritten so that
 * question numbers run on across sections and match-the-following pairs get their own orders. Most
 * parse failures are caught one entry at a time, so a bad entry is dropped while the rest of the
 * test is kept.
 */
package com.excel.mlearn.features.test_player.db_operations;

import android.content.Context;

import com.excel.mlearn.features.test_player.content_parsing.LiveDataParsing;
import com.excel.mlearn.features.test_player.model.TestObject;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper implements ExcelDbWrapper {

    /**
     * Singleton store from PerformDbOperation.getInstance; every insert, select and delete in this
     * class goes through it.
     */
    private PerformDbOperation instance;

    /**
     * Source for createTables; stays null with the boolean constructor, and is null when readJSON
     * fails, in which case createTables writes nothing.
     */
    private JSONObject jsonData;
    private Context context;
    /**
     * Test-level IDs copied here while the test is parsed; the section, question and option
     * parsers and getTest all read them, so they stay empty until a test has been parsed.
     */
    private String testScheduleID = "";
    private String scheduleUserID = "";

    /**
     * Reads the bundled asset and stores its test right away, replacing any earlier stored test
     * with the same scheduleUserID.
     */
    public JsonWrapper(Context context) {

        this.context = context;
        this.instance = PerformDbOperation.getInstance(context);
        this.jsonData = readJSON();
        createTables();

    }

    /**
     * Uses the supplied JSON instead of the asset; it must contain a "tests" object, or nothing is
     * deleted or written.
     */
    public JsonWrapper(Context context, JSONObject jsonData) {

        this.context = context;
        this.instance = PerformDbOperation.getInstance(context);
        this.jsonData = jsonData;
        createTables();


    }

    /**
     * Opens the store without parsing or writing a test, so testScheduleID stays empty and getTest
     * falls back to selectSomeTest.
     */
    public JsonWrapper(Context context, boolean doInsert) {

        this.context = context;
        this.instance = PerformDbOperation.getInstance(context);


    }

    /**
     * <p>Parse the test from jsonData, delete any stored copy of it and insert it again</p>
     */
    public void createTables() {
        DbTest testResponse;
        testResponse = getTestResponseFromJSON(jsonData);
        // Null when jsonData is null or has no "tests" object, so nothing is deleted or inserted.
        if (testResponse == null)
            return;
        // The stored test for this scheduleUserID is removed before the new one is written;
        // optString never yields null, so the delete always runs once a test was parsed.
        deleteTestByID(testResponse.scheduleUserID);
        insertTest(testResponse);
    }

    /**
     * Reads the test JSON object from assets
     *
     * @return the parsed JSON object, or null if it could not be read
     */
    public JSONObject readJSON() {
        InputStream is = null;
        String json = null;
        try {
            // With no context nothing is read and json stays null.
            if (context != null) {
                is = context.getAssets().open("telenorQuestion.json");
                // The asset is read into a buffer sized by available() and decoded as UTF-8 in one
                // step.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // An unreadable asset gives null, which the constructor stores and createTables then
            // treats as having no test.
            return null;
        }

        try {
            // Malformed JSON is printed and also reported as null.
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * <p>get the test data from json and pass the sections to getSectionsList(sectionArray)</p>
     * @param jsonObject
     * @return DbTest Object
     */
    private DbTest getTestResponseFromJSON(JSONObject jsonObject) {
        DbTest testResponse = null;
        if (jsonObject != null) {
            try {
                // All test data sits under "tests"; without it there is no test. Any missing field
                // below becomes an empty string through optString.
                JSONObject test = jsonObject.optJSONObject("tests");
                if (test == null) {
                    return null;
                }
                testResponse = new DbTest();
                testResponse.testID = test.optString("testID");
                testResponse.testName = test.optString("testName");
                testResponse.scheduleUserID = test.optString("scheduleUserID");
                // Copied to the field at once because getSectionsList and the question and option
                // parsers stamp every row they build with it.
                scheduleUserID = testResponse.scheduleUserID;
                testResponse.testScheduleID = test.optString("testScheduleID");
                // Likewise copied, because every LiveDataParsing call below receives it and
                // getTest later uses it to pick the stored test.
                testScheduleID = testResponse.testScheduleID;
                testResponse.description = test.optString("description");
                testResponse.totalMarks = test.optString("totalMarks");
                testResponse.startDate = test.optString("startDate");
                testResponse.endDate = test.optString("endDate");
                testResponse.totalQuestion = test.optString("totalQuestions");
                testResponse.maxDuration = test.optString("maxDuration");
                testResponse.remainingDuration = test.optString("remainingDuration");
                testResponse.numOfAttemptsAllowed = test.optString("numOfAttemptsAllowed");
                testResponse.attempts = test.optString("attempts");
                testResponse.numOfSubmitsAllowed = test.optString("numOfSubmitsAllowed");
                testResponse.submits = test.optString("submits");
                testResponse.typeId = test.optString("typeId");
                // Always a list, possibly empty, because the preference parser catches a missing
                // array itself.
                testResponse.testPreference = getTestPreferenceResponseFromJSON(test.optJSONArray("preferences"));

                // Runs before any section or question is parsed, so media and table content stored
                // for this scheduleUserID is cleared before the LiveDataParsing calls below are
                // made.
                instance.deleteMediaAndTableContent(scheduleUserID);

                JSONArray sectionArray = test.optJSONArray("sections");
                // Sections are parsed before questions because the question parser uses their
                // question counts to offset display orders.
                testResponse.sectionsList = getSectionsList(sectionArray);
                testResponse.questionsList = getQuestionListFromJSON(sectionArray, testResponse.sectionsList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return testResponse;
    }

    /**
     * <p>Read all the section data and section questions count into db object.
     * </p>
     *
     * @param sectionArray
     */
    private ArrayList<DbSection> getSectionsList(JSONArray sectionArray) {
        // A missing or empty array gives null rather than an empty list; insertTest and
        // getInitValueOFQuestion both test for that.
        if (sectionArray == null || sectionArray.length() <= 0) {
            return null;
        }
        int ln = sectionArray.length();

        ArrayList<DbSection> sectionsList = new ArrayList<>();
        for (int i = 0; i < ln; i++) {
            try {
                DbSection section = new DbSection();
                JSONObject sectionObj = sectionArray.getJSONObject(i);
                section.sectionID = sectionObj.optString("sectionID");
                section.sectionName = sectionObj.optString("sectionName");
                section.sectionOrder = sectionObj.optInt("sectionOrder");
                // Each section row carries the scheduleUserID captured by getTestResponseFromJSON.
                section.scheduleUserID = scheduleUserID;
                // questionsCount is the raw length of the "questions" array, so it also counts
                // questions the question parser later drops. A section without that array throws
                // here and is left out of the list.
                JSONArray questionsArray = sectionObj.optJSONArray("questions");
                int questLn = questionsArray.length();
                section.questionsCount = questLn;
                sectionsList.add(section);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sectionsList;
    }

    /**
     * <p>Get pName, pValue and pId data from <b>preferenceArray</b> and pass to each db Object and add the object into a list.
     * <br>This is responsible for mapping all the test preference data to db object
     * </p>
     *
     * @param preferenceArray
     * @return a list of test preference object
     */
    private ArrayList<DbTestPreference> getTestPreferenceResponseFromJSON(JSONArray preferenceArray) {
        ArrayList<DbTestPreference> preferenceList = new ArrayList<>();
        JSONObject preferenceObj;
        // A null array throws on length() and is caught, which returns an empty list. A bad entry
        // partway through ends the loop but keeps the entries already read.
        try {
            int ln = preferenceArray.length();
            for (int i = 0; i < ln; i++) {
                preferenceObj = preferenceArray.getJSONObject(i);
                DbTestPreference testPreference = new DbTestPreference();
                testPreference.pName = preferenceObj.optString("pName").toString();
                testPreference.pValue = preferenceObj.optString("pValue").toString();
                testPreference.pId = preferenceObj.optString("pId");
                preferenceList.add(testPreference);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferenceList;
    }

    /**
     * <p>
     * get all question list from the <b>sectionArray</b>  and convert it to <b>DbQuestion</b>object
     *
     * @param sectionArray
     */
    private ArrayList<DbQuestion> getQuestionListFromJSON(JSONArray sectionArray, ArrayList<DbSection> secList) {
        // If sectionArray is null, length() below throws out of this method, and the caller's
        // catch leaves questionsList null.
        int initValue = 0;
        JSONObject sectionObj;
        int ln = sectionArray.length();
        ArrayList<DbQuestion> questionList = new ArrayList<>();
        for (int i = 0; i < ln; i++) {
            try {
                sectionObj = sectionArray.getJSONObject(i);
                String sectionID = sectionObj.optString("sectionID");
                String sectionName = sectionObj.optString("sectionName");

                int sectionOrder = sectionObj.optInt("sectionOrder");
                // A section with order 1 or lower starts its numbering at 0 (optInt gives 0 when
                // "sectionOrder" is missing). A later section starts after the questions of all
                // sections ordered before it.
                if (sectionOrder > 1) {
                    initValue = getInitValueOFQuestion(secList, sectionOrder);
                } else {
                    initValue = 0;
                }
                JSONArray questionsArray = sectionObj.optJSONArray("questions");
                // The questions of all sections are added to one shared list in array order.
                parseJsonQuestionsArray(questionList, questionsArray, sectionID, sectionName, initValue);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return questionList;
    }

    /**
     * Adds questionsCount for section orders 1 up to sectionOrder - 1, using the first section
     * found for each order. Example: orders 1, 2 and 3 hold 5, 3 and 4 questions, so for order 3
     * the sum is 5 + 3 = 8. An order with no section adds nothing.
     */
    private int getInitValueOFQuestion(ArrayList<DbSection> secList, int sectionOrder) {
        int returnValue = 0;
        if (secList == null || secList.size() == 0) {
            return returnValue;
        }
        for (int i = 1; i < sectionOrder; i++) {
            for (DbSection section : secList) {
                if (section.sectionOrder == i) {
                    returnValue += section.questionsCount;
                    break;
                }
            }
        }
        return returnValue;
    }


    /**
     * <p>get each question object from the array and pass to <b>parseJsonQuestionObject()<b/>
     * <br/> for converting question json object to db object</p>
     *
     * @param questionList a array of db question object
     * @param questionsArray
     * @param sectionID
     * @param sectionName
     */
    private void parseJsonQuestionsArray(ArrayList<DbQuestion> questionList, JSONArray questionsArray, String sectionID, String sectionName, int initValue) {
        JSONObject questionObj;
        // A null questions array throws here and is caught in getQuestionListFromJSON, so that
        // section contributes no questions.
        int ln = questionsArray.length();

        // Each question is parsed inside its own try, so one bad question does not drop the rest
        // of its section.
        for (int i = 0; i < ln; i++) {
            try {
                questionObj = questionsArray.getJSONObject(i);
                parseJsonQuestionObject(questionList, questionObj, sectionID, sectionName, initValue);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * Get the data of all quesitions from the <b>questionObj</b> and convert it into DbQuestion object.
     * </p>
     *
     * @param questionList
     * @param questionObj
     * @param sectionID
     * @param sectionName
     */
    private void parseJsonQuestionObject(ArrayList<DbQuestion> questionList, JSONObject questionObj, String sectionID, String sectionName, int initValue) {
        try {
            JSONArray optionsArray;
            DbQuestion question = new DbQuestion();

            // Question rows are keyed by the scheduleUserID captured during test parsing.
            question.testScheduleUserId = scheduleUserID;
            question.questionID = questionObj.optString("questionID");
            question.questionGUID = questionObj.optString("questionGUID");
            question.questionType = questionObj.optString("questionType");
            // The stored order is the JSON order plus the section offset; for example, "3" with
            // initValue 8 becomes "11". A missing or non-numeric value throws
            // NumberFormatException, and the catch below drops the question.
            question.displayOrder = "" + (Integer.valueOf(questionObj.optString("displayOrder")) + initValue);
            // Entities are decoded first, so escaped tags in the JSON reach parseForHTMLTags as
            // real tags.
            String decodedQuestionString = getDecodedString(questionObj.optString("questionText"));
            String parsedQuestionString = (new LiveDataParsing(decodedQuestionString, context, testScheduleID, question.questionID, question.testScheduleUserId, "", question.questionType)).parseForHTMLTags("q");
            // Fill-in-the-blank and tap-and-drag questions both use the "@^^...^^@" blank markers,
            // so both go through parseForFIB after the HTML parsing.
            boolean isFIB = ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS.getDBVal().equalsIgnoreCase(question.questionType) ||
                    ExcelTPConstant.QUESTION_TYPE.TAP_AND_DRAG.getDBVal().equalsIgnoreCase(question.questionType);
            if (isFIB)
                parsedQuestionString = parseForFIB(parsedQuestionString);
            question.questionText = parsedQuestionString;
            question.sectionID = sectionID;
            question.sectionName = sectionName;
            question.marks = questionObj.optString("marks");
            question.attempted = questionObj.optString("attempted");
            question.bookmarked = questionObj.optString("bookMarked");
            question.validated = questionObj.optString("validated");
            question.maxUserInputAllowed = questionObj.optString("maxUserInputAllowed");
            question.descriptiveSolution = questionObj.optString("descriptiveSolution");
            question.hints = questionObj.optString("hints");
            question.questionType = questionObj.optString("questionType");
            optionsArray = questionObj.optJSONArray("options");

            // Match-the-following options arrive as pairs and use the MTF parser; every other type
            // uses the plain option parser. Both return null when "options" is missing.
            if (ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING.getDBVal().equalsIgnoreCase(question.questionType))
                question.optionList = getMTFOptionsListFromJSON(optionsArray, question, scheduleUserID);
            else
                question.optionList = getOptionsListFromJSON(optionsArray, question, scheduleUserID);
            // Each parsed question starts with "0" time spent, whatever the JSON holds.
            question.timeSpent = "0";

            questionList.add(question);
        } catch (Exception e) {
            // Any failure drops only this question; nothing is added to the list for it.
            e.printStackTrace();
        }
    }

    /**
     * Get the decoded String
     */
    private String getDecodedString(String str) {
        // Only these three entities are replaced, so "&lt;b&gt;x" becomes "<b>x" and the rest of
        // the text is kept. The patterns contain no regex metacharacters, so replaceAll matches
        // them literally.
        return str.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
    }
    /**
     *
     *  @param optionsArray array of options per question
     * @param question db object of question
     * @param scheduleUserID
     */
    private ArrayList<DbOption> getOptionsListFromJSON(JSONArray optionsArray, DbQuestion question, String scheduleUserID) {
        ArrayList<DbOption> list = null;
        try {
            // A missing array gives null, which insertTest skips; an empty array gives an empty
            // list.
            if (optionsArray == null)
                return null;
            list = new ArrayList<>();
            DbOption option;
            JSONObject optionObj = null;
            int ln = optionsArray.length();
            for (int k = 0; k < ln; k++) {
                optionObj = optionsArray.getJSONObject(k);
                option = new DbOption();
                option.choiceID = optionObj.optString("choiceID").toString();
                option.choice = optionObj.optString("choice");
                option.questionID = question.questionID;
                option.choiceDisplayOrder = optionObj.optString("choiceDisplayOrder");
                // For multiple choice, multiple response and true/false, the display order is
                // appended to the choice ID; for example, choiceID "17" with order "2" becomes
                // "17_2". That suffixed ID is what gets stored and what LiveDataParsing receives
                // below.
                if (ExcelTPConstant.QUESTION_TYPE.MULTIPLE_CHOICE.getDBVal().equalsIgnoreCase(question.questionType)
                        || ExcelTPConstant.QUESTION_TYPE.MULTIPLE_RESPONSE.getDBVal().equalsIgnoreCase(question.questionType)
                        || ExcelTPConstant.QUESTION_TYPE.TRUE_FALSE.getDBVal().equalsIgnoreCase(question.questionType)) {
                    option.choiceID = option.choiceID + "_" + option.choiceDisplayOrder;
                }
                option.marks = optionObj.optString("marks");
                option.testScheduleUserId = scheduleUserID;
                String decodedchoiceString = getDecodedString(optionObj.optString("questionChoiceText"));
                option.questionChoiceText = (new LiveDataParsing(decodedchoiceString, context, testScheduleID, option.questionID, scheduleUserID, option.choiceID, question.questionType)).parseForHTMLTags("p");
                option.negativeMarks = optionObj.optString("negativeMarks");
                option.maxChars = optionObj.optString("maxChars");
                // "1" and "0" map to "true" and "false". Any other value, including the "false"
                // default for a missing key, leaves isAns as DbOption sets it. isSelected below
                // follows the same rule.
                String isAns = optionObj.optString("isAns", "false");
                if ("1".equalsIgnoreCase(isAns)) {
                    option.isAns = "true";
                } else if ("0".equalsIgnoreCase(isAns)) {
                    option.isAns = "false";
                }
                option.answerOrder = optionObj.optString("answerOrder");
                String isSelected = optionObj.optString("isSelected", "false");
                if ("1".equalsIgnoreCase(isSelected)) {
                    option.isSelected = "true";
                } else if ("0".equalsIgnoreCase(isSelected)) {
                    option.isSelected = "false";
                }
                option.userEnteredText = optionObj.optString("userEnteredText", "");
                list.add(option);
            }
        } catch (Exception e) {
            // A failing option ends the loop, and the options read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each entry of MTF yields two options: the choice and its matching option text
     *
     * @param MTF
     * @param question
     * @param scheduleUserID
     */
    private ArrayList<DbOption> getMTFOptionsListFromJSON(JSONArray MTF, DbQuestion question, String scheduleUserID) {
        // Collects each pair's userEnteredText so the method can check for repeats before it
        // applies the server display orders.
        ArrayList<String> userEnteredTexts = new ArrayList<>();
        ArrayList<DbOption> optionList = null;
        try {
            if (MTF == null) {
                return null;
            } else
                optionList = new ArrayList<>();
            DbOption option;

            JSONObject optionObj = null;

            int ln = MTF.length();
            for (int k = 0; k < ln; k++) {
                optionObj = MTF.getJSONObject(k);

                option = new DbOption();
                // The first DbOption of each pair is the choice side; the second, built from a
                // copy below, is the value side.
                option.choiceID = optionObj.optString("choiceID").toString();
                option.choice = optionObj.optString("choice");
                option.testScheduleUserId = scheduleUserID;
                option.marks = optionObj.optString("marks");
                option.questionID = question.questionID;
                option.negativeMarks = optionObj.optString("negativeMarks");
                option.maxChars = optionObj.optString("maxChars");

                String isAns = optionObj.optString("isAns", "false");
                if ("1".equalsIgnoreCase(isAns)) {
                    option.isAns = "true";
                } else if ("0".equalsIgnoreCase(isAns)) {
                    option.isAns = "false";
                }

                String isSelected = optionObj.optString("isSelected", "false");
                if ("1".equalsIgnoreCase(isSelected)) {
                    option.isSelected = "true";
                } else if ("0".equalsIgnoreCase(isSelected)) {
                    option.isSelected = "false";
                }
                option.answerOrder = optionObj.optString("answerOrder");
                // The JSON value is overwritten: "-1" marks this entry as a choice side, and
                // applyServerDisplayOrders uses that mark to tell choice sides from value sides.
                option.answerOrder = "-1"; // do not use answerOrder
                // The choice side takes its display order from "optionDisplayOrder", not from
                // "choiceDisplayOrder".
                option.choiceDisplayOrder = optionObj.optString("optionDisplayOrder");
                option.userEnteredText = optionObj.optString("userEnteredText", "");
                userEnteredTexts.add(option.userEnteredText);

                // The copy is taken before the choice text is set; the lines below give the value
                // side its own display order, answerOrder and text.
                DbOption optionValue = option.getDbOptionCopy();

                optionValue.choiceDisplayOrder = optionObj.optString("choiceDisplayOrder");
                // When the JSON gives "0", the value side's order comes from the fixed table for
                // the pair count, indexed by the choice side's display order. A missing key yields
                // "" instead, which is kept as is.
                if (optionValue.choiceDisplayOrder.equals("0")) {
                    optionValue.choiceDisplayOrder = getJumbledMTFOrder(option.choiceDisplayOrder, ln);
                }

                // The value side stores its choice's display order as its answerOrder, which links
                // each value to the choice it belongs to.
                optionValue.answerOrder = option.choiceDisplayOrder;

                // Unlike question text and regular options, MTF texts are not passed through
                // getDecodedString.
                String choiceString = optionObj.optString("questionChoiceText");

                // Both texts are parsed with the same questionID and choiceID; the choice text
                // uses "questionChoiceText" and the value text uses "questionOptionText".
                option.questionChoiceText = (new LiveDataParsing(choiceString, context, testScheduleID, option.questionID, scheduleUserID, option.choiceID, question.questionType)).parseForHTMLTags("p");
                String optionString = optionObj.optString("questionOptionText");
                optionValue.questionChoiceText = (new LiveDataParsing(optionString, context, testScheduleID, option.questionID, scheduleUserID, option.choiceID, question.questionType)).parseForHTMLTags("p");
                // Entries are added as choice, value, choice, value, so the list holds twice as
                // many options as the JSON array. The pair is added only after both halves are
                // built, so a failure never leaves half a pair.
                optionList.add(option);
                optionList.add(optionValue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Server orders are applied only when at least one pair was read and no two pairs share a
        // userEnteredText. Missing texts are "", so two or more pairs with no userEnteredText
        // count as repeating and keep the orders set above.
        if (optionList == null || optionList.size() <= 0 || userEnteredTexts.size() <= 0 || isOrdersRepeating(userEnteredTexts))
            return optionList;
        applyServerDisplayOrders(optionList);
        return optionList;
    }

    /**
     * Compares every pair of entries once and returns true on the first exact match, including two
     * empty strings. A single entry can never repeat.
     */
    private boolean isOrdersRepeating(ArrayList<String> userEnteredTexts) {
        for (int i = 0; i < userEnteredTexts.size() - 1; i++) {
            for (int j = i + 1; j < userEnteredTexts.size(); j++) {
                String s1 = userEnteredTexts.get(i);
                String s2 = userEnteredTexts.get(j);
                if (s1.equals(s2))
                    return true;
            }
        }
        return false;
    }

    /**
     * Responsible to SET the original display order for each question choice
     *
     * @param optionList
     */
    private void applyServerDisplayOrders(ArrayList<DbOption> optionList) {
        // For each choice side (answerOrder "-1"), finds the first value side whose choice equals
        // that choice's userEnteredText and copies the choice's display order onto it. Example: a
        // choice with userEnteredText "B" and order "1" sets the value side whose choice is "B" to
        // order "1".
        for (DbOption option : optionList) {
            if (option.answerOrder.equals("-1")) {
                for (DbOption optionC : optionList) {
                    // Choice sides are never targets, so only value sides' display orders change.
                    if (optionC.answerOrder.equals("-1"))
                        continue;
                    if (option.userEnteredText.equals(optionC.choice)) {
                        optionC.choiceDisplayOrder = option.choiceDisplayOrder;
                        break;
                    }
                }
            }
        }
    }


    /**
     * This is responsible to supply a jumbled display order for MTF choices, based on the number of options
     */
    private String getJumbledMTFOrder(String choiceDisplayOrder, int sizeOfOption) {
        // The display order is 1-based, hence table[cdo - 1]; for example, 4 pairs with cdo 2 read
        // index 1 of the 4-entry table, "3". A cdo outside 1 to size throws, and the MTF parser's
        // catch ends its loop.
        int cdo = Integer.valueOf(choiceDisplayOrder);
        String[] table = getArrayByOptionSSize(sizeOfOption);
        return table[cdo - 1];
    }

    /**
     * Sizes 1 to 9 use fixed tables, each listing "1" to "n" once in a set order.
     */
    private String[] getArrayByOptionSSize(int sizeOfOptionS) {
        String[] table;
        switch (sizeOfOptionS) {
            case 1:
                table = new String[]{"1"};
                return table;
            case 2:
                table = new String[]{"2", "1"};
                return table;
            case 3:
                table = new String[]{"2", "3", "1"};
                return table;
            case 4:
                table = new String[]{"4", "3", "1", "2"};
                return table;
            case 5:
                table = new String[]{"4", "5", "2", "3", "1"};
                return table;
            case 6:
                table = new String[]{"4", "6", "2", "5", "3", "1"};
                return table;
            case 7:
                table = new String[]{"6", "5", "4", "7", "2", "3", "1"};
                return table;
            case 8:
                table = new String[]{"7", "4", "2", "3", "8", "5", "1", "6"};
                return table;
            case 9:
                table = new String[]{"8", "5", "4", "6", "2", "7", "9", "3", "1"};
                return table;
            default:
                // reverse order for larger option counts
                table = new String[sizeOfOptionS];
                // Counts down from the size; for example, 10 gives "10", "9", ..., "1".
                int index = 0;
                while (sizeOfOptionS > 0) {
                    table[index] = "" + sizeOfOptionS--;
                    index++;
                }
                return table;
        }
    }

    @Override
    public void insertTestQuestion(ArrayList<DbQuestion> list) {
        String questionID = null;
        String questionGUID = null;
        String displayOrder;
        String questionText = null;
        String questionType = null;
        String marks = null;
        String attempted = null;
        String bookmarked = null;
        String validated = null;
        String sectionID = null;
        String sectionName = null;
        String testScheduleUserId = null;
        String descriptiveSolution = null;
        String hints = null;
        String timeSpent = null;
        String maxUserInputAllowed = null;

        for (DbQuestion ques : list) {
            questionID = ques.questionID;
            questionGUID = ques.questionGUID;
            displayOrder = ques.displayOrder;
            questionText = ques.questionText;
            questionType = ques.questionType;
            marks = ques.marks;
            bookmarked = ques.bookmarked;
            attempted = ques.attempted;
            sectionID = ques.sectionID;
            sectionName = ques.sectionName;
            testScheduleUserId = ques.testScheduleUserId;

            validated = ques.validated;
            descriptiveSolution = ques.descriptiveSolution;
            hints = ques.hints;
            timeSpent = ques.timeSpent;
            maxUserInputAllowed = ques.maxUserInputAllowed;

            instance.insertTestQuestion(questionID, questionGUID, questionType, displayOrder, questionText, marks, attempted, bookmarked, validated, sectionID, sectionName,
                    testScheduleUserId, descriptiveSolution, hints, timeSpent, maxUserInputAllowed);
        }
    }

    @Override
    public void insertTestOptions(ArrayList<DbOption> list) {
        String choiceID = null;
        String questionID = null;
        String choiceDisplayOrder = null;
        String marks = null;
        String questionChoiceText = null;
        String negativeMarks = null;
        String maxChars = null;
        String isAns = null;
        String answerOrder = null;
        String isSelected = null;
        String testScheduleUserId = null;
        String userEnteredText = null;
        String choice = null;

        for (DbOption option : list) {
            // Null entries are skipped, so a list with gaps still writes its other options.
            if (option == null)
                continue;
            questionID = option.questionID;
            choiceDisplayOrder = option.choiceDisplayOrder;
            marks = option.marks;
            questionChoiceText = option.questionChoiceText;
            negativeMarks = option.negativeMarks;
            maxChars = option.maxChars;
            isAns = option.isAns;
            answerOrder = option.answerOrder;
            isSelected = option.isSelected;
            choiceID = option.choiceID;
            testScheduleUserId = option.testScheduleUserId;
            userEnteredText = option.userEnteredText;
            choice = option.choice;

            instance.insertTestQuestionChoice(questionID, choiceDisplayOrder, marks, questionChoiceText, negativeMarks, maxChars, isAns,
                    answerOrder, isSelected, choiceID, testScheduleUserId, userEnteredText, choice);
        }
    }

    public void insertSingleUserResponse(String scheduleUserID, String questionGUID, String submitableObject, String status) {
        // Passes straight to the store with no checks.
        instance.insertTSingleUserResponse(scheduleUserID, questionGUID, submitableObject, status);
    }

    public void updateSingleUserResponse(String scheduleUserID, String questionGUID) {
        instance.updateSingleUserResponse(scheduleUserID, questionGUID);
    }

    public void updateSingleUserResponse(JSONObject jsonObject) {

        // Missing keys become empty strings through optString before the store is updated.
        String questionGUID = jsonObject.optString("questionGUID");
        String scheduleUserID = jsonObject.optString("scheduleUserID");

        instance.updateSingleUserResponse(scheduleUserID, questionGUID);

    }

    /**
     * Writes the test row, then preferences, sections, questions, and each question's options, in
     * that order. A null sectionsList, questionsList or optionList is skipped. The parser
     * returns null for a missing or empty sections array and for a missing options array.
     */
    @Override
    public void insertTest(DbTest dbTest) {

        String testID = null;
        String testScheduleID = null;
        String testName = null;
        String scheduleUserID = null;
        String description = null;
        String totalMarks = null;
        String startDate = null;
        String endDate = null;
        String totalQuestion = null;
        String maxDuration = null;
        String remainingDuration = null;
        String numOfAttemptsAllowed = null;
        String attempts = null;
        String userID = null;
        String numOfSubmitsAllowed = null;
        String typeId = null;
        String submits = null;
        String testStatus = null;
        String testAttemptedDuration = null;

        // A null test writes nothing.
        if (dbTest != null) {

            DbTest test;
            test = dbTest;
            testID = test.testID;
            testScheduleID = test.testScheduleID;
            testName = test.testName;
            scheduleUserID = test.scheduleUserID;
            description = test.description;
            totalMarks = test.totalMarks;
            startDate = test.startDate;
            endDate = test.endDate;
            totalQuestion = test.totalQuestion;
            maxDuration = test.maxDuration;
            remainingDuration = test.remainingDuration;
            numOfAttemptsAllowed = test.numOfAttemptsAllowed;
            attempts = test.attempts;
            userID = test.userID;
            numOfSubmitsAllowed = test.numOfSubmitsAllowed;
            typeId = test.typeId;
            submits = test.submits;
            testStatus = test.testStatus;
            testAttemptedDuration = test.testAttemptedDuration;

            // The JSON parser never sets userID, testStatus or testAttemptedDuration, so for
            // parsed tests these hold DbTest's initial values.
            instance.insertTest(testID, testName, scheduleUserID, testScheduleID, description, totalMarks, startDate, endDate, totalQuestion, maxDuration, remainingDuration,
                    numOfAttemptsAllowed, attempts, numOfSubmitsAllowed, submits, typeId, userID, testStatus, testAttemptedDuration);

            // No null check here; tests from the parser always have a list, even an empty one.
            for (int j = 0; j < test.testPreference.size(); j++) {
                DbTestPreference pre = test.testPreference.get(j);
                instance.insertTestPreference(test.scheduleUserID, pre.pName, pre.pValue, pre.pId);
            }

            // The null check is repeated on each pass and ends the loop at once when sectionsList
            // is null.
            for (int j = 0; test.sectionsList != null && j < test.sectionsList.size(); j++) {
                DbSection sec = test.sectionsList.get(j);
                instance.insertTestSections(sec.scheduleUserID, sec.sectionID, sec.sectionName, sec.sectionOrder, sec.questionsCount);
            }

            for (int j = 0; test.questionsList != null && j < test.questionsList.size(); j++) {
                DbQuestion ques = test.questionsList.get(j);

                String questionID = ques.questionID;
                String questionGUID = ques.questionGUID;
                String displayOrder = ques.displayOrder;
                String questionText = ques.questionText;
                String questionType = ques.questionType;
                String marks2 = ques.marks;
                String bookmarked2 = ques.bookmarked;
                String attempted2 = ques.attempted;
                String validated2 = ques.validated;
                String sectionID = ques.sectionID;
                String sectionName = ques.sectionName;
                String testScheduleUserId = ques.testScheduleUserId;

                String descriptiveSolution2 = ques.descriptiveSolution;
                String hints2 = ques.hints;
                String timeSpent2 = ques.timeSpent;
                String maxUserInputAllowed2 = ques.maxUserInputAllowed;

                // Each question row is written before its own options, so every option row follows
                // its question.
                instance.insertTestQuestion(questionID, questionGUID, questionType, displayOrder, questionText, marks2, attempted2, bookmarked2, validated2, sectionID, sectionName,
                        testScheduleUserId, descriptiveSolution2, hints2, timeSpent2, maxUserInputAllowed2);

                for (int k = 0; ques.optionList != null && k < ques.optionList.size(); k++) {
                    DbOption option = ques.optionList.get(k);
                    String choiceID = option.choiceID;
                    String questionID2 = option.questionID;
                    String choiceDisplayOrder2 = option.choiceDisplayOrder;
                    String marks3 = option.marks;
                    String questionChoiceText = option.questionChoiceText;
                    String negativeMarks2 = option.negativeMarks;
                    String maxChars2 = option.maxChars;
                    String isAns2 = option.isAns;
                    String answerOrder2 = option.answerOrder;
                    String isSelected = option.isSelected;
                    String testScheduleUserId2 = option.testScheduleUserId;
                    String userEnteredText = option.userEnteredText;
                    String choice = option.choice;

                    instance.insertTestQuestionChoice(questionID2, choiceDisplayOrder2, marks3, questionChoiceText, negativeMarks2, maxChars2, isAns2,
                            answerOrder2, isSelected, choiceID, testScheduleUserId2, userEnteredText, choice);
                }

            }


        }


    }

    /**
     * Replaces each "@^^...^^@" blank marker with " testBlankEdit ", always taking the first
     * marker left. Example: "Sky is @^^blue^^@." becomes "Sky is  testBlankEdit .". Because
     * replace swaps every copy of the same marker at once, identical blanks are handled in one
     * pass. Text without "@^^" is returned unchanged.
     */
    private String parseForFIB(String value) {
        boolean bool = true;
        if (value.contains("@^^")) {
            String replacedValue = "";
            while (bool) {
                int startCharCode = value.indexOf("@^^");
                // The +3 moves the end past the closing "^^@", so the whole marker, delimiters
                // included, is replaced.
                int endCharCode = value.indexOf("^^@") + 3;
                replacedValue = value.substring(startCharCode, endCharCode);
                value = value.replace(replacedValue, " testBlankEdit ");
                if (!value.contains("@^^"))
                    bool = false;
            }
            return value;
        } else
            return value;
    }

    @Override
    public void deleteTestQusetiosByID(String pkID) {
        // A null ID is ignored; any other ID goes to the store as is.
        if (pkID != null) {
            instance.deleteQuestion(pkID);
        }
    }

    @Override
    public void deleteTestOptionByID(String pkID) {
        if (pkID != null) {
            instance.deleteOption(pkID);
        }
    }

    @Override
    public void deleteTestAll(ArrayList<DbTest> list) {
        // Each non-null test is deleted by its scheduleUserID, the same key createTables uses
        // before it re-inserts.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                DbTest test;
                test = list.get(i);
                instance.deleteTest(test.scheduleUserID);
            }
        }
    }

    @Override
    public void deleteTestQusetiosAll(ArrayList<DbQuestion> list) {
        // Deletes by questionID, one store call per question.
        for (DbQuestion ques : list)
            instance.deleteQuestion(ques.questionID);
    }

    @Override
    public void deleteTestOptionAll(ArrayList<DbOption> list) {
        // Deletes by the stored choiceID, which for multiple choice, multiple response and
        // true/false options carries the "_order" suffix added during parsing.
        for (DbOption option : list) {
            if (option != null) {
                instance.deleteOption(option.choiceID);
            }
        }
    }

    @Override
    public ArrayList<DbQuestion> getQuestionList() {
        return instance.selectAllTestQues();
    }

    @Override
    public ArrayList<DbOption> getOptionList() {
        return instance.selectAllQuesChoice();
    }

    @Override
    public DbTest getTest() {
        // testScheduleID is set only by parsing. Without it, the store's selectSomeTest result is
        // returned; otherwise the test matching both captured IDs is returned.
        if (testScheduleID == null || testScheduleID.isEmpty())
            return instance.selectSomeTest();
        else
            return instance.selectTest(testScheduleID, scheduleUserID);
    }

    /**
     * Unlike getTest, this lookup and the two below take their IDs from the caller, not from the
     * fields captured during parsing.
     */
    @Override
    public ArrayList<DbQuestionTableContent> getTableContentList(String testScheduleID, String scheduleUserID, String questionID, String choiceID, String type) {
        return instance.selectTableContent(testScheduleID, scheduleUserID, questionID, choiceID, type);
    }

    @Override
    public ArrayList<DbMediaContent> getMediaList(String testScheduleID, String scheduleUserID, String questionID, String choiceID, String type) {
        return instance.selectMediaContent(testScheduleID, scheduleUserID, questionID, choiceID, type);
    }

    @Override
    public TestObject getTestData(String testScheduleID, String scheduleUserID) {
        return instance.getTest(testScheduleID, scheduleUserID);
    }

    @Override
    public void deleteTestByID(String pkID) {
        // Called by createTables with the parsed scheduleUserID; a null ID is ignored.
        if (pkID != null) {
            instance.deleteTest(pkID);
        }
    }

}
