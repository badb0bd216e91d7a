/*
 * Handles questions the app cannot answer. It shows the question text and marks plus an inflated
 * notice layout inside a scroll view, and it hides the solution panel. renderView creates the
 * scroll view before renderQuesNOptions, because that method attaches mainLayout to it at the end.
 * Submission and marks both return null, so the question carries no score, while refreshView
 * rebuilds optionsCopy from options and notifies observers.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.excel.mlearn.R;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnSupportedQuestion extends ExcelTestQuestion {

    /**
     * These view references are kept so clearMemory can release them. They stay null until
     * renderView runs.
     */
    private LinearLayout mainLayout = null;
    private RelativeLayout questionLayout = null,optionLayout = null;
    private ScrollView scroll = null;
    private boolean isFirst;


    public UnSupportedQuestion(Context context){
        this.context = context;
        questionType = ExcelTPConstant.QUESTION_TYPE.UN_SUPPORTED_QUESTION;
    }

    @Override
    public void clearMemory() {
        // The inner layouts are released before mainLayout, which holds them, and the superclass
        // then clears its own state.
        setNullToView(optionLayout);
        setNullToView(questionLayout);
        setNullToView(mainLayout);
        super.clearMemory();
    }

    @Override
    protected void renderView(ViewGroup viewToRender) {
        isFirst = true;

        //clear the container before rendering
        viewToRender.removeAllViews();

        //set the scroll view layout params which will hold the question layout
        scroll = new ScrollView(context);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The questionID-based tag lets other code find this question's scroll view with
        // findViewWithTag.
        scroll.setTag(questionID + "_scroll");
        viewToRender.addView(scroll);

        //add the question and options i.e. the question layout consisting of question ,the options and solution layout
        renderQuesNOptions();
        if (optionsCopy != null) {
            updateView(scroll, optionsCopy);
        }
    }

    private void renderQuesNOptions() {

        //this is the base layout having question layout ,option layout and solution layout
        mainLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(params);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        //question layout consisting of question and marks field
        questionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        questionLayout.setLayoutParams(params1);


        renderQuestionAndMarks(questionLayout, null, null);
        mainLayout.addView(questionLayout);


        // question option area - holds the "unsupported question" layout
        optionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(5, 5, 5, 5);
        optionLayout.setLayoutParams(params2);
        // renderOptionView adds to this field, so the layout must be created and configured before
        // that call.
        optionLayout.setTag(questionID + "_optionLayout");
        optionLayout.setPadding(3, 10, 3, 3);
        renderOptionView(questionID);
        mainLayout.addView(optionLayout);


        //solution layout...will be hidden
        renderSolutionLayout(mainLayout);
        // The cast and setVisibility assume renderSolutionLayout added a UniversalWrapPanel with
        // this tag. If it did not, findViewWithTag returns null and this line throws a
        // NullPointerException.
        UniversalWrapPanel solutionlLayout = (UniversalWrapPanel) mainLayout.findViewWithTag(questionID + "_solutionLayout");
        solutionlLayout.setVisibility(View.GONE);
        // mainLayout is attached to the scroll view only after all of its children have been
        // added.
        scroll.addView(mainLayout);

    }


    private void updateView(ViewGroup scrollView, List<ExcelOption>selectedOption){
    }

    private void renderOptionView(String optionId) {

        // Inflating with a null parent means the layout parameters of the XML root element are not
        // applied.
        View layout = LayoutInflater.from(context).inflate(R.layout.test_question_unsupported_layout, null);
        optionLayout.addView(layout);

   }

    @Override
    public void setOptions(List<ExcelOption> optionsCopy[]) {

    }

    @Override
    public List<ExcelOption> getUserSelection() {


        // Returns the optionsCopy reference itself, so changes the caller makes to the list affect
        // this question.
        return optionsCopy;
    }

    @Override
    public void updateUserSelection(List<ExcelOption> selectedOption) {

        // Entered text is copied position by position, so selectedOption must not be longer than
        // optionsCopy or get throws IndexOutOfBoundsException. Any non-empty list sets attempted,
        // and an empty list leaves it unchanged.
        for(int loop=0;loop<selectedOption.size();loop++)
        {
            optionsCopy.get(loop).userEnteredText = selectedOption.get(loop).userEnteredText;
                attempted=true;

        }

        renderRefreshButton();
    }

    @Override
    public void refreshView() {
        attempted = false;
        // A new ExcelOption is built from each entry of options, so later edits go to the new
        // objects rather than to the entries of options.
        optionsCopy = new ArrayList<>();
        for (ExcelOption excelOption : options) {
            optionsCopy.add(new ExcelOption(excelOption));
        }
        // setChanged marks the state as changed before notifyObservers runs, so that registered
        // observers are told about the reset.
        setChanged();
        notifyObservers();

    }

    @Override
    public QuestionEvaluation getTotalMarks() {
        // This question type gives no evaluation, so callers must handle a null result.
        return null;
    }

    @Override
    public void showHideSolution(ViewGroup viewToRender, int visibility) {
        // Only setActionLayout runs, whatever container and visibility are passed.
        setActionLayout();

    }

    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {
        // Always null, so this question never adds an answer record to a submission.
        return null;
    }

    @Override
    public JSONObject getSubmittableFeedbackObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("questionGUID", questionGUID);
            // The key here is sectionID and it carries sectionName. The choice-question answer
            // records use SectionCode with sectionID instead. userResponse is always an empty
            // array.
            jsonObject.put("sectionID", sectionName);
            jsonObject.put("questionType", questionType.getDBVal());
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("userResponse", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
