/*
 * Shows a word-ordering question: each option is a word box placed left to right in rows that
 * wrap, and the user drags words to reorder them. renderView posts a task that builds an optional
 * question header, a white word area and a solution area, and renderData then lays out the words
 * and records each one's home position in _textViews. The touch listener clamps the dragged word
 * inside the word area and looks for a word in the target row. It calls moveViews or
 * reArrangeAllViews to shift the other words, and on release correctSpaces re-packs every word,
 * writes the new positions into optionsCopy and notifies observers. The layout helpers share the
 * _occupiedWidth/_occupiedHeight cursor and rely on _outerlayout, which renderData leaves pointing
 * at the word area, so every re-render first steps to its parent.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.InvalidArgumentSizeException;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Private Class CustomView<br>
 * This class hold all the parameters required to render the scrambled words
 * <ol>
 * <li><b>originalTopMargin:</b> is the top margin of the textview</li>
 * <li><b>originalLeftMargin,</b> is the left margin of the textview</li>
 * <li><b>order,</b> is the sequence of textview in the structure</li>
 * <li><b>view,</b> is instance of the textview</li>
 * <li><b>text,</b> is the text on the textview</li>
 * <li><b>option,</b> an instance of {@link ExcelOption}</li>
 * <li><b>measuredWidth, measuredHeight:</b> width and height of the textview</li>
 * <li><b>originalOrder:</b> the order in which the textview was first rendered</li>
 * <li><b>indexTag:</b> the key identifying the textview in _textViews</li>
 * </ol>
 * <p>
 * <font color="#FF4500">Please set the Observers in the class where you are creating the object of the WordsScrambleQuestion by<br>
 * <strong>addObserver(your observer class object);</strong></font>
 * </p>
 */
public class WordsScrambleQuestion extends ExcelTestQuestion {

    /**
     * Tag put on the tick or cross image that review mode adds inside each word container.
     */
    private final String REVIEW_STATUS_IMAGE = "statusImage";

    /**
     * Despite the names, these hold pixel values: initializeBaseViewsAndValues and renderData
     * overwrite both with 5dp in pixels before any layout.
     */
    private int _leftMarginInDp = 10;
    private int _topMarginInDp = 10;
    /**
     * Layout cursor: _occupiedWidth is the left edge for the next word and _occupiedHeight the top
     * of the current row. renderData, reArrangeAllViews, moveViews and correctSpaces each reset it
     * before placing words.
     */
    private int _occupiedWidth = 0;
    private int _occupiedHeight = 0;
    /**
     * Word area that renderData fills. Its id 444 is what the solution area's BELOW rule refers
     * to.
     */
    private RelativeLayout _parentLayout = null;
    /**
     * Solution area, created anew on each renderData call, so callers detach the previous one
     * before re-rendering.
     */
    private RelativeLayout _solutionLayout = null;
    private int _10DP;
    /**
     * Top margin of the last row renderData laid out; getNearestNonNullTextView snaps a drop only
     * when it lands in this row.
     */
    private int _lastRowTopPoint;

    /**
     * Layout currently being built into. It starts as the host passed to renderView, becomes the
     * answer area in renderQues and ends as _parentLayout after renderData, which is why
     * re-rendering methods call getParent() on it first.
     */
    private RelativeLayout _outerlayout;

    /**
     * Keyed "_" + current position. TreeMap orders these strings lexically, so "_10" sorts before
     * "_2"; code that needs positional order looks up "_" + i in a counted loop instead of
     * iterating the map.
     */
    private TreeMap<String, CustomView> _textViews;
    /**
     * Measured height of the word area after rendering, used to seed the nearest-word search with
     * a distance larger than any in the area.
     */
    private int _parentViewHeight;
    /**
     * Row width: a word wraps to a new row when its right edge would pass this value.
     */
    private int _parentViewWidth;
    /**
     * Width of the narrowest word. A drag counts as a collision only within half of it, for
     * example within 40px when the narrowest word is 80px wide.
     */
    private int _minWidthOfView = 0;
    /**
     * True between the drag-start notice sent to observers and the matching release notice.
     */
    private boolean _notyfiedToLockSwipe = false;
    private int _5DP;
    /**
     * Bottom edge of the last row, used to clamp how far down a word can be dragged.
     */
    private int _bottomPoint;
    /**
     * Holds the dragged word's originalOrder, which does not change when the word is moved, so the
     * owner of a gesture stays identifiable after reindexing.
     */
    private int lastDraggedViewId = -1;//after a drag this is reset to -1 only after 400 milliseconds, till then touches on other views are ignored

    /**
     * True while the touched word is at normal scale.
     */
    private Boolean _isViewshrink = true;

    /**
     * Constructor of words scramble question
     *
     * @param context
     */
    public WordsScrambleQuestion(Context context) {
        // The context is kept for building every view, and correctSpaces later casts it to
        // Activity.
        this.context = context;
        this.questionType = ExcelTPConstant.QUESTION_TYPE.SCRAMBLED_WORDS;
    }

    @Override
    public void clearMemory() {
        // Each of the three layouts built here is handed to setNullToView before the base class
        // clears its own state.
        setNullToView(_parentLayout);
        setNullToView(_solutionLayout);
        setNullToView(_outerlayout);
        super.clearMemory();
    }

    @Override
    public void renderView(final ViewGroup questionOptionView) {
        // Posting defers the work until the host has been laid out. Before that its measured width
        // is 0, so in renderData every word would fail the row-width check and start its own row.
        questionOptionView.post(new Runnable() {
            @Override
            public void run() {
                _outerlayout = (RelativeLayout) questionOptionView;
                // Fresh map for this render; keys are filled by renderData as "_0", "_1" and so
                // on.
                _textViews = new TreeMap<String, CustomView>();
                initializeBaseViewsAndValues();
                // The first render shows the words in optionsCopy order with the solution hidden.
                renderData(optionsCopy, View.GONE);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // renderData leaves _outerlayout at the word area, so its parent is the layout that
        // receives the word area and the solution on re-render.
        _outerlayout = (RelativeLayout) _outerlayout.getParent();

        // Posted so the rebuild measures widths under the new configuration.
        _outerlayout.post(new Runnable() {
            @Override
            public void run() {
                // Visibility is read before the old solution area is detached, so the shown or
                // hidden state carries over to the new one.
                final int visibility = _solutionLayout.getVisibility();
                if (_solutionLayout != null && (((ViewGroup) _solutionLayout.getParent())) != null)
                    ((ViewGroup) _solutionLayout.getParent()).removeView(_solutionLayout);

                // Only review mode is redrawn here.
                if (isInReviewMode) {
                    // With the solution visible, the words are shown in the correct order. Each
                    // copy goes to slot answerOrder - 1 and takes answerOrder as its display
                    // order, so a word whose answerOrder is "3" lands at index 2. The list is
                    // pre-filled with blank options so set() works at any index, which requires
                    // each answerOrder to be between 1 and the option count.
                    if (visibility == View.VISIBLE) {
                        List<ExcelOption> optns = new ArrayList<ExcelOption>();
                        for (int i = 0; i < optionsCopy.size(); i++) {
                            optns.add(new ExcelOption());
                        }
                        for (ExcelOption option : optionsCopy) {
                            ExcelOption _option = new ExcelOption(option);
                            // Because display order now equals answerOrder, renderData's review
                            // check marks every word in this list with the correct icon.
                            _option.choiceDisplayOrder = Integer.valueOf(_option.answerOrder);

                            optns.set(Integer.valueOf(_option.answerOrder) - 1, _option);
                        }

                        renderData(optns, visibility);
                    } else {
                        // With the solution hidden, the user's own order is shown with a tick or
                        // cross per word.
                        renderData(optionsCopy, visibility);
                    }
                }
            }
        });

    }

    /**
     * Set Options to the ScrambledWordsQuestion object<br>
     * Here, options are set to 2 references, first one is the exact reference of the passed options,
     * i.e, whatever is changes made in the passed reference will directly reflect in the options,
     * while optionCopy is a copy of the options
     *
     * @param optionsObj List<{@link ExcelOption}>
     */
    @Override
    public void setOptions(List<ExcelOption>... optionsObj) {
        // Exactly one list is expected. The exception thrown for any other count is caught at
        // once, so execution continues without options being assigned here.
        try {
            super.setOptions(optionsObj);
            if (optionsObj.length != 1) {
                throw new InvalidArgumentSizeException("Invalid input");
            } else {
                options = optionsObj[0];
            }
        } catch (InvalidArgumentSizeException e) {
        }

        // setCorrectOptions reads options, so it has to run after the assignment above.
        setCorrectOptions();
        // optionsCopy is built from options with the ExcelOption(ExcelOption) constructor, and
        // drag results are written into its entries rather than into options.
        optionsCopy = new ArrayList<ExcelOption>();
        for (ExcelOption externalOption : options) {
            optionsCopy.add(new ExcelOption(externalOption));
        }
    }

    /**
     * @return userSelection a list of {@link ExcelOption}
     */
    @Override
    public List<ExcelOption> getUserSelection() {
        // Returns a new list on each call, holding the same ExcelOption objects that optionsCopy
        // holds.
        userSelection = new ArrayList<ExcelOption>();
        for (ExcelOption externalOption : optionsCopy) {
            userSelection.add(externalOption);
        }

        return userSelection;
    }

    /**
     * Update the user selection
     *
     * @param optionsCopy the user selection of the options
     */
    @Override
    public void updateUserSelection(List<ExcelOption> optionsCopy) {
        // Called by correctSpaces with the freshly ordered list, which from then on replaces
        // optionsCopy.
        this.optionsCopy = optionsCopy;
        attempted = true;
        renderRefreshButton();
    }

    /**
     * Refresh the question view to it's initial state, <br>
     * i.e, after refreshView is called isAttempted() will return false
     */
    @Override
    public void refreshView() {
        //restoring view to initial state
        _outerlayout = (RelativeLayout) _outerlayout.getParent();
        // The previous solution area is detached because renderData creates a new one each time
        // and would otherwise leave two in the layout.
        if (_solutionLayout != null && (((ViewGroup) _solutionLayout.getParent())) != null)
            ((ViewGroup) _solutionLayout.getParent()).removeView(_solutionLayout);
        // Copies are rebuilt from options, discarding every position the user dragged words to.
        optionsCopy = new ArrayList<ExcelOption>();
        for (ExcelOption externalOption : options) {
            optionsCopy.add(new ExcelOption(externalOption));
        }

        attempted = false;
        // The reset view shows the scrambled order with the solution hidden.
        renderData(optionsCopy, View.GONE);
    }

    /**
     * arranging the correct selection in the same order of choiceDisplayOrder
     */
    public void setCorrectOptions() {
        // Replaces each correctSelection entry with the option in options that has the same
        // choiceDisplayOrder, keeping correctSelection's order. An entry with no match is dropped
        // and an entry with several matches adds all of them; a null correctSelection yields an
        // empty list.
        List<ExcelOption> correctOptions = new ArrayList<ExcelOption>();
        if (correctSelection != null) {
            for (int i = 0; i < correctSelection.size(); i++) {
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).choiceDisplayOrder == correctSelection.get(i).choiceDisplayOrder) {
                        correctOptions.add(options.get(j));
                    }
                }
            }
        }
        correctSelection = new ArrayList<ExcelOption>();
        for (ExcelOption externalOption : correctOptions) {
            correctSelection.add(new ExcelOption(externalOption));
        }
    }

    /**
     * @param solutionLayout ViewGroup where the solution will be rendered
     */
    @Override
    public void showHideSolution(ViewGroup solutionLayout, int visibility) {
        // The old solution area is detached before any re-render so only one remains.
        if (_solutionLayout != null && (((ViewGroup) _solutionLayout.getParent())) != null)
            ((ViewGroup) _solutionLayout.getParent()).removeView(_solutionLayout);
        setActionLayout();

        // Only review mode re-renders here, with the same correct-order rebuild as
        // onConfigurationChanged.
        if (isInReviewMode) {
            // Steps out of the word area that the last renderData left in _outerlayout.
            _outerlayout = (RelativeLayout) _outerlayout.getParent();
            if (visibility == View.VISIBLE) {
                // Blank placeholders let each copy be set at answerOrder - 1; the copy also takes
                // answerOrder as its display order, so every word shows as correct.
                List<ExcelOption> optns = new ArrayList<ExcelOption>();
                for (int i = 0; i < optionsCopy.size(); i++) {
                    optns.add(new ExcelOption());
                }
                for (ExcelOption option : optionsCopy) {
                    ExcelOption _option = new ExcelOption(option);
                    _option.choiceDisplayOrder = Integer.valueOf(_option.answerOrder);

                    optns.set(Integer.valueOf(_option.answerOrder) - 1, _option);
                }
                renderData(optns, visibility);

            } else {
                renderData(optionsCopy, visibility);
            }

        }
    }


    /**
     * Builds the question header at the top and an answer area below it. The answer area is sized
     * to the host's measured width and to its measured height less the header's measured height.
     * The answer area then becomes _outerlayout, so the word area and solution are added inside
     * it.
     */
    private void renderQues() {
        sop("question render called");
        RelativeLayout questionLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        questionLayout.setLayoutParams(layoutParams);
        // Id 333 is what the answer area's BELOW rule refers to.
        questionLayout.setId(333);
        renderQuestionAndMarks(questionLayout, null, null);
        _outerlayout.addView(questionLayout);

        RelativeLayout answerLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(_outerlayout.getMeasuredWidth(), (_outerlayout.getMeasuredHeight() - questionLayout.getMeasuredHeight()));
        params.addRule(RelativeLayout.BELOW, 333);
        answerLayout.setLayoutParams(params);
        answerLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        _outerlayout.addView(answerLayout);

        sop("question rendered _outerlayout width and height" + _outerlayout.getMeasuredWidth() + " " + _outerlayout.getMeasuredHeight());
        // From here on, views are added to the answer area instead of the host.
        _outerlayout = answerLayout;

        sop("changer reference _outerlayout width and height" + _outerlayout.getMeasuredWidth() + " " + _outerlayout.getMeasuredHeight());


    }

    private void initializeBaseViewsAndValues() {
        // Clears anything from an earlier render of the host.
        _outerlayout.removeAllViews();

        density = context.getResources().getDisplayMetrics().density;
        // Pixel sizes come from display density; for example, at density 2.0, 5dp becomes 10px and
        // 10dp becomes 20px.
        _5DP = (int) (5 * density);
        _10DP = (int) (10 * density);
        _leftMarginInDp = _5DP;
        _topMarginInDp = _5DP;
        // The header and answer area are built only when there is question text; otherwise the
        // word area goes straight into the host.
        if (questionText != null && questionText.length() > 0) {
            renderQues();
        }
        _parentLayout = new RelativeLayout(context);
        LayoutParams parentLayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _parentLayout.setLayoutParams(parentLayoutParam);
        _parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        _parentLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        _parentLayout.setId(444);
        _outerlayout.addView(_parentLayout);

    }

    /**
     * Flows the words into rows and records each word's home position. Example with row width
     * 300px, gap 5px and word widths 100, 120 and 90: the first word sits at left 5 and the second
     * at 110, reaching 230. For the third, 235 + 90 = 325 exceeds 300, so it wraps to left 5 with
     * top 5 + h + 5. The method also adds a new solution area, and it hands _outerlayout over to
     * the word area.
     */
    private void renderData(List<ExcelOption> scrambledOptions, int visibility) {
        _5DP = (int) (5 * density);
        _10DP = (int) (10 * density);
        _leftMarginInDp = _5DP;
        _topMarginInDp = _5DP;
        // Old word views are removed so a re-render does not add duplicates.
        _parentLayout.removeAllViews();
        _parentViewWidth = _outerlayout.getMeasuredWidth();
        // Starts at the full row width so any narrower word replaces it.
        _minWidthOfView = _parentViewWidth;
        int _order = 0;
        _bottomPoint = 0;
        _occupiedHeight = _topMarginInDp;
        _occupiedWidth = 0;
        _lastRowTopPoint = _occupiedHeight;
        for (ExcelOption externalOption : scrambledOptions) {
            CustomView view = new CustomView();

            View temporaryTextView = getDynamicTextView(externalOption.questionChoiceText, "", _order, externalOption);
            LayoutParams params;
            // Adds the gap that precedes each word on its row.
            _occupiedWidth += _leftMarginInDp;

            sop("SCRAMBLE width before --  " + temporaryTextView.getMeasuredWidth());
            // In review mode a tick or cross is pinned to the container's top right. The container
            // is widened by one third of the image width, so the image partly overlaps the word's
            // edge. No image is set when answerOrder is empty, and a non-numeric answerOrder makes
            // Integer.valueOf throw.
            if (isInReviewMode) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ImageView imgAnswerTick = new ImageView(context);
                imgAnswerTick.setLayoutParams(params);
                imgAnswerTick.setPadding(0, 0, 0, 0);
                imgAnswerTick.setTag(REVIEW_STATUS_IMAGE);

                if (!externalOption.answerOrder.isEmpty()) {
                    if (Integer.valueOf(externalOption.answerOrder) == externalOption.choiceDisplayOrder)
                        imgAnswerTick.setImageResource(R.drawable.ic_tp_correct);
                    else
                        imgAnswerTick.setImageResource(R.drawable.ic_tp_wrong);
                }
                imgAnswerTick.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                sop("image -- " + imgAnswerTick.getMeasuredWidth());
                temporaryTextView.setLayoutParams(new RelativeLayout.LayoutParams(temporaryTextView.getMeasuredWidth() + imgAnswerTick.getMeasuredWidth()/3, temporaryTextView.getMeasuredHeight()));
                ((RelativeLayout) temporaryTextView).addView(imgAnswerTick);
                temporaryTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            }
            sop("SCRAMBLE width After --  " + temporaryTextView.getMeasuredWidth());
            // Set only once, from the first word, giving the bottom of the first row.
            if (_bottomPoint == 0)
                _bottomPoint = _topMarginInDp + temporaryTextView.getMeasuredHeight();
            // These are the params attached to the container, including the wider ones set in
            // review mode.
            params = (RelativeLayout.LayoutParams) temporaryTextView.getLayoutParams();

            // Wraps when the word's right edge would pass the row width; the new row's top is the
            // old top plus this word's height plus the gap.
            if (_occupiedWidth + temporaryTextView.getMeasuredWidth() > _parentViewWidth) {
                _occupiedWidth = _leftMarginInDp;
                _occupiedHeight += temporaryTextView.getMeasuredHeight() + _topMarginInDp;
                _bottomPoint = _occupiedHeight + temporaryTextView.getMeasuredHeight();
                _lastRowTopPoint = _occupiedHeight;
            }
            params.leftMargin = _occupiedWidth;
            params.topMargin = _occupiedHeight;

            if (_minWidthOfView > temporaryTextView.getMeasuredWidth())
                _minWidthOfView = temporaryTextView.getMeasuredWidth();

            temporaryTextView.setLayoutParams(params);
            view.view = temporaryTextView;
            // Home position and index. order and indexTag change as words move, while
            // originalOrder stays the same for the word's lifetime.
            view.originalLeftMargin = _occupiedWidth;
            view.originalTopMargin = _occupiedHeight;
            view.text = externalOption.questionChoiceText;
            view.order = _order;
            view.option = externalOption;
            view.originalOrder = _order;
            view.indexTag = "_" + _order;
            view.measuredWidth = temporaryTextView.getMeasuredWidth();
            view.measuredHeight = temporaryTextView.getMeasuredHeight();
            _occupiedWidth += temporaryTextView.getMeasuredWidth();

            // Words can be dragged only outside review mode.
            if (!isInReviewMode)
                temporaryTextView.setOnTouchListener(moveListener);

            // The tag matches the map key, and onTouch finds the word through view.getTag().
            temporaryTextView.setTag(view.indexTag);

            _parentLayout.addView(temporaryTextView);
            _textViews.put(view.indexTag, view);

            _order++;
        }
        // Measured so the word area's height is known for the solution placement and the final
        // height read below.
        _parentLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        sop("Adding solution layout...");
        //adding solution layout bottom
        _solutionLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The solution area sits below the word area and is pinned to the bottom of the layout
        // that holds both.
        layoutParams.addRule(
                RelativeLayout.BELOW, _parentLayout.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        layoutParams.topMargin = _10DP;// margin from option layout
        layoutParams.setMargins(10, 10, 10, 10);
        _solutionLayout.setLayoutParams(layoutParams);
        _solutionLayout.setPadding(5, 5, 5, 5);

        renderSolutionLayout(_solutionLayout);
        _solutionLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // Without a descriptive solution the area stays INVISIBLE, keeping its space, whatever
        // visibility was requested.
        if (descriptiveSolution == null || descriptiveSolution.isEmpty()) {
            _solutionLayout.setVisibility(View.INVISIBLE);
        } else {
            _solutionLayout.setVisibility(visibility);
        }
        _outerlayout.addView(_solutionLayout);

        // Leaves _outerlayout at the word area; every caller that re-renders steps to its parent
        // first.
        _outerlayout = _parentLayout;

        _outerlayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        _parentViewHeight = _outerlayout.getMeasuredHeight();

    }

    /**
     * Returns the word in the drag's target row whose home top-left is closest to the dragged
     * word's current top-left, but only if that distance is under half the narrowest word width.
     * Otherwise it returns null, so small drags away from a word do not trigger reordering.
     */
    private CustomView getNearestTextView(int top, int left, CustomView currentDraggingView) {
        float minDistance = _parentViewHeight * 100;//any biggest value
        String nearestTextViewID = "";

        //finding the target row
        int _targetRowTop = findTargetRow(currentDraggingView, top);

        for (Entry<String, CustomView> _view : _textViews.entrySet()) {
            // Skips the dragged word itself.
            if (_view.getKey() != currentDraggingView.indexTag) {
                CustomView target = _view.getValue();
                //compare only with the same row
                if (target.originalTopMargin == _targetRowTop) {
                    float distance = getDistanceValue(top, left, target.originalTopMargin, target.originalLeftMargin);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestTextViewID = target.view.getTag().toString();
                    }
                }
            }
        }
        CustomView nearestNonNullTextView = null;
        if (nearestTextViewID != "") {
            if (minDistance < _minWidthOfView / 2) {
                //this will be the nearest text view
                nearestNonNullTextView = _textViews.get(nearestTextViewID);
            }
        }
        return nearestNonNullTextView;
    }

    /**
     * Used on release to snap a drop to the end of the last row. When the target row is the last
     * row and is not the first, this returns the word with the largest home left margin in that
     * row; otherwise it returns null.
     */
    private CustomView getNearestNonNullTextView(int top, int left, CustomView currentDraggingView) {
        CustomView nearestNonNullTextView = null;

        String nearestTextViewID = "";

        int _targetRowTop = findTargetRow(currentDraggingView, top);
        // Starts at 5dp, equal to the left gap, so any word in the row can qualify; ties go to the
        // later entry because of the >= comparison below.
        int _maxRight = _topMarginInDp;
        if (_lastRowTopPoint == _targetRowTop && _lastRowTopPoint != _topMarginInDp) {
            for (Entry<String, CustomView> _view : _textViews.entrySet()) {
                if (_view.getKey() != currentDraggingView.indexTag) {
                    CustomView target = _view.getValue();
                    //compare only with the same row
                    if (target.originalTopMargin == _targetRowTop) {
                        if (target.originalLeftMargin >= _maxRight) {
                            _maxRight = target.originalLeftMargin;
                            nearestTextViewID = target.view.getTag().toString();

                        }
                    }

                }

            }
            if (nearestTextViewID != "") {
                //this will be the nearest text view
                nearestNonNullTextView = _textViews.get(nearestTextViewID);

            }
        }

        return nearestNonNullTextView;

    }


    /**
     * Maps a drag top to a row top, switching rows once 60% of a row has been crossed. With height
     * 40 and gap 5 the row pitch is 45. A top of 30 gives 25/45 = 0.56, which stays in row 0 at
     * top 5. A top of 33 gives 28/45 = 0.62, which rounds up to row 1 at top 50.
     */
    private int findTargetRow(CustomView currentDraggingView, int cureentdraggingViewTop) {
        float _oneRowHeight = (currentDraggingView.measuredHeight + _topMarginInDp);
        double _conditionHelper;
        int _temp = cureentdraggingViewTop - _topMarginInDp;
        int _targetRowTop = cureentdraggingViewTop;
        //if you observe our max top margin is the total height and min top is 0,
        //it looks as follows 0-rowheight,row1-(rowheight-2*rowheight),..so on
        //when you subtracting the top margin of the currently dragging view with _topMarginInDp,
        // if the result is less than 60% of the row height, we are taking it from row top of _topMarginInDp

        if (_temp < (_oneRowHeight - _topMarginInDp) * 0.6) {
            _targetRowTop = _topMarginInDp;
        } else {
            _conditionHelper = _temp * 1.0f / _oneRowHeight;
            //finding the fraction, that will significantly determine the target row
            float decimalHelper = (float) (_conditionHelper - Math.floor(_conditionHelper));

            int rowNumber = (int) Math.floor(_conditionHelper);
            if (decimalHelper >= 0.6)
                rowNumber++;

            _targetRowTop = (int) ((rowNumber * _oneRowHeight) + _topMarginInDp);
        }
        return _targetRowTop;
    }

    /**
     * Callers pass top and left margins, so this is the straight-line distance between two
     * top-left corners.
     */
    private float getDistanceValue(float aCentreY, float aCentreX, float bCentreY,
                                   float bCentreX) {
        return (float) Math.sqrt(Math.pow(bCentreY - aCentreY, 2)
                + Math.pow(bCentreX - aCentreX, 2));
    }

    /**
     * Wraps a single-line, centred TextView in a RelativeLayout with the word background. Text
     * size and colour are set twice, and the later calls take effect: the SP_15 size and #5D5D5D.
     * Measuring with UNSPECIFIED gives the word's natural one-line width, which renderData uses
     * for row wrapping.
     */
    private View getDynamicTextView(String text, String hexTextColor, int order, ExcelOption option) {
        RelativeLayout optionContainerLayout;
        optionContainerLayout = new RelativeLayout(context);
        LayoutParams optionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        optionContainerLayout.setLayoutParams(optionLayoutParams);
        optionContainerLayout.setPadding(0, 0, 0, 0);
        optionContainerLayout.setMinimumWidth(0);

        TextView linearLayoutTextView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearLayoutTextView.setLayoutParams(textParams);


        // A padding of 3.5dp on every side, converted to pixels.
        int padding = (int) (3.5 * density);
        linearLayoutTextView.setPadding(padding, padding, padding, padding);

        linearLayoutTextView.setSingleLine();

        linearLayoutTextView.setText(text);
        linearLayoutTextView.setMinimumWidth(0);

        linearLayoutTextView.setTextSize(context.getResources().getDimension(R.dimen.SP_13) / density);
        linearLayoutTextView.setTextColor(context.getResources().getColor(R.color.sub_heading_text_color));

        linearLayoutTextView.setText(text);
        linearLayoutTextView.setTextSize((int) (context.getResources().getDimension(R.dimen.SP_15) / density));
        linearLayoutTextView.setTextColor(Color.parseColor("#5D5D5D"));

        linearLayoutTextView.setGravity(Gravity.CENTER);
        linearLayoutTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        optionContainerLayout.addView(linearLayoutTextView);
        optionContainerLayout.setBackgroundResource(R.drawable.textview_word_arrangement);
        optionContainerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return optionContainerLayout;
    }

    private void highLightDraggedView(View view) {
        // Builds "#88RRGGBB": alpha 0x88 over the theme colour's RGB. Masking off the theme
        // colour's own alpha leaves exactly six hex digits, so 0xFF3366CC gives "#883366cc".
        String themeColor = "#88"
                + String.format("%06x", Drawables.getThemeColor(context, R.attr.secondary_color) & 0x00ffffff);
        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.textview_round_corner_dragging);
        gradientDrawable.setColor(Color.parseColor(themeColor));
        view.setBackground(gradientDrawable);
    }

    /**
     * Restores the same background that getDynamicTextView sets.
     */
    private void resetViewBackGround(View view) {
        view.setBackgroundResource(R.drawable.textview_word_arrangement);
    }

    /**
     * Handles a word dragged forward onto a later word. The words after it, up to the collider,
     * move back one index, the dragged word takes the collider's index, and later words keep
     * theirs. With words 0 to 4, dragging 1 onto 3 sends 2 to index 1 and 3 to index 2, puts the
     * dragged word at 3, and leaves 4 at 4.
     */
    private void reArrangeAllViews(CustomView currentDraggingView, CustomView collidingView) {
        int _currentDraggingViewIndex = Integer.valueOf(currentDraggingView.indexTag.substring(1));
        // A word already in the last position has nothing after it to shift.
        if (_currentDraggingViewIndex >= _textViews.size() - 1)
            return;
        int _lastRightViewIndex = collidingView.order;
        String _lastRightViewTag = collidingView.indexTag;
        int _sizeoftextView = _textViews.size();
        // The cursor starts at the dragged word's home, since every word before it keeps its
        // place.
        _occupiedWidth = currentDraggingView.originalLeftMargin;
        _occupiedHeight = currentDraggingView.originalTopMargin;

        int _indexShift = 1;
        int left = 0, top = 0;

        for (int i = _currentDraggingViewIndex; i < _sizeoftextView; i++) {
            CustomView temporary = _textViews.get("_" + i);
            if (temporary != null && temporary.order != currentDraggingView.order) {
                if (temporary.order > _lastRightViewIndex)//views after the colliding view keep their index
                    _indexShift = 0;
                refreshTextView(temporary, i - _indexShift, 0);//views up to the colliding view shift back by one index
                _occupiedWidth += temporary.measuredWidth + _leftMarginInDp;
            }
            // Once the collider has been placed, the dragged word's new home is taken from the
            // cursor, wrapping if it does not fit.
            if (_lastRightViewIndex == i) {
                if (_occupiedWidth + currentDraggingView.measuredWidth > _parentViewWidth) {
                    _occupiedWidth = _leftMarginInDp;
                    _occupiedHeight += _topMarginInDp + currentDraggingView.measuredHeight;

                }
                left = _occupiedWidth;
                top = _occupiedHeight;
                _occupiedWidth += currentDraggingView.measuredWidth + _leftMarginInDp;
            }

        }
        // The dragged word takes the collider's tag and index; its new home is where the release
        // animation returns it.
        currentDraggingView.indexTag = _lastRightViewTag;
        currentDraggingView.order = _lastRightViewIndex;
        currentDraggingView.originalLeftMargin = left;
        currentDraggingView.originalTopMargin = top;

        // Re-keys the map, because indexTag values changed but the old keys are still in place.
        reFormAllTagsIndices();


    }

    /**
     * Re-packs all words from the first position with the same wrap rule as renderData, animating
     * only those whose margins differ. It then stores each word's position in its option and tells
     * observers.
     */
    private void correctSpaces() {
        _occupiedWidth = _leftMarginInDp;
        _occupiedHeight = _topMarginInDp;
        boolean _anychange = false;
        // Looks up "_" + i instead of iterating the map, to get positional order rather than
        // lexical key order.
        for (int i = 0; i < _textViews.size(); i++) {

            CustomView view = _textViews.get("_" + i);
            if (view != null) {
                if (_occupiedWidth + view.measuredWidth > _parentViewWidth) {
                    _occupiedWidth = _leftMarginInDp;
                    _occupiedHeight += view.measuredHeight + _topMarginInDp;
                }
                view.originalLeftMargin = _occupiedWidth;
                view.originalTopMargin = _occupiedHeight;
                _occupiedWidth += view.measuredWidth + _leftMarginInDp;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.view.getLayoutParams();

                if (params.leftMargin != view.originalLeftMargin || params.topMargin != view.originalTopMargin) {
                    refreshTextView(view);
                    _anychange = true;
                }
            }
        }
        // If nothing moved, other words accept touches at once. Otherwise the lock is kept for
        // 400ms, just longer than the 350ms move animation.
        if (!_anychange) {
            lastDraggedViewId = -1;
        } else {
            //after 400 milliseconds the _lastDraggedViewId is identified as -1, so that it can start accepting another image to move
            final Timer timer = new Timer();
            // The Timer runs on a background thread, so the reset is posted to the UI thread,
            // which requires the context to be an Activity. timer.cancel ends the timer thread
            // after its single run.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            lastDraggedViewId = -1;
                        }
                    });
                }
            }, 400);
        }
        // Placeholders sized to optionsCopy let each option be set at its own index.
        List<ExcelOption> scrambledOptions = new ArrayList<ExcelOption>();
        for (int i = 0; i < optionsCopy.size(); i++) {
            scrambledOptions.add(new ExcelOption());
        }
        for (Entry<String, CustomView> eop : _textViews.entrySet()) {
            String key = eop.getKey();
            CustomView view = _textViews.get(key);
            ExcelOption scrambledWordsOption = view.option;
            // Display order is one-based: the word keyed "_2" gets 3 and goes into slot 2.
            scrambledWordsOption.choiceDisplayOrder = view.order + 1;
            scrambledOptions.set(scrambledWordsOption.choiceDisplayOrder - 1, scrambledWordsOption);

        }
        updateUserSelection(scrambledOptions);
        // Observers get no argument here, unlike the drag notices that pass a
        // MovementOfScrambleView.
        setChanged();
        notifyObservers();
    }

    /**
     * Handles a word dragged back onto an earlier word. The dragged word takes the collider's
     * index and position, the words from the collider up to the dragged word move forward one
     * index, and later words keep theirs. With words 0 to 4, dragging 3 onto 1 sends 1 to 2 and 2
     * to 3, puts the dragged word at 1, and leaves 4 at 4.
     */
    private void moveViews(CustomView currentDraggingView,
                           CustomView collidingView, int _direction) {
        int _targetID = Integer.valueOf(collidingView.indexTag.substring(1));
        String lastViewTag = collidingView.indexTag;

        LayoutParams _collidingViewParams = (LayoutParams) collidingView.view.getLayoutParams();
        // The dragged word's new home is the collider's current margins, and the cursor starts
        // just after the dragged word's width on that row.
        int _tempLeft = _collidingViewParams.leftMargin;
        int _tempTop = _collidingViewParams.topMargin;
        _occupiedWidth = _collidingViewParams.leftMargin + currentDraggingView.measuredWidth + _leftMarginInDp;
        _occupiedHeight = collidingView.originalTopMargin;

        int _sizeoftextView = _textViews.size();
        int _indexShift = 1;
        for (int i = _targetID; i < _sizeoftextView; i++) {
            CustomView temporary = _textViews.get("_" + i);
            if (currentDraggingView.order != i && temporary != null) {
                if (currentDraggingView.order < i)//views after the dragged view keep their index, earlier ones shift forward by one
                    _indexShift = 0;
                refreshTextView(temporary, (i + _indexShift), _direction);
                _occupiedWidth += temporary.measuredWidth + _leftMarginInDp;
            }
        }
        currentDraggingView.indexTag = lastViewTag;
        currentDraggingView.order = _targetID;
        currentDraggingView.originalLeftMargin = _tempLeft;
        currentDraggingView.originalTopMargin = _tempTop;
        reFormAllTagsIndices();

    }

    /**
     * Rebuilds the map keyed by each word's updated indexTag and sets the same tag on its view, so
     * onTouch's lookup by tag finds the right word after a move.
     */
    private void reFormAllTagsIndices() {

        TreeMap<String, CustomView> textViews = new TreeMap<String, CustomView>();

        for (Entry<String, CustomView> view : _textViews.entrySet()) {
            CustomView cv = view.getValue();
            textViews.put(cv.indexTag, cv);
            cv.view.setTag(cv.indexTag);
        }
        _textViews = textViews;

    }

    /**
     * Places a word at the cursor, wrapping to the next row if it does not fit, gives it the new
     * index and animates it there. The caller then advances the cursor past it.
     */
    private void refreshTextView(CustomView view, int index, int _direction) {
        if (_occupiedWidth + view.measuredWidth > _parentViewWidth) {
            _occupiedWidth = _leftMarginInDp;
            _occupiedHeight += _topMarginInDp + view.measuredHeight;

        }
        view.originalTopMargin = _occupiedHeight;
        view.originalLeftMargin = _occupiedWidth;
        view.indexTag = "_" + index;
        view.order = index;

        refreshTextView(view);

    }

    private void refreshTextView(CustomView animationView) {
        refreshTextView(animationView, true);
    }

    /**
     * Moves the view from its current margins to its home over 350ms. The animator counts from 0
     * up to the larger of the horizontal and vertical distances, and each axis steps by that
     * amount toward its target without passing it. The last frame snaps both margins exactly. For
     * example, moving from left 200 to 110 counts 0 to 90, with left = 200 - value, ending at
     * exactly 110.
     */
    private void refreshTextView(final CustomView animationView, boolean withAnimation) {
        RelativeLayout.LayoutParams viewToAnimateLayoutParams = (RelativeLayout.LayoutParams) animationView.view.getLayoutParams();
        int _currentTopDiff = Math.abs(animationView.originalTopMargin - viewToAnimateLayoutParams.topMargin);
        int _currentLeftDiff = Math.abs(animationView.originalLeftMargin - viewToAnimateLayoutParams.leftMargin);
        // The direction is -1 when the target is smaller than the current margin; equal margins
        // count as +1 and do not step.
        int _topDirection = animationView.originalTopMargin < viewToAnimateLayoutParams.topMargin ? -1 : 1;
        int _leftDirection = animationView.originalLeftMargin < viewToAnimateLayoutParams.leftMargin ? -1 : 1;
        if (withAnimation) {
            final int leftDirection = _leftDirection;
            final int topDirection = _topDirection;


            final int _valueForAnimation = _currentLeftDiff >= _currentTopDiff ? _currentLeftDiff : _currentTopDiff;
            ValueAnimator va = ValueAnimator.ofInt(_valueForAnimation);
            int mDuration = 350; //in millis
            va.setDuration(mDuration);
            final View viewToAnimate = animationView.view;
            final int presentLeftMargin = viewToAnimateLayoutParams.leftMargin;
            final int presentTopMargin = viewToAnimateLayoutParams.topMargin;

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    LayoutParams animateLayoutParams = (RelativeLayout.LayoutParams) viewToAnimate.getLayoutParams();

                    if (leftDirection < 0 && presentLeftMargin - value > animationView.originalLeftMargin) {
                        animateLayoutParams.leftMargin = presentLeftMargin - value;
                    } else if (leftDirection > 0 && presentLeftMargin + value < animationView.originalLeftMargin) {
                        animateLayoutParams.leftMargin = presentLeftMargin + value;
                    }
                    animateLayoutParams.topMargin = animationView.originalTopMargin;
                    if (topDirection < 0 && presentTopMargin - value > animationView.originalTopMargin) {
                        animateLayoutParams.topMargin = presentTopMargin - value;
                    } else if (topDirection > 0 && presentTopMargin + value < animationView.originalTopMargin) {
                        animateLayoutParams.topMargin = presentTopMargin + value;
                    }
                    if (value == _valueForAnimation) {
                        animateLayoutParams.leftMargin = animationView.originalLeftMargin;
                        animateLayoutParams.topMargin = animationView.originalTopMargin;
                    }
                    viewToAnimate.setLayoutParams(animateLayoutParams);
                }
            });
            va.start();
        } else {
            // Without animation the view jumps straight to its home; release uses this for the
            // dragged word.
            viewToAnimateLayoutParams.leftMargin = animationView.originalLeftMargin;
            viewToAnimateLayoutParams.topMargin = animationView.originalTopMargin;
            animationView.view.setLayoutParams(viewToAnimateLayoutParams);
        }

    }


    private void applyGrowAnimation(View view) {
        // Scales the view to 1.2x about its centre in 100ms. fillAfter keeps the enlarged drawing
        // until the shrink animation runs; layout margins are not affected.
        ScaleAnimation scale = new ScaleAnimation(1, (float) 1.2, 1, (float) 1.2, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        scale.setDuration(100);
        scale.setFillAfter(true);
        scale.setInterpolator(new LinearInterpolator());
        view.startAnimation(scale);
    }


    private void applyShrinkAnimation(View view) {
        // Reverses the grow animation, from 1.2x back to 1x about the centre.
        ScaleAnimation scale = new ScaleAnimation((float) 1.2,
                1, (float) 1.2, 1, Animation.RELATIVE_TO_SELF, (float) 0.5,
                Animation.RELATIVE_TO_SELF, (float) 0.5);
        scale.setDuration(100);
        scale.setInterpolator(new LinearInterpolator());
        scale.setFillAfter(true);
        view.startAnimation(scale);
    }

    private class CustomView {
        /**
         * Home position that animations and release return to; during a drag the live layout
         * margins differ from it.
         */
        int originalTopMargin;
        int originalLeftMargin;
        /**
         * Current position, matching the number in indexTag.
         */
        int order;
        View view;
        String text;
        ExcelOption option;
        int measuredWidth;
        int measuredHeight;
        /**
         * Position at render time, unchanged by moves, so it identifies the word for
         * lastDraggedViewId.
         */
        int originalOrder;
        /**
         * The string "_" + order, used both as the map key and as the view tag.
         */
        String indexTag;
    }

    private OnTouchListener moveListener = new OnTouchListener() {
        // Grab point inside the view at ACTION_DOWN. Event coordinates are relative to the view,
        // which follows the finger, so each move shifts the margins by how far the finger has left
        // this point.
        private float dx = 0.0f;
        private float dy = 0.0f;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The tag holds the word's current indexTag, which is its key in _textViews.
            CustomView currentDraggingView = _textViews.get(view.getTag());
            // The first word touched owns the gesture; events on other words return false until
            // lastDraggedViewId is reset to -1.
            if (lastDraggedViewId == -1)
                lastDraggedViewId = currentDraggingView.originalOrder;
            if (lastDraggedViewId != currentDraggingView.originalOrder)
                return false;

            // Observers get isMoving true once per gesture and false on ACTION_UP or ACTION_CANCEL,
            // so they can block swiping while a word is dragged.
            if (!_notyfiedToLockSwipe) {
                _notyfiedToLockSwipe = true;
                MovementOfScrambleView movementOfScrambleView = new MovementOfScrambleView();
                movementOfScrambleView.isMoving = true;
                setChanged();
                notifyObservers(movementOfScrambleView);
            }
            // Draws the dragged word above the others.
            view.bringToFront();
            // onTouch runs for every event of the gesture, so this flag starts the 1.2x grow once.
            // ACTION_UP or ACTION_CANCEL shrinks the word back and re-arms the flag.
            if (_isViewshrink) {
                _isViewshrink = false;
                applyGrowAnimation(view);
            }
            // Applied on every event, so the highlight stays for the whole gesture.
            highLightDraggedView(view);
            final int _currentTextViewWidth = currentDraggingView.measuredWidth;
            final int _currentTextViewHeight = currentDraggingView.measuredHeight;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    dx = event.getX();
                    dy = event.getY();
                    break;
                // The new margins are clamped to the word area: left at least 0, top at least 5dp,
                // right edge within the row width and bottom within the last row. For example,
                // with row width 300 and word width 80, a left of 250 is cut to 220.
                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX();
                    final float y = event.getY();

                    LayoutParams params = (LayoutParams) view.getLayoutParams();
                    float _left = params.leftMargin + (x - dx), _top = params.topMargin + (y - dy);
                    if (_left < 0) {
                        _left = 0;
                    }

                    if (_top < _5DP)
                        _top = _5DP;
                    if (_left + _currentTextViewWidth > _parentViewWidth)
                        _left = _parentViewWidth - _currentTextViewWidth;
                    if (_top + _currentTextViewHeight > _bottomPoint)
                        _top = _bottomPoint - _currentTextViewHeight;

                    params.leftMargin = (int) _left;
                    params.topMargin = (int) _top;

                    view.setLayoutParams(params);

                    // Colliding words are looked for only once the word has moved more than half
                    // its height vertically, or more than 20dp horizontally, from its home.
                    if (Math.abs(currentDraggingView.originalTopMargin - _top) > _currentTextViewHeight / 2 || Math.abs(currentDraggingView.originalLeftMargin - _left) > (2 * _10DP)) {
                        CustomView collidingView = getNearestTextView((int) _top, (int) _left, currentDraggingView);

                        // Hitting an earlier word calls moveViews and hitting a later one calls
                        // reArrangeAllViews; each updates the dragged word's home for the release.
                        if (collidingView != null) {
                            //has collided to another text view
                            if (currentDraggingView.order > collidingView.order)
                                moveViews(currentDraggingView, collidingView, 1);
                            else if (currentDraggingView.order < collidingView.order)
                                reArrangeAllViews(currentDraggingView, collidingView);


                        }
                    }
                    break;

                // On release, observers are told dragging stopped, a drop in the last row may snap
                // to its end, and the word shrinks back. It then jumps to its home and
                // correctSpaces re-packs and saves the order.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (_notyfiedToLockSwipe) {
                        _notyfiedToLockSwipe = false;
                        MovementOfScrambleView movementOfScrambleView = new MovementOfScrambleView();
                        movementOfScrambleView.isMoving = false;
                        setChanged();
                        notifyObservers(movementOfScrambleView);
                    }

                    // Uses the view's laid-out position, not its margins, to decide whether the
                    // drop is far enough to check for snapping.
                    if (Math.abs(currentDraggingView.originalTopMargin - view.getTop()) > _currentTextViewHeight / 2 || Math.abs(currentDraggingView.originalLeftMargin - view.getLeft()) > (2 * _10DP)) {

                        CustomView collidingView = getNearestNonNullTextView(view.getTop(), view.getLeft(), currentDraggingView);
                        if (collidingView != null) {
                            //has collided to another text view
                            reArrangeAllViews(currentDraggingView, collidingView);
                        }
                    }
                    applyShrinkAnimation(view);
                    _isViewshrink = true;

                    resetViewBackGround(view);
                    // Snaps instantly to the home set by the last reorder, before correctSpaces
                    // re-packs everything.
                    refreshTextView(currentDraggingView, false);
                    // Must run last: it reads final homes, saves the order and starts the 400ms
                    // touch lock.
                    correctSpaces();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Empty, so every sop call in this class does nothing.
     */
    private void sop(String print) {
    }

    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {

        // Returns null when the remaining time equals the test maximum, meaning no time has
        // counted down on this question.
        if (remainingQuestionTimerInSeconds == testMaxDurationInSeconds)
            return null;
        JSONObject result = new JSONObject();
        try {
            result.put("questionGUID", questionGUID);
            result.put("SectionCode", sectionID);
            // attempted and bookmarked are sent as "1"/"0" strings, while validated is sent as-is.
            result.put("attempted", attempted ? "1" : "0");
            result.put("validated", validated);
            result.put("bookmarked", bookmarked ? "1" : "0");
            // Seconds used so far; for example, a maximum of 600 with 540 remaining gives 60.
            result.put("timeSpent", testMaxDurationInSeconds - remainingQuestionTimerInSeconds);
            result.put("questionType", questionType.getDBVal());
            JSONArray arr = new JSONArray();
            // Each word's choiceID with the place the user put it in.
            for (ExcelOption o : optionsCopy) {
                JSONObject object = new JSONObject();
                object.put("key", o.choiceID);
                object.put("value", o.choiceDisplayOrder);
                arr.put(object);
            }
            result.put("userResponse", arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public QuestionEvaluation getTotalMarks() {
        // Returns null; this class produces no QuestionEvaluation.
        return null;
    }

}
