/*
 * Builds the Android views for fill-in-the-blank questions in code. renderOptionView splits the
 * option text on whitespace and turns each token into a view inside one UniversalWrapPanel. The
 * keyword EDIT becomes an editable blank, TABLE and the three media keywords become a rendered
 * table or media view, and any other word becomes a label. Blanks are numbered in the order they
 * appear, and that number ties each EditText to the matching entry of testChoice. The other
 * methods build containers: a two-part weighted question and option layout, a scroll view, padded
 * relative layouts and a scrollable panel of bordered option labels.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelOption;
import com.excel.mlearn.test_custom_views.customviews.model.FillInTheBlanksQuestion;
import com.excel.mlearn.test_custom_views.customviews.model.UniversalWrapPanel;

import java.util.List;

import org.json.JSONObject;

/**
 * This class create Options View Dynamically for Fill In The Blanks questions.
 */
public class DynamicViewGeneratorFIB {

    /**
     * These are the tokens renderOptionView compares against. TEST_TABLE_VIEW and TEST_EDIT_TEXT
     * hold different values from the same-named constants in ExcelTPConstant, and only the values
     * here are matched.
     */
    public static final String TEST_TABLE_VIEW = "TABLE";
    public static final String TEST_IMAGE_VIEW = "testImage";
    public static final String TEST_VIDEO_VIEW = "testVideo";
    public static final String TEST_AUDIO_VIEW = "testAudio";
    public static final String TEST_EDIT_TEXT = "EDIT";

    /**
     * Creates View for a FIB Options.
     *
     * @param optionText Populate option with text.
     * @param con        context
     * @param ent        {@link View.OnClickListener}
     * @param question   {@link FillInTheBlanksQuestion}
     * @param matrixList {@link List} of {@link ExcelOption}.
     * @param testChoice {@link List} of {@link ExcelOption} already entered for the blanks.
     * @return {@link RelativeLayout}
     */
    //Dynamically creates Row Views based on optionText.
    public static RelativeLayout renderOptionView(String optionText, Context con, View.OnClickListener ent,
                                                  final FillInTheBlanksQuestion question, List<ExcelOption> matrixList,
                                                  List<ExcelOption> testChoice)
    {

        // Root container. Every token view goes into the single wrap panel that is added to it at
        // the end, even when the option text is empty.
        RelativeLayout scrollTable = new RelativeLayout(con);
        scrollTable.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollTable.setTag(ExcelTPConstant.SCROLL_LAYOUT);
        scrollTable.setBackgroundColor(Color.WHITE);

        // Screen density, used to turn the pixel value of R.dimen.SP_15 back into a
        // density-independent size. For example, 30 px at density 2.0 gives 15, truncated to an
        // int.
        float density = con.getResources().getDisplayMetrics().density;

        UniversalWrapPanel universalWrapPanel = new UniversalWrapPanel(con, null);

        // Guards the split, because "".split returns one empty token, which would otherwise become
        // an empty label.
        if (optionText.length() > 0)
        {
            //If question has any one blank to edit text then following code gives index map to the which blank in content the particular EditText is.
            //0 refers the first blank, similarly 1 refers the Second blank and so on.
            Integer editIndex = 0;

            // Splitting on runs of whitespace turns "Paris is EDIT of France" into five tokens.
            // Each word becomes its own view and the blank sits between them.
            String[] optionTextList = optionText.split("\\s+");

            for (String aPromptTextList : optionTextList)
            {
                String aText = aPromptTextList.trim();
                if (aText.equals(TEST_EDIT_TEXT))
                {
                    EditText editText = new EditText(con);
                    editText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    editText.setPadding(10, 10, 10, 10);
                    editText.setTextSize((int) (con.getResources().getDimension(R.dimen.SP_15) / density));
                    editText.setTextColor(Color.BLACK);
                    editText.setMinHeight(0);
                    editText.setMinWidth(0);
                    // Five ems wide and kept to a single line, so a blank keeps a fixed width
                    // whatever is typed into it.
                    editText.setEms(5);
                    editText.setLines(1);
                    editText.setSingleLine();

                    // The Integer tag is the blank's index among EDIT tokens only. In "EDIT and
                    // EDIT" the blanks get 0 and 1, and the word "and" takes no index.
                    editText.setTag(editIndex);

                    TextView textView = null;
                    // A stored answer is restored only when testChoice has a non-null entry at
                    // this blank's index. A shorter list leaves the later blanks empty.
                    if (testChoice.size() > editIndex && testChoice.get(editIndex) != null) {
                        editText.setText(testChoice.get(editIndex).questionChoiceText);
                        textView = new TextView(con);
                        // The badge id is the choice ID plus 1000, so choiceID "7" gives id 1007.
                        // choiceID must parse as an int, or parseInt throws NumberFormatException,
                        // which nothing here catches.
                        textView.setId(Integer.parseInt(testChoice.get(editIndex).choiceID) + 1000);
                        textView.setText(testChoice.get(editIndex).choiceID+"-badge");
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        textView.setTag(rp);
                    }

                    // Replaces the size set above. The value is the dimension in pixels, which
                    // setTextSize takes as px.
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, con.getResources().getDimension(R.dimen.SP_7));
                    editText.setTextColor(con.getResources().getColor(R.color.subHeadingTextColor));
                    // question.new makes the watcher an inner instance bound to this question
                    // object, and it receives this EditText and the flag false.
                    editText.addTextChangedListener( question.new GenericTextWatcher(editText, false));

                    // Measured at its natural size before it is added, so its measured width and
                    // height are already set when the wrap panel receives it.
                    editText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    // Incremented only after an EDIT token, so blank indexes run 0, 1, 2 in
                    // content order with no gaps.
                    editIndex++;

                    // When a badge exists, it is added right after its blank so the two stay next
                    // to each other in the panel.
                    universalWrapPanel.addView(editText);
                    if (textView != null) {
                        universalWrapPanel.addView(textView);
                    }
                } else if (aText.equals(TEST_TABLE_VIEW))
                {
                    try
                    {
                        // The table content is a fixed JSON literal, so every TABLE token renders
                        // the same table whatever the question is.
                        String tablePayLoad = "{\"maxCharInTable\":10,"+
                        "\"tableContent\":[[[{\"columnText\":\"remain\"},{\"columnText\":\"success\"},{\"columnText\":\"of\"}],"+
                        "[{\"columnText\":\"the\"},{\"columnText\":\"compensate\"},{\"columnText\":\"competent\"}]]]}";
                        JSONObject jsonTable = new JSONObject(tablePayLoad);
                        LinearLayout layoutTable = new LinearLayout(con);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutTable.setLayoutParams(layoutParams);
                        layoutTable.setGravity(Gravity.CENTER_HORIZONTAL);
                        layoutTable.setBackgroundColor(Color.WHITE);
                        QuestionTableRendering questionTableRendering = new QuestionTableRendering(con);
                        // renderTable receives the empty LinearLayout, the number 1, the context
                        // and the parsed JSON. The view it returns, not layoutTable, is what goes
                        // into the panel.
                        View oView = questionTableRendering.renderTable(layoutTable, 1, con, jsonTable);
                        universalWrapPanel.addView(oView);

                    } catch (Exception e)
                    {
                        // A failure while parsing or rendering the table is printed and this token
                        // is dropped. The remaining tokens still render.
                        e.printStackTrace();
                    }
                } else if (aText.equals(TEST_IMAGE_VIEW))
                {
                    // Images are rendered with an empty source string and no click listener.
                    // Unlike video and audio, they go into the panel without a centering wrapper.
                    MediaRendering mediaRendering = MediaRendering.getMediaRendering(con);
                    String ijs = "";
                    View v = mediaRendering.renderMedia(ijs, TEST_IMAGE_VIEW, null);
                    universalWrapPanel.addView(v);
                }
                else if (aText.equals(TEST_VIDEO_VIEW))
                {
                    MediaRendering mediaRendering = MediaRendering.getMediaRendering(con);
                    String ijs = "";
                    // Video and audio views are placed in a full-width, horizontally centered
                    // LinearLayout, and they receive the caller's click listener ent.
                    LinearLayout ll = new LinearLayout(con);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
                    ll.setBackgroundColor(Color.WHITE);
                    View v = mediaRendering.renderMedia(ijs, TEST_VIDEO_VIEW, ent);
                    ll.addView(v);
                    universalWrapPanel.addView(ll);
                }
                else if (aText.equals(TEST_AUDIO_VIEW))
                {
                    MediaRendering mediaRendering = MediaRendering.getMediaRendering(con);
                    String ijs = "";
                    LinearLayout ll = new LinearLayout(con);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
                    ll.setBackgroundColor(Color.WHITE);
                    View v = mediaRendering.renderMedia(ijs, TEST_AUDIO_VIEW, ent);
                    ll.addView(v);
                    universalWrapPanel.addView(ll);
                }else {
                    // Any other token becomes a label. The 10 px left padding separates the words,
                    // because the split removed the whitespace between them.
                    TextView questionTextLabel = new TextView(con);
                    questionTextLabel.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    questionTextLabel.setPadding(10, 0, 0, 0);
                    questionTextLabel.setTextSize((int) (con.getResources().getDimension(R.dimen.SP_15) / density));
                    questionTextLabel.setText(aText);
                    questionTextLabel.setMinHeight(0);
                    questionTextLabel.setMinWidth(0);

                    questionTextLabel.setBackgroundColor(Color.WHITE);
                    questionTextLabel.setTextColor(con.getResources().getColor(R.color.heading_text_color));

                    // Replaces the size set above, using the pixel value of the dimension as px.
                    questionTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, con.getResources().getDimension(R.dimen.SP_8));
                    questionTextLabel.setText(aText);
                    questionTextLabel.setGravity(Gravity.CENTER);
                    questionTextLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    universalWrapPanel.addView(questionTextLabel);
                }
            }
        }
        // Added even when no token produced a view, so callers always get a root holding one wrap
        // panel.
        scrollTable.addView(universalWrapPanel);

        return scrollTable;
    }

    /**
     * Use to create a LinearLayout to divide screen into Question and option layout.
     */
    public static LinearLayout divideScreenIntoTwo(Context con, float qWeight, float oWeight)
    {
        // Outer vertical layer tagged "_questionLayout". Its first child is the question area and
        // its second is the option area, in the order they are added below.
        LinearLayout questionLayer = new LinearLayout(con);
        questionLayer.setTag("_questionLayout");
        questionLayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        questionLayer.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout questionTextLayer = new RelativeLayout(con);
        LinearLayout.LayoutParams qParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both children ask for MATCH_PARENT, so the vertical LinearLayout sets their heights from
        // the weights qWeight and oWeight.
        qParams.weight = qWeight;
        questionTextLayer.setLayoutParams(qParams);
        questionTextLayer.setBackgroundColor(Color.parseColor("#ffffff"));


        RelativeLayout optionLayer = new RelativeLayout(con);
        LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        oParams.weight = oWeight;
        optionLayer.setLayoutParams(oParams);
        optionLayer.setBackgroundColor(Color.WHITE);

        questionLayer.addView(questionTextLayer);
        questionLayer.addView(optionLayer);

        return questionLayer;
    }

    public static ScrollView getScrollView(Context con){
        ScrollView scrollView = new ScrollView(con);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    public static RelativeLayout getRelativeLayout(Context con, boolean isMatchParent ) {
        RelativeLayout relativeLayout = new RelativeLayout(con);
        // Gives a full-size container when isMatchParent is true. Otherwise it gives a
        // wrap-content cell padded 8 px left and right and 5 px top and bottom, which is how
        // addTextViews uses it for each option.
        if(isMatchParent) {
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }else {
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            relativeLayout.setPadding(8, 5, 8, 5);
        }

        return relativeLayout;
    }

    /**
     * Nests a scroll view, a full-size relative layout and a wrap panel, then adds one padded cell
     * per option in list order. An empty list returns this structure with an empty panel.
     */
    public static ScrollView addTextViews(Context con, List<ExcelOption> matrixList) {

        float density = con.getResources().getDisplayMetrics().density;

        ScrollView scrollView = getScrollView(con);
        RelativeLayout relativeLayout = getRelativeLayout(con, true);

        UniversalWrapPanel universalWrapPanel = new UniversalWrapPanel(con, null);
        relativeLayout.addView(universalWrapPanel);
        scrollView.addView(relativeLayout);

        for (ExcelOption anOptionModelFIB : matrixList) {

            // Each option gets its own cell, so the cell's padding surrounds the bordered label.
            RelativeLayout rel = getRelativeLayout(con, false);

            TextView optionTextView = new TextView(con);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 6, 4, 2);
            optionTextView.setLayoutParams(layoutParams);
            optionTextView.setPadding(10, 10, 10, 10);
            // The size computed from SP_15 is replaced four lines later by the pixel value of
            // SP_7. The text and color are also set twice, and the later values are the ones that
            // stay.
            optionTextView.setTextSize((int) (con.getResources().getDimension(R.dimen.SP_15) / density));
            optionTextView.setText(anOptionModelFIB.questionChoiceText);
            optionTextView.setTextColor(Color.BLACK);
            optionTextView.setBackgroundResource(R.drawable.border_textview);
            optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, con.getResources().getDimension(R.dimen.SP_7));
            optionTextView.setTextColor(con.getResources().getColor(R.color.subHeadingTextColor));
            optionTextView.setText(anOptionModelFIB.questionChoiceText);
            optionTextView.setGravity(Gravity.CENTER);

            rel.addView(optionTextView);
            universalWrapPanel.addView(rel);

        }
        return scrollView;
    }
}
