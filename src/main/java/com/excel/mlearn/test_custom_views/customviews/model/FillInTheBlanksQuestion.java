/*
 * Renders a fill-in-the-blanks question as a scrolling layout of question text, blanks and a
 * hidden solution panel, keeps each blank's typed text in optionsCopy, and turns that text into
 * JSON for submission. renderView builds the views and arms onCreateEditText; GenericTextWatcher
 * copies edits back into the matching option, recounts attempted through setIsAttempted and
 * notifies observers; refreshView clears the entries. updateView and showHideSolution switch each
 * blank between the user's entry and the correct answer and, in review mode, lock the blanks and
 * mark them right or wrong.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.excel.mlearn.R;
import com.excel.mlearn.test_custom_views.customviews.DynamicViewGeneratorFIB;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;
import com.excel.mlearn.test_custom_views.tapanddrag.QustionTypes;
import com.excel.mlearn.test_custom_views.tapanddrag.TapAndDragInShadow;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillInTheBlanksQuestion extends ExcelTestQuestion {

    private static final int FRIST_LAYOUT_WEIGHT = 7;

    private static final int SECOND_LAYOUT_WEGHT = 2;

    /**
     * Set by renderView and cleared by the first afterTextChanged that passes its checks, so that
     * first change recounts attempted without notifying observers.
     */
    private boolean onCreateEditText;

    /**
     * Fixes the type to fill-in-the-blanks and the preference to case-sensitive; updateView
     * compares answers with String.equals, so "Paris" and "paris" differ.
     */
    public FillInTheBlanksQuestion(Context context) {
        this.context = context;
        this.questionType = ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS;
        this.questionPreference = ExcelTPConstant.FIB_PREFERENCE.CASE_SENSITIVE;
    }

    @Override
    protected void renderView(ViewGroup parendVieGrp) {
        this.onCreateEditText = true;
        LinearLayout mainLayout = divideScreenIntoTwo(context);
        mainLayout.setId(123);
        ScrollView sctollView = DynamicViewGeneratorFIB.getScrollView(context);
        sctollView.setTag("_scroll");
        // For the fill-in-the-blanks type divideScreenIntoTwo adds a single child, so index 0 is
        // the question area.
        RelativeLayout matchLayoutOne = (RelativeLayout) mainLayout.getChildAt(0);
        matchLayoutOne.addView(sctollView);

        RelativeLayout rlSctollChildLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams ruleSctollChildLayout = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlSctollChildLayout.setLayoutParams(ruleSctollChildLayout);
        sctollView.addView(rlSctollChildLayout);


        RelativeLayout rlQuestionAndMarksLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams ruleQuestionAndMarksLayout = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ruleQuestionAndMarksLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlQuestionAndMarksLayout.setLayoutParams(ruleQuestionAndMarksLayout);
        // The id is needed because the solution layout's BELOW rule refers to it; without it both
        // layouts would sit at the top and overlap.
        rlQuestionAndMarksLayout.setId(5436);
        rlSctollChildLayout.addView(rlQuestionAndMarksLayout);


        RelativeLayout rlSolutionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams ruleSolutionLayout = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ruleSolutionLayout.addRule(RelativeLayout.BELOW, rlQuestionAndMarksLayout.getId());
        rlSolutionLayout.setLayoutParams(ruleSolutionLayout);
        rlSctollChildLayout.addView(rlSolutionLayout);

        // Fills the top layout from optionsCopy; updateView later expects each blank to be an
        // EditText found by its option's choiceID tag.
        renderQuestionAndMarks(rlQuestionAndMarksLayout, this, this.optionsCopy);

        RelativeLayout matchLayoutTwo;
        // Only for other question types: the second pane gets the options as text views, handed
        // with the scroll content to TapAndDragInShadow.
        if (this.questionType != ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS) {
            matchLayoutTwo = (RelativeLayout) mainLayout.getChildAt(1);
            ScrollView wrapPanel = DynamicViewGeneratorFIB.addTextViews(context, this.optionsCopy);
            matchLayoutTwo.addView(wrapPanel);
            TapAndDragInShadow tapAndDragInShadow = new TapAndDragInShadow(rlSctollChildLayout,
                    matchLayoutTwo, context, QustionTypes.DRAG_AND_TAP);

            tapAndDragInShadow.renderView();
        } else {
            matchLayoutTwo = null;
        }

        UniversalWrapPanel wrapPanelSolutionLayout;
        if (this.questionType == ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS) {
            renderSolutionLayout(rlSolutionLayout);
            // The cast needs renderSolutionLayout to have added a UniversalWrapPanel tagged
            // questionID plus "_solutionLayout"; if none is found, the setVisibility below throws
            // NullPointerException.
            wrapPanelSolutionLayout = (UniversalWrapPanel) rlSolutionLayout
                    .findViewWithTag(this.questionID + "_solutionLayout");
        } else {
            renderSolutionLayout(matchLayoutTwo);
            wrapPanelSolutionLayout = (UniversalWrapPanel) matchLayoutTwo
                    .findViewWithTag(this.questionID + "_solutionLayout");
        }
        wrapPanelSolutionLayout.setVisibility(View.GONE);

        // Any value other than VISIBLE makes the blanks show the user's own entries rather than
        // the answers.
        updateView(mainLayout, this.optionsCopy, View.INVISIBLE);
        parendVieGrp.addView(mainLayout);
    }


    /**
     * retrn original options or user selection list
     *
     * @return
     */
    @Override
    public List<ExcelOption> getUserSelection() {
        // Returns the field itself, so callers that change the list change the question's state.
        return this.optionsCopy;
    }

    /**
     * Update the user selected options on choice selection
     *
     * @param option
     */
    @Override
    public void updateUserSelection(List<ExcelOption> option) {
        // The argument is not read: attempted is recounted from optionsCopy, which the watcher
        // already updates.
        setIsAttempted();
    }

    @Override
    public QuestionEvaluation getTotalMarks() {
        // No scoring is done here: a new QuestionEvaluation from its no-argument constructor is
        // returned on every call.
        return new QuestionEvaluation();
    }

    /**
     * Calculate and set which question was attempted
     */
    public void setIsAttempted() {
        // Any one non-empty blank makes the question attempted; for example, entries "", null and
        // "x" give true, while all empty or null give false. The refresh button is redrawn after
        // each recount.
        this.attempted = false;
        for (ExcelOption excelOption : this.optionsCopy) {
            if (excelOption.userEnteredText != null
                    && !excelOption.userEnteredText.isEmpty()) {
                this.attempted = true;
            }
        }
        this.renderRefreshButton();
    }

    @Override
    public void refreshView() {
        // Does nothing when optionsCopy is null or empty. Null entries stay null and others become
        // "", and updateView then shows both as empty blanks before observers are told.
        this.attempted = false;
        if (this.optionsCopy != null && this.optionsCopy.size() > 0) {
            for (int i = 0; i < this.optionsCopy.size(); i++) {
                if (this.optionsCopy.get(i).userEnteredText != null) {
                    this.optionsCopy.get(i).userEnteredText = "";
                }
            }

            this.updateView(this.parentContainerView, this.optionsCopy, View.INVISIBLE);
            this.attempted = false;
            setChanged();
            notifyObservers();
        }
    }


    /**
     * Builds a vertical LinearLayout; for fill-in-the-blanks it holds one full-size
     * RelativeLayout, while other types get a grey question pane weighted 7 added after a second
     * pane weighted 2.
     */
    public LinearLayout divideScreenIntoTwo(Context context) {
        LinearLayout llMainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rule = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llMainLayout.setLayoutParams(rule);
        llMainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout matchLayoutOne = new RelativeLayout(context);
        LinearLayout.LayoutParams ruleMatch = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (this.questionType != ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS) {
            matchLayoutOne.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        matchLayoutOne.setLayoutParams(ruleMatch);

        if (this.questionType != ExcelTPConstant.QUESTION_TYPE.FILL_IN_THE_BLANKS) {
            ruleMatch.weight = FRIST_LAYOUT_WEIGHT;
            RelativeLayout matchLayoutTwo = new RelativeLayout(context);
            LinearLayout.LayoutParams ruleMatch_2 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ruleMatch_2.weight = SECOND_LAYOUT_WEGHT;
            matchLayoutTwo.setLayoutParams(ruleMatch_2);
            llMainLayout.addView(matchLayoutTwo);
        }

        llMainLayout.addView(matchLayoutOne);
        return llMainLayout;
    }

    @Override
    public void showHideSolution(ViewGroup parendVieGrp, int visibility) {
        // Looks the panel up in parentContainerView; the parendVieGrp argument is not read.
        UniversalWrapPanel wrapPanelSolutionLayout = (UniversalWrapPanel)
                parentContainerView.findViewWithTag(this.questionID + "_solutionLayout");
        setActionLayout();

        if (wrapPanelSolutionLayout != null) {
            // Without a descriptive solution the panel becomes INVISIBLE, keeping its space but
            // showing nothing, whatever visibility was asked for.
            if (this.descriptiveSolution != null && !this.descriptiveSolution.isEmpty()) {
                wrapPanelSolutionLayout.setVisibility(visibility);
            } else {
                wrapPanelSolutionLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Passing the same visibility makes the blanks show the correct answers when VISIBLE and
        // the user's entries otherwise.
        updateView(parentContainerView, this.optionsCopy, visibility);
    }

    /**
     * Resolves the tick and cross drawables by name at run time; getIdentifier returns 0 when one
     * is absent, which leaves no icon.
     */
    public void updateView(ViewGroup parentView, List<ExcelOption> optionList, int visibility) {
        int wrongIcon = context.getResources().getIdentifier("ic_tp_wrong", "drawable", context.getPackageName());
        int correctIcon = context.getResources().getIdentifier("ic_tp_correct", "drawable", context.getPackageName());

        if (optionList != null && optionList.size() > 0) {
            for (int i = 0; i < optionList.size(); i++) {
                ExcelOption optionR = optionList.get(i);
                EditText editText = (EditText) parentView.findViewWithTag(optionR.choiceID);

                if (editText != null && this.isInReviewMode) {
                    // In review mode each blank first gets the wrong icon and switches to the
                    // correct icon only on an exact, case-sensitive match; for example, answer
                    // "Paris" with entry "paris" stays wrong.
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, wrongIcon, 0);
                    if (optionR.questionChoiceText != null && optionR.userEnteredText != null
                            && optionR.questionChoiceText.equals(optionR.userEnteredText)) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, correctIcon, 0);
                    }
                }

                if (editText != null) {
                    if (this.isInReviewMode) {
                        // Review mode locks the blank against clicks, focus and typing and gives
                        // it the plain background.
                        editText.setClickable(false);
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                        editText.setBackgroundResource(R.drawable.edittext_style_narmal);
                    }

                    String text;
                    // When VISIBLE, the blank shows the correct answer and, in review mode, the
                    // correct icon, so the "paris" case above would show "Paris" with a tick.
                    if (visibility == View.VISIBLE) {
                        // Solution is visible: show the correct answer
                        text = optionR.questionChoiceText;
                        if (this.isInReviewMode) {
                            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, correctIcon, 0);
                        }
                    } else {
                        text = optionR.userEnteredText;
                    }

                    if (text == null) {
                        text = "";
                    }
                    editText.setText(text);
                }
            }
        }
    }

    /**
     * Return Submittable object.
     *
     * @return submittableQuestionObject.
     */
    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {

        // Returns null when timeSpent would be zero, the question timer still equalling the test's
        // maximum.
        if (this.remainingQuestionTimerInSeconds == testMaxDurationInSeconds) {
            return null;
        }
        JSONObject submittableQuestionObject = new JSONObject();

        try {
            submittableQuestionObject.put("questionGUID", this.questionGUID);
            submittableQuestionObject.put("SectionCode", this.sectionID);
            submittableQuestionObject.put("attempted", this.attempted ? "1" : "0");
            submittableQuestionObject.put("validated", this.validated);
            submittableQuestionObject.put("bookmarked", this.bookmarked ? "1" : "0");
            // timeSpent is the maximum minus what remains; for example, 600 and 540 give 60
            // seconds.
            submittableQuestionObject.put("timeSpent", (testMaxDurationInSeconds - this.remainingQuestionTimerInSeconds));
            submittableQuestionObject.put("questionType", this.questionType.getDBVal());


            JSONArray jsonArray = new JSONArray();

            // Each non-empty blank becomes one key/value entry under its choiceID; an unattempted
            // question sends an empty array.
            if (this.attempted) {
                for (ExcelOption option : this.optionsCopy) {

                    if (option.userEnteredText != null && !option.userEnteredText.isEmpty()) {
                        JSONObject innerObject = new JSONObject();
                        innerObject.put("key", option.choiceID);
                        innerObject.put("value", parseForSpecialCharacter(option.userEnteredText));
                        jsonArray.put(innerObject);
                    }
                }

            }
            submittableQuestionObject.put("userResponse", jsonArray);

        } catch (Exception e) {
            // A JSON error is only printed, and the object is returned with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        return submittableQuestionObject;
    }


    /**
     * A null input is returned as null. replaceAll takes regular expressions, and none of these
     * five characters is special in one.
     */
    private String parseForSpecialCharacter(String stringToParse) {
        if (stringToParse != null) {//CHECKSTYLE:OFF
            // The ampersand is replaced first so that the entities added by later replacements are
            // not escaped again. For example, "a<b" becomes "a&lt;b".
            if (stringToParse.contains("&"))
                stringToParse = stringToParse.replaceAll("&", "&amp;");
            if (stringToParse.contains("<"))
                stringToParse = stringToParse.replaceAll("<", "&lt;");
            if (stringToParse.contains(">"))
                stringToParse = stringToParse.replaceAll(">", "&gt;");
            if (stringToParse.contains("\""))
                stringToParse = stringToParse.replaceAll("\"", "&quot;");
            if (stringToParse.contains("'"))
                stringToParse = stringToParse.replaceAll("'", "&apos;");


        }
        return stringToParse;
    }


    /**
     * Copies one blank's text into its option in optionsCopy after each change, unless in review
     * mode, then recounts attempted and notifies observers.
     */
    public class GenericTextWatcher implements TextWatcher {

        private EditText mEditText;
        int oldlength = 0;
        boolean mEditing;


        public GenericTextWatcher(EditText editText, boolean mEditing) {
            super();
            this.mEditText = editText;
            oldlength = 0;
            this.mEditing = mEditing;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The EditText's tag is taken as the choiceID, so each watched blank must carry a
            // non-null tag.
            String thisID = mEditText.getTag().toString();
            String currentText = mEditText.getText().toString();
            // This probe option is only used to locate the stored one through ExcelOption.equals
            // in contains and indexOf.
            ExcelOption excelOption = new ExcelOption();
            excelOption.choiceID = thisID;
            excelOption.questionChoiceText = currentText;

            if (!isInReviewMode) {
                if (FillInTheBlanksQuestion.this.optionsCopy.contains(excelOption)) {

                    int indexOfTag = FillInTheBlanksQuestion.this.optionsCopy.indexOf(excelOption);
                    ExcelOption excelOptionFromOptionsCopy = FillInTheBlanksQuestion.this
                            .optionsCopy.get(indexOfTag);

                    // When the field and the stored entry are both empty the change is ignored,
                    // with no recount and no notification; the stored userEnteredText must be
                    // non-null when the field is empty, since its length is read.
                    if (currentText.length() != 0 || excelOptionFromOptionsCopy.userEnteredText.length() != 0) {

                        excelOptionFromOptionsCopy.userEnteredText = currentText.equals(null) ? "" : currentText;


                    } else
                        return;

                }
                // Also reached when no stored option matches the probe, in which case nothing is
                // copied but attempted is still recounted.
                FillInTheBlanksQuestion.this.setIsAttempted();

                // The first qualifying change after renderView clears onCreateEditText instead of
                // notifying; later changes mark the question changed and notify its observers.
                if (!onCreateEditText) {
                    setChanged();
                    notifyObservers();
                } else {
                    onCreateEditText = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
