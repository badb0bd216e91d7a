package com.excel.mlearn.features.test_player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.excel.mlearn.features.test_player.db_operations.DataSourceConnection;
import com.excel.mlearn.features.test_player.db_operations.DbMediaContent;
import com.excel.mlearn.features.test_player.db_operations.DbOption;
import com.excel.mlearn.features.test_player.db_operations.DbQuestion;
import com.excel.mlearn.features.test_player.db_operations.DbQuestionTableContent;
import com.excel.mlearn.features.test_player.db_operations.DbSection;
import com.excel.mlearn.features.test_player.db_operations.DbTest;
import com.excel.mlearn.features.test_player.db_operations.DbTestPreference;
import com.excel.mlearn.features.test_player.db_operations.JsonWrapper;
import com.excel.mlearn.features.test_player.db_operations.PerformDbOperation;
import com.excel.mlearn.features.test_player.model.Section;
import com.excel.mlearn.features.test_player.model.TestObject;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.InvalidArgumentSizeException;
import com.excel.mlearn.test_custom_views.customviews.model.EssayQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelOption;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelQuestionMedia;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelQuestionTableContent;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTest;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestPreferences;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.FillInTheBlanksQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.MatchTheFollowingQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.MovementOfScrambleView;
import com.excel.mlearn.test_custom_views.customviews.model.MultipleChoiceQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.MultipleResponseQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.TapAndDragQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.TrueOrFalseQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.UnSupportedQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.WordsScrambleQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observes every question it builds. It turns question changes into handler messages and stores
 * answers in the "TestPlayerData" shared preferences under the key "TestPlayerJson".
 */
public class TestPlayerController implements Observer {

    private PerformDbOperation instance;
    private List<ExcelTestQuestion> qList;
    private Handler handler;
    private Context context;
    private ArrayList<Section> sectionList;
    private DataSourceConnection dbConnector;
    ExcelTest excelTest;
    private boolean moreThanOneSection = false;

    public TestPlayerController(Handler currentHandler, Context currentContext) {
        this.handler = currentHandler;
        this.context = currentContext;
        instance = PerformDbOperation.getInstance(currentContext);
        sectionList = new ArrayList<>();
        initialize();
    }

    /**
     * This constructor is used to make a new object of this class from an already loaded test
     * and performs the view binding operations on the test held by the given TestObject.
     *
     * @param currentHandler
     * @param currentContext
     * @param testObject
     */
    public TestPlayerController(Handler currentHandler, Context currentContext, TestObject testObject) {
        this.handler = currentHandler;
        this.context = currentContext;

        sectionList = new ArrayList<>();
        // This path does not call initialize(), so instance and dbConnector are not set here.
        // Questions and sections come only from testObject.test.
        createViewBindingObjects(testObject.test);
    }

    /**
     * This method initiates the fetching of test data through a DataSourceConnection backed by a
     * JsonWrapper, after the test data is fetched, the view binding operation is performed on returned bean object
     */
    public void initialize() {
        dbConnector = new DataSourceConnection(new JsonWrapper(context));
        createViewBindingObjects(dbConnector.getTest());
    }


    /**
     * This method is used to convert test fetched from local database into questions
     * and sections so that it could be used by main test player UI.
     */
    private void createViewBindingObjects(DbTest test) {
        ArrayList<ExcelTestQuestion> list = new ArrayList<>();
        excelTest = new ExcelTest();
        excelTest = convertTestDBmodel(test);
        String testScheduleId = excelTest.testID;

        // Sections are added in the order the test lists them. Sorting applies only to questions.
        for (int i = 0; i < test.sectionsList.size(); i++) {
            DbSection sectionDb = test.sectionsList.get(i);
            Section section = new Section(sectionDb.sectionID, sectionDb.sectionOrder, sectionDb.sectionName, true, sectionDb.questionsCount);
            sectionList.add(section);
        }

        if (sectionList.size() > 1) {
            moreThanOneSection = true;
        }

        for (int i = 0; i < test.questionsList.size(); i++) {
            DbQuestion nDbQuestion = test.questionsList.get(i);
            ExcelTestQuestion nQuestion = convertQuestionDBmodel(nDbQuestion,testScheduleId);
            if (nQuestion != null) {
                // Every question starts with the whole test duration as both its total and its
                // remaining timer.
                nQuestion.totalQuestionTimerInSeconds = Long.valueOf(excelTest.maxDuration);
                nQuestion.remainingQuestionTimerInSeconds =  Long.valueOf(excelTest.maxDuration);
                // Section names are shown only when the test has at least two sections.
                nQuestion.shouldShowSectionName = moreThanOneSection;
                nQuestion.addObserver(this);
                list.add(nQuestion);
            }
        }

        // this is used to sort the questions on the order mentioned against each question in real order template of the
        // test, by default order is ascending
        qList = sortQuestionByDisplayOrder(list, 0, list.size() - 1);
    }

    /**
     * This method is used to traverse through the list of questions media and convert and add them to questionMediaList
     * by calling convertQuestionMediaContent method.
     *
     * @param questionMedia
     */
    private ArrayList<ExcelQuestionMedia> getConvertedMediaList(ArrayList<DbMediaContent> questionMedia) {
        ArrayList<ExcelQuestionMedia> questionMediaList = new ArrayList<>();

        try {
            if (questionMedia != null) {
                // A null list gives an empty result. A null entry is converted to a null element
                // and still added, so the output has the same size as the input.
                for (DbMediaContent dbMediaContent : questionMedia) {
                    questionMediaList.add(convertQuestionMediaContent(dbMediaContent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionMediaList;
    }

    /**
     * THis method is used to convert each DbMediaContent model object and return as ExcelQuestionMedia object, this
     * object is passed as list to ExcelTestQuestion and uses these objects to render media content on views inside
     * question objects.
     *
     * @param questionMedia
     */
    private ExcelQuestionMedia convertQuestionMediaContent(DbMediaContent questionMedia) {
        ExcelQuestionMedia excelQuestionMedia = null;
        if (questionMedia != null) {
            excelQuestionMedia = new ExcelQuestionMedia();
            excelQuestionMedia.mediaId = questionMedia.id;
            excelQuestionMedia.uniqueTestId = questionMedia.testScheduleID;
            excelQuestionMedia.uniqueTestUserId = questionMedia.scheduleUserID;
            excelQuestionMedia.uniqueQuestionId = questionMedia.questionID;
            excelQuestionMedia.mediaBasedUniqueId = questionMedia.mediaBasedUniqueId;
            excelQuestionMedia.mediaCounter = questionMedia.mediaCounter;
            excelQuestionMedia.mediaSrc = questionMedia.mediaSrc;
            excelQuestionMedia.mediaName = questionMedia.mediaName;
            excelQuestionMedia.imageWidth = questionMedia.imageWidth;
            excelQuestionMedia.imageHeight = questionMedia.imageHeight;
            excelQuestionMedia.mediaType = questionMedia.mediaType;
            excelQuestionMedia.mediaTypeName = questionMedia.mediaTypeName;
            excelQuestionMedia.type = questionMedia.type;
        }
        return excelQuestionMedia;
    }

    /**
     * THis method is used to convert question table content model objects and return them as new
     * ExcelQuestionTableContent objects to be used by corresponding Excel question object, this list of table content
     * will be used by question objects to render table contents on views of question object.
     *
     * @param questionTableContent
     */
    private ArrayList<ExcelQuestionTableContent> getConvertedTableList(ArrayList<DbQuestionTableContent> questionTableContent) {
        ArrayList<ExcelQuestionTableContent> questionTableContentList = new ArrayList<>();

        try {
            if (questionTableContent != null) {
                // A null list gives an empty result. A null entry becomes a null element, so the
                // output keeps the same size and order as the input.
                for (DbQuestionTableContent dbQuestionTableContent : questionTableContent) {
                    questionTableContentList.add(convertQuestionTableContent(dbQuestionTableContent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionTableContentList;
    }

    /**
     * THis method is used to convert a question table content model object and return it as a new
     * ExcelQuestionTableContent object.
     *
     * @param questionTableContent
     */
    private ExcelQuestionTableContent convertQuestionTableContent(DbQuestionTableContent questionTableContent) {
        ExcelQuestionTableContent excelQuestionTableContent = null;
        if (questionTableContent != null) {
            excelQuestionTableContent = new ExcelQuestionTableContent();
            excelQuestionTableContent.tableId = questionTableContent.id;
            excelQuestionTableContent.uniqueTestId = questionTableContent.testScheduleID;
            excelQuestionTableContent.uniqueTestUserId = questionTableContent.scheduleUserID;
            excelQuestionTableContent.uniqueQuestionId = questionTableContent.questionID;
            excelQuestionTableContent.tableCounter = questionTableContent.tableCounter;
            excelQuestionTableContent.trContent = questionTableContent.trContent;
            excelQuestionTableContent.maxCharInTable = questionTableContent.maxCharInTable;
            excelQuestionTableContent.type = questionTableContent.type;
        }
        return excelQuestionTableContent;
    }

    /**
     * THis is used to sort the questions in place by their question order (quick sort on the
     * range lower..higher).
     *
     * @param qList
     * @param lower
     * @param higher
     */
    public ArrayList<ExcelTestQuestion> sortQuestionByDisplayOrder(ArrayList<ExcelTestQuestion> qList, int lower, int higher) {
        int nLowerIndex = lower + 1;
        int nHighIndex = higher;

        if (lower < higher) {
            // The first element of the range is the pivot. Every questionOrder in the range must
            // be integer text, or parseInt throws NumberFormatException and nothing in this class
            // catches it. An empty list passes higher = -1, so nothing is sorted.
            int midValue = Integer.parseInt(qList.get(lower).questionOrder);

            while (nLowerIndex <= nHighIndex) {
                // Elements equal to the pivot are skipped here and stay on the left side, so
                // questions with the same order end up next to each other, but their earlier
                // relative order is not kept.
                while ((nLowerIndex <= higher) && (midValue >= Integer.parseInt(qList.get(nLowerIndex).questionOrder))) {
                    nLowerIndex++;
                }
                while ((nHighIndex > lower) && (midValue < Integer.parseInt(qList.get(nHighIndex).questionOrder))) {
                    nHighIndex--;
                }
                if (nLowerIndex < nHighIndex) {
                    Collections.swap(qList, nLowerIndex, nHighIndex);
                }
            }
            // Once the indices have crossed, nLowerIndex - 1 equals nHighIndex, so the pivot lands
            // at nHighIndex and both recursive calls leave it out. For orders [3, 1, 2] the pivot
            // 3 is swapped with the last element, giving [2, 1, 3], and then only the range 0..1
            // is sorted again.
            Collections.swap(qList, lower, nLowerIndex - 1);
            sortQuestionByDisplayOrder(qList, lower, nHighIndex - 1);
            sortQuestionByDisplayOrder(qList, nHighIndex + 1, higher);
        }
        return qList;
    }

    /**
     * This method is used to convert the options fetched from local database into question
     * options, this includes splitting the "|" separated fields into separate values.
     *
     * @param optionDb
     */
    private ExcelOption convertOptionDBmodel(DbOption optionDb) {
        ExcelOption nOption = null;

        if (optionDb != null) {
            nOption = new ExcelOption();
            nOption.choiceID = optionDb.choiceID;
            nOption.choice = optionDb.choice;
            nOption.questionChoiceText = optionDb.questionChoiceText;
            nOption.isSelected = Boolean.parseBoolean(optionDb.isSelected);
            nOption.choiceDisplayOrder = Integer.parseInt(optionDb.choiceDisplayOrder);
            // Marks that contain "|" are split into positiveMarksList and marks stays unset.
            // Otherwise only marks is filled. For example, "2|1" gives ["2", "1"]. negativeMarks
            // below follows the same rule.
            if (optionDb.marks.contains("|")) {
                nOption.positiveMarksList = getStringList(optionDb.marks);
            } else {
                nOption.marks = optionDb.marks;
            }
            if (optionDb.negativeMarks.contains("|")) {
                nOption.negativeMarksList = getStringList(optionDb.negativeMarks);
            } else {
                nOption.negativeMarks = optionDb.negativeMarks;
            }
            nOption.isAns = Boolean.parseBoolean(optionDb.isAns);
            nOption.questionID = optionDb.questionID;
            nOption.testScheduleUserId = optionDb.testScheduleUserId;
            nOption.answerOrder = optionDb.answerOrder;
            List<String> correctOptionList;
            correctOptionList = new ArrayList<>();
            String correctOptionsText = nOption.questionChoiceText;
            // The "|" is escaped because split takes a regex. Trailing empty parts are dropped, so
            // "a|b|" gives ["a", "b"] and "" gives [""]. An input made only of separators, such as
            // "||", gives an empty array, and the list then stays empty.
            String[] correctOptionsTextArray = correctOptionsText.split("\\|");
            if (correctOptionsTextArray.length > 0) {
                for (int k = 0; k < correctOptionsTextArray.length; k++) {
                    correctOptionList.add(correctOptionsTextArray[k]);
                }
            }
            nOption.userEnteredText = optionDb.userEnteredText;
            nOption.correctOptionTextList = correctOptionList;
            nOption.optionTableList = getConvertedTableList(optionDb.optionTableContentList);
            nOption.optionMediaList = getConvertedMediaList(optionDb.optionMediaList);
        }
        return nOption;
    }

    /**
     * This method is used to convert special characters to appropriate text as &amp; to & etc.
     *
     * @param s
     */
    private String parseForSpecialCharacter(String s) {
        if (s != null) {
            // These patterns contain no regex metacharacters, so replaceAll replaces them
            // literally. Because "&amp;" is replaced first, "&amp;lt;" becomes "&lt;" and then
            // "<".
            if (s.contains("&amp;")) {
                s = s.replaceAll("&amp;", "&");
            }
            if (s.contains("&lt;")) {
                s = s.replaceAll("&lt;", "<");
            }
            if (s.contains("&gt;")) {
                s = s.replaceAll("&gt;", ">");
            }
            if (s.contains("&quot;")) {
                s = s.replaceAll("&quot;", "\"");
            }
            if (s.contains("&apos;")) {
                s = s.replaceAll("&apos;", "'");
            }
        }
        return s;
    }

    /**
     * This is used internally to split a "|" separated string and store
     * these values as string list.
     *
     * @param string
     */
    public List<String> getStringList(String string) {
        List<String> currentList = new ArrayList<String>();
        // The escape is needed because "|" alone is regex alternation. Trailing empty parts are
        // dropped, so "x|y|" gives ["x", "y"].
        String[] strings = string.split("\\|");
        for (int k = 0; k < strings.length; k++) {
            currentList.add(strings[k]);
        }
        return currentList;
    }

    /**
     * This method is used to convert the questions fetched from local database into question
     * model objects of the matching question type, including their table content, media and options.
     *
     * @param qDb
     * @param testScheduleId
     */
    private ExcelTestQuestion convertQuestionDBmodel(DbQuestion qDb, String testScheduleId) {
        ExcelTestQuestion question = null;
        if (qDb != null) {
            try {
                String qType = qDb.questionType;
                question = getExcelQuestionBasedOnType(qType);
                if (question != null) {
                    question.questionID = qDb.questionID;
                    question.questionGUID = qDb.questionGUID;
                    question.testScheduleUserId = qDb.testScheduleUserId;
                    question.questionOrder = qDb.displayOrder;
                    question.questionText = qDb.questionText;
                    question.marks = qDb.marks;
                    question.hintText = qDb.hints;
                    // any value other than "0" from db means true
                    question.attempted = !qDb.attempted.equals("0");
                    question.bookmarked = !qDb.bookmarked.equals("0");
                    question.validated = qDb.validated;
                    question.descriptiveSolution = qDb.descriptiveSolution;
                    question.sectionID = qDb.sectionID;
                    question.sectionName = qDb.sectionName;
                    question.timeSpent = Long.valueOf(qDb.timeSpent);
                    question.maxUserInputAllowed = qDb.maxUserInputAllowed;
                    question.questionTableContentList = getConvertedTableList(qDb.questionTableContentList);
                    question.questionMediaList = getConvertedMediaList(qDb.questionMediaList);
                    setOptions(getExcelOptionList(qDb.optionList), qType, question);
                }
            } catch (InvalidArgumentSizeException e) {
                e.printStackTrace();
                question = null;
            } catch (Exception e) {
                e.printStackTrace();
                question = null;
            }
        }
        return question;
    }

    /**
     * This method is used to create the final list of options to be added in question model objects.
     */
    private ArrayList<ExcelOption> getExcelOptionList(ArrayList<DbOption> qDboptionList) {
        ArrayList<ExcelOption> optionArrayList = new ArrayList<>();
        // Null entries in the list are dropped. A null list throws, and convertQuestionDBmodel
        // catches that.
        for (int k = 0; k < qDboptionList.size(); k++) {
            ExcelOption option = convertOptionDBmodel(qDboptionList.get(k));
            if (option != null) {
                optionArrayList.add(option);
            }
        }
        return optionArrayList;
    }

    public void setOptions(List<ExcelOption> optionList, String qType, ExcelTestQuestion question) throws InvalidArgumentSizeException {
        if (ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING.getDBVal().equalsIgnoreCase(qType)) {
            List<ExcelOption> questionMatchList = new ArrayList<>();
            List<ExcelOption> answerMatchList = new ArrayList<>();
            for (ExcelOption x : optionList) {
                // An option whose answerOrder is non-empty and is not "-1" goes on the answer
                // side. Null, empty and "-1" all place the option on the question side. Each side
                // is then sorted on its own by choiceDisplayOrder.
                if (x.answerOrder != null && !x.answerOrder.isEmpty() && !x.answerOrder.equalsIgnoreCase("-1"))
                    answerMatchList.add(x);
                else
                    questionMatchList.add(x);
            }
            answerMatchList = sortByChoiceOrder(answerMatchList, 0, answerMatchList.size() - 1);
            questionMatchList = sortByChoiceOrder(questionMatchList, 0, questionMatchList.size() - 1);
            question.setOptions(questionMatchList, answerMatchList);
        } else {
            if (optionList != null && optionList.size() > 0) {
                // Only fill-in-the-blanks options have the entities in userEnteredText turned back
                // into characters before sorting.
                if (ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS.getDBVal().equalsIgnoreCase(qType)) {
                    for (ExcelOption option : optionList)
                        option.userEnteredText = parseForSpecialCharacter(option.userEnteredText);
                }

                optionList = sortByChoiceOrder(optionList, 0, optionList.size() - 1);
            }
            question.setOptions(optionList);
        }
    }

    /**
     * This is used to sort the options in place by their choice display order (quick sort on the
     * range lowerIndex..higherIndex).
     *
     * @param optionList
     * @param lowerIndex
     * @param higherIndex
     */
    private List<ExcelOption> sortByChoiceOrder(List<ExcelOption> optionList, int lowerIndex, int higherIndex) {
        int nLowerIndex = lowerIndex + 1;
        int nHighIndex = higherIndex;

        if (lowerIndex < higherIndex) {
            // The first option of the range is the pivot. This uses the same partitioning as
            // sortQuestionByDisplayOrder, so options with equal choiceDisplayOrder may change
            // their relative order.
            int midValue = optionList.get(lowerIndex).choiceDisplayOrder;

            while (nLowerIndex <= nHighIndex) {
                while ((nLowerIndex <= higherIndex) && (midValue >= optionList.get(nLowerIndex).choiceDisplayOrder)) {
                    nLowerIndex++;
                }
                while ((nHighIndex > lowerIndex) && (midValue < optionList.get(nHighIndex).choiceDisplayOrder)) {
                    nHighIndex--;
                }
                if (nLowerIndex < nHighIndex) {
                    Collections.swap(optionList, nLowerIndex, nHighIndex);
                }
            }
            // The pivot moves to nHighIndex, and the two recursive calls then sort the ranges on
            // either side of it.
            Collections.swap(optionList, lowerIndex, nLowerIndex - 1);
            sortByChoiceOrder(optionList, lowerIndex, nHighIndex - 1);
            sortByChoiceOrder(optionList, nHighIndex + 1, higherIndex);
        }
        return optionList;
    }

    /**
     * This method is used to create ID for each option fetched from local database, for fill in the blanks
     * questions the order is prefixed to keep the id unique.
     *
     * @param dbOptionObj
     * @param qType
     * @param order
     */
    public String setOptionID(final DbOption dbOptionObj, String qType, int order) {
        String optionID = "";
        if (ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS.getDBVal().equalsIgnoreCase(qType)) {
            // For fill-in-the-blanks, the order keeps ids apart when the same choice appears more
            // than once. For example, order 2, choice "5", question "9" and user "7" give
            // "2_5_9_7".
            optionID = order + "_" + dbOptionObj.choiceID + "_" + dbOptionObj.questionID + "_" + dbOptionObj.testScheduleUserId;
        } else {
            optionID = dbOptionObj.choiceID + "_" + dbOptionObj.questionID + "_" + dbOptionObj.testScheduleUserId;
        }
        return optionID;
    }

    /**
     * THis method is used to create object of type ExcelTestQuestion using question type value from
     * local database.
     *
     * @param qtype
     */
    public ExcelTestQuestion getExcelQuestionBasedOnType(final String qtype) {
        // Matching ignores case. A null or unknown type gives an UnSupportedQuestion, so this
        // method never returns null.
        ExcelTestQuestion question = null;
        if (ExcelTPConstant.QUESTION_TYPE.MULTIPLE_RESPONSE.getDBVal().equalsIgnoreCase(qtype)) {
            question = new MultipleResponseQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.MULTIPLE_CHOICE.getDBVal().equalsIgnoreCase(qtype)) {
            question = new MultipleChoiceQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.TRUE_FALSE.getDBVal().equalsIgnoreCase(qtype)) {
            question = new TrueOrFalseQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.SCRAMBLED_WORDS.getDBVal().equalsIgnoreCase(qtype)) {
            question = new WordsScrambleQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING.getDBVal().equalsIgnoreCase(qtype)) {
            question = new MatchTheFollowingQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS.getDBVal().equalsIgnoreCase(qtype)) {
            question = new FillInTheBlanksQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.TAP_AND_DRAG.getDBVal().equalsIgnoreCase(qtype)) {
            question = new TapAndDragQuestion(context);
        } else if (ExcelTPConstant.QUESTION_TYPE.ESSAY.getDBVal().equalsIgnoreCase(qtype)) {
            question = new EssayQuestion(context);
        } else {
            question = new UnSupportedQuestion(context);
        }
        return question;
    }

    /**
     * This method is used to create an object of ExcelTest from DbTest by fetching all values of fields of DbTest model
     * and copying them to same field names in ExcelTest, so that it becomes easy to access test field using ExcelTest.
     *
     * @param currentTest
     */
    private ExcelTest convertTestDBmodel(DbTest currentTest) {
        ExcelTest test = null;

        if (currentTest != null) {
            try {
                test = new ExcelTest();
                test.testID = currentTest.testID;
                test.testName = currentTest.testName;
                test.scheduleUserID = currentTest.scheduleUserID;
                test.testScheduleID = currentTest.testScheduleID;
                test.description = currentTest.description;
                test.totalMarks = currentTest.totalMarks;
                test.startDate = currentTest.startDate;
                test.endDate = currentTest.endDate;
                test.totalQuestion = currentTest.totalQuestion;
                test.typeId = currentTest.typeId;
                test.maxDuration = currentTest.maxDuration;
                test.remainingDuration = currentTest.remainingDuration;
                test.numOfAttemptsAllowed = currentTest.numOfAttemptsAllowed;
                test.attempts = currentTest.attempts;
                test.numOfSubmitsAllowed = currentTest.numOfSubmitsAllowed;
                test.submits = currentTest.submits;
                test.testStatus = currentTest.testStatus;
                test.testAttemptedDuration = currentTest.testAttemptedDuration;
                test.preferences = setTestPreferences(currentTest.testPreference);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return test;
    }

    /**
     * This method is used to fill the shared ExcelTestPreferences instance from local database, and store the values
     * for each preference to respective fields of ExcelTestPreferences
     *
     * @param testPreferenceList
     */
    private ExcelTestPreferences setTestPreferences(List<DbTestPreference> testPreferenceList) {
        // This fills a shared instance, so any preference not listed for this test keeps whatever
        // value was set earlier. Names not matched by a case are ignored. parseBoolean is true
        // only for "true" in any case, and null gives false.
        ExcelTestPreferences preferences = ExcelTestPreferences.getPreferenceInstance();
        for (DbTestPreference preference : testPreferenceList) {
            // A null pName makes the switch throw NullPointerException, which convertTestDBmodel
            // catches, and it then returns null.
            switch (preference.pName) {
                case "shouldAnswerAll":
                    preferences.setAllQuestionShouldBeAnswered(Boolean.parseBoolean(preference.pValue));
                    break;
                case "displayMaxMarksForAll":
                    preferences.setScoreShouldBeDisplayForAll(Boolean.parseBoolean(preference.pValue));
                    break;
                case "canSeeAnsweredQuestion":
                    preferences.setAnsweredQuesShouldBeSeen(Boolean.parseBoolean(preference.pValue));
                    break;
                case "enableFeedBack":
                    preferences.setFeedBackEnabled(Boolean.parseBoolean(preference.pValue));
                    break;
                case "enableHints":
                    preferences.setHintsEnabled(false);
                    break;
                case "enableBookmarks":
                    preferences.setBookmarksEnabled(Boolean.parseBoolean(preference.pValue));
                    break;
                case "displayCorrectAnswerForAll":
                    preferences.setCorrectAnswerShouldDisplayForAll(Boolean.parseBoolean(preference.pValue));
                    break;
                case "displayCorrectAnswerAtEnd":
                    preferences.setCorrectAnswerShouldDisplayAtEnd(Boolean.parseBoolean(preference.pValue));
                    break;
                case "allowQuestionSkipping":
                    preferences.setAllowSkipping(Boolean.parseBoolean(preference.pValue));
                    break;
                case "enableTestTimer":
                    preferences.setTestTimerEnable(Boolean.parseBoolean(preference.pValue));
                    break;
                case "enableQuestionTimer":
                    preferences.setQuestionTimerEnable(Boolean.parseBoolean(preference.pValue));
                    break;
            }
        }
        return preferences;
    }


    /**
     * Restores the user selections and bookmarks saved in shared preferences (keyed by test schedule user id
     * and question id) onto the given questions.
     */
    public ArrayList<ExcelTestQuestion> readSharedPreference(ArrayList<ExcelTestQuestion> qList) {
        // The stored JSON has the shape {testScheduleUserId: {questionID: {"isBookmarked",
        // "optionData": [{"optionID", "optionText", "displayOrder", "userEnteredText",
        // "answerOrder"}]}}}, which is the same layout that updateSharedPreference writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("TestPlayerData", Context.MODE_PRIVATE);
        try {
            String backUpJsonString = sharedPreferences.getString("TestPlayerJson", "");
            if (!backUpJsonString.isEmpty()) {
                JSONObject jsonObject = new JSONObject(backUpJsonString);
                // Every question is looked up under the first question's testScheduleUserId, so
                // all questions passed in are expected to share one user id. An empty list makes
                // get(0) throw IndexOutOfBoundsException, which is not caught here.
                JSONObject jsonObject1 = jsonObject.optJSONObject(qList.get(0).testScheduleUserId);
                if (jsonObject1 != null) {
                    for (ExcelTestQuestion excelTestQuestion : qList) {
                        JSONObject jsonObject2 = (JSONObject) jsonObject1.opt(excelTestQuestion.questionID);
                        if (jsonObject2 != null) {
                            boolean isBookMark = jsonObject2.optBoolean("isBookmarked");
                            // If a stored question has no "optionData", get throws JSONException.
                            // The catch below then ends the restore for all later questions, while
                            // earlier questions keep what was already applied.
                            JSONArray jsonArray = (JSONArray) jsonObject2.get("optionData");
                            List<ExcelOption> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
                                ExcelOption option = new ExcelOption();
                                option.choiceID = jsonObject3.optString("optionID");
                                option.questionChoiceText = jsonObject3.optString("optionText");
                                option.choiceDisplayOrder = jsonObject3.optInt("displayOrder");
                                option.userEnteredText = jsonObject3.optString("userEnteredText");
                                option.answerOrder = jsonObject3.optString("answerOrder");
                                list.add(option);
                                // optString returns "" when the key is absent, so a question
                                // counts as attempted only if at least one stored option has a
                                // non-empty optionID.
                                if (!option.choiceID.isEmpty())
                                    excelTestQuestion.attempted = true;
                            }

                            excelTestQuestion.updateUserSelection(list);
                            excelTestQuestion.getUserSelection();
                            excelTestQuestion.bookmarked = isBookMark;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qList;
    }

    /**
     * THis method returns all questions list contains all the questions fetched from local
     * database, converted to view binded objects.
     */
    public List<ExcelTestQuestion> getQuestionList() {
        return qList;
    }

    /**
     * This method returns ExcelTest object which comprises all the information's about the Test fetched from
     * local database.
     */
    public ExcelTest getTest() {
        return excelTest;
    }

    /**
     * THis method returns all the section list from local database.
     */
    public ArrayList<Section> getSectionList() {
        return sectionList;
    }


    @Override
    public void update(Observable observable, Object data) {
        ExcelTestQuestion question = (ExcelTestQuestion) observable;
        if (data != null) {
            MovementOfScrambleView d = (MovementOfScrambleView) data;
            // Media start and stop events are checked first and take priority over the
            // type-specific handling below. Any non-null data must be a MovementOfScrambleView, or
            // the cast throws ClassCastException.
            if (d.isLaunchingMedia || d.isStoppedMedia) {
                Message.obtain(handler, TestPlayerConstants.START_PAUSE_TIMER, data).sendToTarget();
                return;
            }
        }

        // Scramble and match-the-following movements are only passed on to the handler. They do
        // not update the attempted state and are not saved to shared preferences.
        if (question.questionType == ExcelTPConstant.QUESTION_TYPE.SCRAMBLED_WORDS && data != null) {
            MovementOfScrambleView d = (MovementOfScrambleView) data;
            Message.obtain(handler, 10, d).sendToTarget();
            return;
        } else if (question.questionType == ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING && data != null) {
            MovementOfScrambleView d = (MovementOfScrambleView) data;
            Message.obtain(handler, 10, d).sendToTarget();
            return;
        }

        // This point is reached when data is null, or when data comes from a question of another
        // type. The UI is updated first, then the state is saved, and only after that does the
        // handler receive the question.
        updateUI(question.attempted, question.questionID);
        updateSharedPreference(question);
        Message.obtain(handler, TestPlayerConstants.UPDATE_MAIN_QUESTION_LIST, question).sendToTarget();
    }

    /**
     * Saves the question's current state as JSON in shared preferences, grouped by test schedule user id.
     */
    public void updateSharedPreference(ExcelTestQuestion question) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TestPlayerData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            String backUpJsonString = sharedPreferences.getString("TestPlayerJson", "");
            if (backUpJsonString.isEmpty()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put(question.questionID, question.getJSON());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(question.testScheduleUserId, jsonObject1);
                editor.putString("TestPlayerJson", jsonObject.toString());
            } else {
                // The new state is merged into the existing JSON. Entries for other users and
                // other questions are kept, and an existing entry for the same questionID is
                // replaced. If the stored string is not valid JSON, the exception is caught and
                // nothing is saved.
                JSONObject jsonObject = new JSONObject(backUpJsonString);
                JSONObject jsonObject1 = jsonObject.optJSONObject(question.testScheduleUserId);
                if (jsonObject1 == null) {
                    jsonObject1 = new JSONObject();
                }
                jsonObject1.put(question.questionID, question.getJSON());
                jsonObject.put(question.testScheduleUserId, jsonObject1);
                editor.putString("TestPlayerJson", jsonObject.toString());
            }
            // commit writes to storage synchronously on the calling thread. Its boolean result is
            // not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * What is sent is the attempted flag and the question id, with ANSWERED_QUESTION for attempted
     * and PROGRESS_QUESTION for not attempted.
     */
    public void updateUI(boolean isAttempted, String questionID) {
        if (isAttempted)
            Message.obtain(handler, TestPlayerConstants.ANSWERED_QUESTION, questionID).sendToTarget();
        else
            Message.obtain(handler, TestPlayerConstants.PROGRESS_QUESTION, questionID).sendToTarget();
    }
}
