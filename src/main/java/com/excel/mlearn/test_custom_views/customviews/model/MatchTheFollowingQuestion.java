/*
 * Renders a match-the-following question as two columns of cards inside a RelativeLayout, with a
 * custom vertical scroll bar at the right edge: left cards come from options and right cards from
 * userSelection. Rendering is posted to the container so that sizes are already measured, then
 * runs initBaseValues, initializeBaseElements and initMTFWindow in that order. The last of these
 * measures text to choose column widths and one common row height, and fills _mtfTextViews with a
 * CustomView per card. Dragging a right card through moveListener can auto-scroll the content;
 * dropping it far enough moves it past its neighbours, rebuilds userSelection from the new slots
 * and notifies observers. scrollListener moves the content by the thumb's movement times the
 * content-to-visible height ratio. showHideSolution and setViewsOrder place cards by answer order,
 * while getViewsOrder, getMarks and getSubmittableObject read the arrangement back.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.InvalidArgumentSizeException;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps one question's view state between renders: most int fields are pixel sizes recomputed on
 * each render, and several flags are shared by moveListener and scrollListener, so a change in one
 * listener affects the other.
 */
public class MatchTheFollowingQuestion extends ExcelTestQuestion {

    /**
     * Base duration in milliseconds for the slide animations in refreshTextView. Each later slide
     * within one drop is shortened from it by one seventh per step.
     */
    private long _mtfAnimationDuration;
    private TextView _referenceView;
    /**
     * One entry per card, keyed LEFT_LIST_TAG or RIGHT_LIST_TAG plus the row index, such as "L_0"
     * or "R_2". String ordering puts "R_10" before "R_2", so code that needs rows in order builds
     * keys from an index or uses CustomView.order rather than iteration order. Its size is taken
     * as twice the row count, so both lists are expected to have the same length.
     */
    private TreeMap<String, CustomView> _mtfTextViews;
    /**
     * Pixel sizes filled during rendering. _pixelPerCharacter stays 6 until initMTFWindow measures
     * a one-letter text, and a _parentViewWidth of 0 makes renderMTFData fall back to the outer
     * layout's width.
     */
    private int _parentViewHeight = 0, _parentViewWidth = 0, _displayHeight = 0, _scrollBarheight = 0, _scrollThumbHeight = 0,
            _leftLayoutWidth = 0, _rightLayoutWidth = 0, _pixelPerCharacter = 6, _initialTopMargin = 10, _distancebWMTFTextViews = 10;
    /**
     * Map key of the card last highlighted as a drop target in moveListener; the empty string
     * means no card has been highlighted yet.
     */
    private String _lasthOverTextTag = "";
    /**
     * _finalTopMargin is the lower bound for card bottoms, set by renderMTFData.
     * _updatedMarginOfContentlayout mirrors the last top margin given to the card container, which
     * is 0 or negative while scrolled.
     */
    private int _3DP, _10DP, _30DP, _60DP, _90DP, _20DP, _updatedMarginOfContentlayout = 0, _finalTopMargin;
    /**
     * Ratio of content height to visible height, set by initMTFWindow. Thumb movement is
     * multiplied by it to scroll content, and content movement is divided by it to move the thumb.
     */
    private float _scrollScallingFactor = 10.0f;
    /**
     * Colors set through the setters; a value of 0 for the back and thumb colors means the
     * drawable's own color is kept.
     */
    private int _mtfListHorizontalMargin = 10, _mtfViewBackColor = 0, _mtfViewtextColor, _mtfScrollBarColor = 0, _mtfScrollThumbColor = 0, _mtfScrollViewWidth = 0;
    /**
     * Set once per drag gesture so moveListener sends the "moving" notice only on the first touch
     * event and the "stopped" notice only once on release.
     */
    private boolean _notyfiedToLockSwipe = false;
    /**
     * After enableSmoothScroll these refer to the touch card of the scroll bar rather than the
     * visible thumb, so setMarginOfScrollThumb moves the whole card.
     */
    private View _scrollThumb = null;
    private RelativeLayout.LayoutParams _scrollThumbLayoutParams = null, _contentLayoutParams = null;
    /**
     * _outerlayout starts as the container passed to renderDataIn, but renderQues replaces it with
     * the body area below the question header.
     */
    private RelativeLayout _parentLayout = null, _scrollLayout = null, _solutionLayout = null, _helpTransparentLayout = null, _outerlayout;
    private ImageView _helpThumbImage = null;
    /**
     * Shared by both touch listeners. It makes the grow or widen effect run once per gesture and
     * the matching shrink run once on release.
     */
    private Boolean _isViewGrown = false;
    /**
     * Count of slide animations started since getOrderOfDraggedPosition last reset it;
     * refreshTextView uses it to shorten each later animation.
     */
    private int _animationDelay = 0;
    /**
     * When true, renderMTFData also attaches moveListener to the left-list cards.
     */
    private boolean _enableRightListMovement = false;
    private String _question;
    private boolean _showDemo = true;
    /**
     * Both tags also serve as substrings in contains checks. A left key never contains "R_" and a
     * right key never contains "L_", so the checks separate the two lists.
     */
    private final String RIGHT_LIST_TAG = "R_";
    private final String LEFT_LIST_TAG = "L_";
    /**
     * Tag on each right card's status ImageView, so that showHideSolution can find it with
     * findViewWithTag.
     */
    private final String REVIEW_STATUS_IMAGE = "statusImage";
    /**
     * Records that showHideSolution last placed the right cards by answer order, so the hidden
     * branch keeps using answerOrder instead of choiceDisplayOrder.
     */
    private boolean isOptionRearranged = false;

    /**
     * Stores the context and sets the question type. Options arrive later through setOptions, and
     * views are built only when renderView is called.
     */
    public MatchTheFollowingQuestion(Context con) {
        super();
        this.context = con;
        questionType = ExcelTPConstant.QUESTION_TYPE.MATCH_THE_FOLLOWING;
    }

    @Override
    public void clearMemory() {
        // Hands the container layouts, then the help thumb and scroll thumb views, to
        // setNullToView before the superclass clean-up runs.
        setNullToView(new ViewGroup[]{_helpTransparentLayout, _solutionLayout, _scrollLayout, _parentLayout,
                _outerlayout});
        setNullToView(_helpThumbImage, _scrollThumb);
        super.clearMemory();
    }

    @Override
    public void renderView(ViewGroup view) {

        renderDataIn(view);
    }

    private void renderDataIn(ViewGroup view) {

        // The cast requires the container to be a RelativeLayout. Posting defers the work until
        // the container has been laid out, so the measured sizes read later are not zero.
        this._outerlayout = (RelativeLayout) view;
        this._outerlayout.post(new Runnable() {
            @Override
            public void run() {
                // _question decides in initializeBaseElements whether a question header is built
                // above the cards.
                _question = questionText;
                initBaseValues();
                // A fresh render shows cards in the user's order, so any earlier answer-order
                // placement from showHideSolution no longer applies.
                isOptionRearranged = false;
                initializeBaseElements();
                initMTFWindow();
            }
        });
    }

    @Override
    public void setOptions(List<ExcelOption>... options) {
        // Exactly two lists are expected: the first becomes the left options and the second the
        // right userSelection. With any other count the exception is printed and a toast is shown,
        // but the method still goes on to the copy below.
        try {
            super.setOptions(options);
            if (options.length != 2) {
                throw new InvalidArgumentSizeException("Invalid inputs");
            }
            this.options = options[0];
            this.userSelection = options[1];
        } catch (InvalidArgumentSizeException e) {
            e.printStackTrace();
            Toast.makeText(context, "Invalid input", Toast.LENGTH_SHORT).show();
        }
        setCorrectOptions();
        // Builds a new ExcelOption from each userSelection entry. Swaps later change
        // choiceDisplayOrder on the userSelection objects, so separate objects let refreshView
        // restore the starting arrangement.
        optionsCopy = new ArrayList<>();
        for (ExcelOption option : userSelection) {
            optionsCopy.add(new ExcelOption(option));
        }
    }

    @Override
    public List<ExcelOption> getUserSelection() {
        return userSelection;
    }

    @Override
    public void updateUserSelection(List<ExcelOption> userResponse) {
        // Any rearrangement counts as an attempt; renderRefreshButton is then called so the
        // refresh control reflects the attempted state.
        this.userSelection = userResponse;
        attempted = true;
        renderRefreshButton();
    }

    private List<ExcelOption> sortByChoiceOrder(List<ExcelOption> options) {
        List<ExcelOption> sortedOptions = new ArrayList<>();
        if (options.size() == 0)
            return new ArrayList<>();
        for (int i = 0; i < options.size(); i++)
            sortedOptions.add(new ExcelOption());
        for (ExcelOption excelOption : options) {
            sortedOptions.set(excelOption.choiceDisplayOrder - 1, excelOption);
        }
        for (ExcelOption excelOption : sortedOptions)
            sop(excelOption.questionChoiceText + " " + excelOption.choiceDisplayOrder);
        return sortedOptions;
    }


    @Override
    public void showHideSolution(ViewGroup solutionLayout, int visibility) {
        // The solution area follows the requested visibility only when descriptiveSolution has
        // text; otherwise it stays INVISIBLE even when asked to show.
        if (_solutionLayout != null) {
            if (descriptiveSolution != null && !descriptiveSolution.isEmpty())
                _solutionLayout.setVisibility(visibility);
            else
                _solutionLayout.setVisibility(View.INVISIBLE);
        }
        setActionLayout();
        try {
            // Half the map size is the row count, because each row has one L_ and one R_ entry.
            // Any exception here, such as an answerOrder that does not parse as an integer or a
            // map that is not built yet, is printed and the rest of the update is skipped.
            int arrayIndex = 0, totalViews = _mtfTextViews.size() / 2;
            int[] ordering = new int[totalViews];
            // Showing the solution places every right card in its answerOrder slot, so each status
            // icon is set to the correct image.
            if (visibility == View.VISIBLE) {
                for (int index = 0; index < totalViews; index++) {
                    CustomView mtfView = _mtfTextViews.get(RIGHT_LIST_TAG + index);
                    ordering[arrayIndex++] = Integer.valueOf(mtfView.option.answerOrder);
                    ((ImageView) mtfView.view.findViewWithTag(REVIEW_STATUS_IMAGE)).setVisibility(View.VISIBLE);
                    ((ImageView) mtfView.view.findViewWithTag(REVIEW_STATUS_IMAGE)).setImageResource(R.drawable.ic_tp_correct);
                    isOptionRearranged = true;
                }
            } else {
                // Hiding the solution restores either the current display order or, after a shown
                // solution, the answer order. Each icon is correct only when the card's
                // answerOrder equals its choiceDisplayOrder, for example answerOrder "2" on a card
                // at display order 2.
                for (int index = 0; index < totalViews; index++) {
                    CustomView mtfView = _mtfTextViews.get(RIGHT_LIST_TAG + index);
                    if (!isOptionRearranged) //to prevent options rearrangment when toggeling show solution ON/OFF
                        ordering[arrayIndex++] = Integer.valueOf(mtfView.option.choiceDisplayOrder);
                    else
                        ordering[arrayIndex++] = Integer.valueOf(mtfView.option.answerOrder);

                    int id = R.drawable.ic_tp_wrong;
                    if (Integer.valueOf(mtfView.option.answerOrder).intValue() == mtfView.option.choiceDisplayOrder) {
                        id = R.drawable.ic_tp_correct;
                    }
                    ((ImageView) mtfView.view.findViewWithTag(REVIEW_STATUS_IMAGE)).setVisibility(View.VISIBLE);
                    ((ImageView) mtfView.view.findViewWithTag(REVIEW_STATUS_IMAGE)).setImageResource(id);
                }
                isOptionRearranged = false;
            }
            // ordering holds one 1-based slot per right row, for example {2, 1, 3}, and
            // setViewsOrder moves card R_i to the row of slot ordering[i].
            setViewsOrder(ordering);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {
        // Restores userSelection from fresh copies of optionsCopy, so the stored copies stay
        // untouched for the next refresh. It then rebuilds the whole view in parentContainerView
        // and notifies observers.
        this.attempted = false;
        this.userSelection = new ArrayList<>();
        for (ExcelOption excelOption : optionsCopy) {
            this.userSelection.add(new ExcelOption(excelOption));
        }
        renderDataIn(parentContainerView);
        setChanged();
        notifyObservers();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Posted so the rebuild reads sizes after the new configuration has been laid out. Only
        // initMTFWindow runs, so the existing containers are reused and only the cards and scroll
        // bar are rebuilt.
        _parentLayout.post(new Runnable() {
            @Override
            public void run() {
                initMTFWindow();
            }
        });
    }

    public void renderMTFView() {
        // Rebuilds containers and cards directly, without posting and without initBaseValues, so
        // sizes must already be measured and base values already set.
        initializeBaseElements();
        initMTFWindow();
    }

    public void enableDemoMoves() {
        this._showDemo = true;
    }

    public void disableDemoMoves() {
        this._showDemo = false;
    }

    /**
     * Runs on every render, so these values replace any set earlier through
     * setMtfViewAnimationSpeed, setScrollBarWidth, setMtfListHorizontalMargin, setMtfRowGap,
     * setMtfViewTextColor or setMtfScrollBarColor. At density 2, _10DP is 20 and the row gap _10DP
     * + _3DP is 26.
     */
    private void initBaseValues() {
        density = context.getResources().getDisplayMetrics().density;
        _3DP = (int) (3 * density);
        _10DP = (int) (10 * density);
        _20DP = (int) (20 * density);
        _30DP = (int) (30 * density);
        _60DP = (int) (60 * density);
        _90DP = (int) (90 * density);
        _initialTopMargin = _10DP;
        _distancebWMTFTextViews = (_10DP + _3DP);
        _mtfListHorizontalMargin = _10DP;
        _mtfScrollViewWidth = _30DP;
        _mtfAnimationDuration = 400;
        _mtfViewtextColor = Color.parseColor("#5d5d5d");
        _mtfViewtextColor = context.getResources().getColor(R.color.subHeadingTextColor);
        _mtfScrollBarColor = context.getResources().getColor(R.color.white);
    }


    public void setMtfViewAnimationSpeed(long animationSpeed) {
        this._mtfAnimationDuration = animationSpeed;
    }

    /**
     * A value of 0 keeps the color of the mtf_textview_round_corner drawable; any other value
     * tints the card background.
     */
    public void setMtfViewBackColor(int color) {
        this._mtfViewBackColor = color;
    }

    public void setMtfViewTextColor(int color) {
        this._mtfViewtextColor = color;
    }

    /**
     * A value of 0 keeps the scroll_bar_corner drawable's own color for the thumb.
     */
    public void setMtfScrollThumbColor(int color) {
        this._mtfScrollThumbColor = color;
    }

    public void setMtfScrollBarColor(int color) {
        this._mtfScrollBarColor = color;
    }

    public void setScrollBarWidth(int width) {
        this._mtfScrollViewWidth = width;
    }

    public void setMtfListHorizontalMargin(int margin) {
        // Values of 0 or less are ignored, keeping the current margin.
        if (margin > 0)
            this._mtfListHorizontalMargin = margin;
    }

    public void setMtfRowGap(int margin) {
        if (margin > 0)
            this._distancebWMTFTextViews = margin;
    }

    public void enableRightListDrag() {
        // Sets _enableRightListMovement, which renderMTFData reads to attach moveListener to
        // left-list cards as well.
        this._enableRightListMovement = true;
    }

    public int[] getViewsOrder() {
        // Returns an empty array before any cards exist. Otherwise the array has one entry per
        // right row: index order-1 receives that card's originalOrder. For example, after the
        // first two of three cards are swapped, R_0 has order 2 and R_1 order 1, giving {1, 0, 2}.
        // Slots are 1-based while the stored values are 0-based row indices.
        if (_mtfTextViews == null || _mtfTextViews.size() == 0)
            return new int[0];
        int size = _mtfTextViews.size() / 2;
        int[] order = new int[size];
        for (Map.Entry<String, CustomView> view : _mtfTextViews.entrySet())
            if (view.getKey().contains(RIGHT_LIST_TAG)) {
                CustomView customView = view.getValue();
                order[customView.order - 1] = customView.originalOrder;
            }
        return order;
    }

    /**
     * Adds markSlabs[i] for each slot whose original row index matches correctOrder[i]. For
     * example, correct {0,1,2}, user {1,0,2} and slabs {2,2,1} give 1 mark. Any null array or
     * length mismatch gives 0, and correctOrder must use the same 0-based row indices as
     * getViewsOrder.
     */
    public int getMarks(int[] correctOrder, int[] markSlabs) {
        int marks = 0;
        int[] userOrder = getViewsOrder();
        if (userOrder == null || correctOrder == null || markSlabs == null)
            return marks;
        try {
            if (userOrder.length != correctOrder.length)
                return marks;
            if (userOrder.length != markSlabs.length) {
                return marks;
            }
            for (int index = 0; index < userOrder.length; index++) {
                if (correctOrder[index] == userOrder[index])
                    marks += markSlabs[index];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * Maps each 0-based display slot to the top margin of the right card currently holding it.
     * Swaps exchange choiceDisplayOrder and originalTopMargin together, so slot k maps to the y
     * position of row k. Only originalTopMargin is filled in the returned entries.
     */
    private TreeMap<String, CustomView> getSortedViews() {
        TreeMap<String, CustomView> _tmpViews = new TreeMap<>();
        for (int index = 0; index < _mtfTextViews.size() / 2; index++) {
            CustomView view = _mtfTextViews.get(RIGHT_LIST_TAG + index);
            CustomView tmpCv = new CustomView();
            tmpCv.originalTopMargin = view.originalTopMargin;
            _tmpViews.put(RIGHT_LIST_TAG + (view.option.choiceDisplayOrder - 1), tmpCv);
        }
        return _tmpViews;
    }

    /**
     * Returns without change when orderRef does not have one entry per row. Each value must be a
     * 1-based slot present in getSortedViews, otherwise the lookup yields null. Example: rows at
     * tops 20, 126 and 232 with orderRef {2,1,3} put R_0 at 126, R_1 at 20 and R_2 at 232. Cards
     * are snapped without animation, and their order and choiceDisplayOrder are left as they were.
     */
    public void setViewsOrder(int[] orderRef) {
        if (orderRef.length != _mtfTextViews.size() / 2)
            return;
        TreeMap<String, CustomView> _tmpViews = new TreeMap<>();

        TreeMap<String, CustomView> sortedTreeView = getSortedViews();

        for (int index = 0; index < _mtfTextViews.size() / 2; index++) {
            CustomView view = sortedTreeView.get(RIGHT_LIST_TAG + (orderRef[index] - 1));

            CustomView tmpCv = new CustomView();
            tmpCv.originalTopMargin = view.originalTopMargin;
            _tmpViews.put(RIGHT_LIST_TAG + index, tmpCv);
        }
        // New top margins are collected in _tmpViews first because the lookup reads the old
        // positions; writing them straight into the cards would let an earlier write change a
        // later lookup.
        for (int index = 0; index < _mtfTextViews.size() / 2; index++) {
            CustomView view = _mtfTextViews.get(RIGHT_LIST_TAG + index);
            view.originalTopMargin = _tmpViews.get(RIGHT_LIST_TAG + index).originalTopMargin;
            refreshTextView(view, false, 1);
        }

    }

    private void sop(String msg) {
    }

    /**
     * A TextView gets the color directly. Anything else is cast to ViewGroup, so it must be one,
     * and only its direct TextView children are recolored.
     */
    private void setTextColor(View currentView, int color) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(color);
        } else {
            for (int i = 0; i < ((ViewGroup) currentView).getChildCount(); i++) {
                View child = ((ViewGroup) currentView).getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    /**
     * Builds a list the size of userSelection and puts each right card's option at index order-1,
     * after setting its choiceDisplayOrder to that slot. For example, a card with order 3 lands at
     * index 2 with choiceDisplayOrder 3. Left entries are skipped by the key check.
     */
    private void refreshNUpdateUserSelection() {
        List<ExcelOption> newselectedViews = new ArrayList<>();
        for (int i = 0; i < this.userSelection.size(); i++) {
            newselectedViews.add(new ExcelOption());
        }
        Set<Map.Entry<String, CustomView>> set = _mtfTextViews.entrySet();
        for (Map.Entry<String, CustomView> mapEntries : set) {
            String indexTag = mapEntries.getKey();
            if (!indexTag.contains(RIGHT_LIST_TAG))
                continue;

            CustomView view = _mtfTextViews.get(indexTag);
            ExcelOption option = view.option;
            option.choiceDisplayOrder = view.order;
            newselectedViews.set(view.order - 1, option);
        }
        updateUserSelection(newselectedViews);
    }

    /**
     * A card counts as out of bounds when its bottom (topMargin plus height) is below
     * _finalTopMargin or above _initialTopMargin. Horizontally, a left card stays in while its
     * left margin is at most _leftLayoutWidth plus one margin. A right card stays in while its
     * right edge reaches the right column's start, _leftLayoutWidth plus two margins. With a left
     * width of 250 and a margin of 20, a right card is out when leftMargin plus width is under
     * 290.
     */
    private boolean isThisViewOutOfBoundary(View view) {
        boolean toRet = true;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();


        if ((param.topMargin + view.getHeight()) > _finalTopMargin
                || (param.topMargin + view.getHeight()) < _initialTopMargin)
            return true;


        if (view.getTag().toString().contains(LEFT_LIST_TAG)) {
            if (param.leftMargin > (_leftLayoutWidth + _mtfListHorizontalMargin)) {

            } else {
                toRet = false;
            }
        } else {
            if ((param.leftMargin + view.getMeasuredWidth()) < (_leftLayoutWidth + (_mtfListHorizontalMargin * 2))) {

            } else {
                toRet = false;
            }
        }
        return toRet;
    }

    /**
     * Exchanges the slot data of two cards (order, home top margin and choiceDisplayOrder) but not
     * their views, left margins or originalOrder. Each card keeps its content and takes the
     * other's row; refreshTextView then moves the views there.
     */
    private void swapAttributes(CustomView view1, CustomView view2) {
        int order = view1.order;
        view1.order = view2.order;
        view2.order = order;
        order = view1.originalTopMargin;
        view1.originalTopMargin = view2.originalTopMargin;
        view2.originalTopMargin = order;
        order = view1.option.choiceDisplayOrder;
        view1.option.choiceDisplayOrder = view2.option.choiceDisplayOrder;
        view2.option.choiceDisplayOrder = order;
    }

    /**
     * Returns -1 when the card is less than one row gap plus half its height from its home, so the
     * caller snaps it back. Otherwise it moves the card one row at a time past its neighbours and
     * returns 0. Each step swaps with the same-list card nearest one row further along and
     * animates that neighbour into the vacated row.
     */
    private int getOrderOfDraggedPosition(View draggedView) {
        CustomView originalView = _mtfTextViews.get(draggedView.getTag());
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) draggedView.getLayoutParams();

        if (((Math.abs(originalView.originalTopMargin - param.topMargin)) < (_distancebWMTFTextViews + draggedView.getHeight() / 2))) {
            return -1;
        }

        // Each drop starts a fresh sequence of slide animations, so refreshTextView's shortening
        // restarts from the full duration.
        _animationDelay = 0;
        if (originalView.originalTopMargin < param.topMargin) {
            //swipe down
            int diff = param.topMargin - originalView.originalTopMargin;
            // The target is one row below the dragged card's home: home top plus card height plus
            // row gap.
            CustomView nextViewBelow = getNearestTextView(originalView.originalTopMargin + draggedView.getHeight() + _distancebWMTFTextViews, draggedView.getTag().toString());
            // A drag under one row (past the gap) does a single swap; the neighbour slides up with
            // direction -1 and the dragged card snaps to its new home.
            if ((diff - _distancebWMTFTextViews) < draggedView.getHeight()) {
                swapAttributes(nextViewBelow, originalView);
                refreshTextView(nextViewBelow, true, -1);
                refreshTextView(originalView, false, -1);
            } else {
                _animationDelay = 0;
                // The row count is the distance divided by the row pitch, rounded half up. With a
                // height of 50 and a gap of 26 the pitch is 76: a distance of 190 gives 2.5, so 3
                // rows, and 170 gives 2.24, so 2 rows.
                double div = (1.0f * diff) / (draggedView.getHeight() + _distancebWMTFTextViews);
                int batchCount = (int) Math.ceil(div);
                if ((div - Math.floor(div)) < (0.5))
                    batchCount = (int) Math.floor(div);

                for (int index = 1; index <= batchCount; index++) {
                    // The home top changes after every swap, so the next neighbour is searched
                    // from the updated home each time.
                    nextViewBelow = getNearestTextView(originalView.originalTopMargin + draggedView.getHeight() + _distancebWMTFTextViews, draggedView.getTag().toString());
                    swapAttributes(nextViewBelow, originalView);
                    refreshTextView(nextViewBelow, true, -1);
                    refreshTextView(originalView, false, -1);
                }
            }
        } else {
            // swipe up
            int diff = originalView.originalTopMargin - param.topMargin;
            // Mirror of the downward case: the target is one row above the home, and neighbours
            // slide down with direction 1.
            CustomView nextViewAbove = getNearestTextView(originalView.originalTopMargin - draggedView.getHeight() - _distancebWMTFTextViews, draggedView.getTag().toString());
            if ((diff - _distancebWMTFTextViews) < draggedView.getHeight()) {
                swapAttributes(nextViewAbove, originalView);
                refreshTextView(nextViewAbove, true, 1);
                refreshTextView(originalView, false, 1);
            } else {
                _animationDelay = 0;
                double div = (1.0f * diff) / (draggedView.getHeight() + _distancebWMTFTextViews);
                int batchCount = (int) Math.ceil(div);
                if ((div - Math.floor(div)) < (0.5))
                    batchCount = (int) Math.floor(div);


                for (int index = 1; index <= batchCount; index++) {
                    nextViewAbove = getNearestTextView(originalView.originalTopMargin - draggedView.getHeight() - _distancebWMTFTextViews, originalView.view.getTag().toString());
                    swapAttributes(nextViewAbove, originalView);
                    refreshTextView(nextViewAbove, true, 1);
                    refreshTextView(originalView, false, 1);
                }
            }
        }
        return 0;
    }


    /**
     * With animate false the card snaps to its stored home margins. With animate true a
     * ValueAnimator runs up to three view heights and moves the top margin from its current value
     * toward originalTopMargin, adding for direction above 0 and subtracting otherwise, and clamps
     * the margin at the target once it would pass it.
     */
    private void refreshTextView(final CustomView animationView, boolean animate, final int direction) {
        int distance = 0;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) animationView.view.getLayoutParams();
        if (animate) {
            if (direction > 0) {
                distance = animationView.originalTopMargin;
            } else {
                distance = animationView.originalTopMargin;
            }

            final ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(animationView.view.getHeight() * 3);
            // Duration shrinks by one seventh of the base per earlier animation and never goes
            // below 10 ms. With 400 ms the steps are 400, 343, 286 and so on, and from the seventh
            // on the value falls under 10 and is raised to 10.
            long delay = _mtfAnimationDuration - (_animationDelay * (_mtfAnimationDuration / 7));

            slideAnimator.setDuration((delay >= 10) ? delay : 10);
            _animationDelay++;
            // The start margin is captured once, so each update places the card at start plus or
            // minus the animated value rather than adding to the previous frame.
            final int presentMargin = param.topMargin;
            final View mtfViewToAnimate = animationView.view;
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    boolean break_condition = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mtfViewToAnimate
                            .getLayoutParams();

                    if (direction > 0) {
                        if ((presentMargin + (int) (animation.getAnimatedValue()) < animationView.originalTopMargin)) {
                            layoutParams.topMargin = presentMargin
                                    + (int) animation.getAnimatedValue();
                        } else {
                            layoutParams.topMargin = animationView.originalTopMargin;
                            break_condition = true;
                        }
                    } else {
                        if ((presentMargin - (int) animation.getAnimatedValue() > animationView.originalTopMargin)) {
                            layoutParams.topMargin = presentMargin
                                    - (int) animation.getAnimatedValue();
                        } else {
                            layoutParams.topMargin = animationView.originalTopMargin;
                            break_condition = true;
                        }

                    }
                    mtfViewToAnimate.setLayoutParams(layoutParams);
                    if (break_condition) {
                        slideAnimator.removeAllListeners();
                    }

                }
            });
            slideAnimator.start();
        } else {
            // The left margin is reset too, which undoes any sideways drag.
            param.leftMargin = animationView.originalLeftMargin;
            param.topMargin = animationView.originalTopMargin;
            animationView.view.setLayoutParams(param);
        }
    }

    /**
     * Strips the last two characters of the tag to get a list prefix, then returns the card of
     * that list whose home top is closest to pos. Null is returned when no card is closer than
     * _finalTopMargin. The key that is the very object passed as text is skipped, so the dragged
     * card is not returned.
     */
    private CustomView getNearestTextView(int pos, String text) {
        // For "R_3" this gives "R", which matches only right-list keys; for "R_12" it gives "R_".
        String sub = text.substring(0, text.length() - 2);
        int min = _finalTopMargin;
        String returnView = "";
        Set<Map.Entry<String, CustomView>> set = _mtfTextViews.entrySet();
        for (Map.Entry<String, CustomView> mapEntries : set) {
            String indexTag = mapEntries.getKey();
            if (!indexTag.contains(sub) || indexTag == text)
                continue;
            CustomView view = mapEntries.getValue();
            if (Math.abs((view.originalTopMargin - pos)) < min) {
                min = Math.abs((view.originalTopMargin - pos));
                returnView = view.view.getTag().toString();
            }
        }
        if (returnView != "")
            return _mtfTextViews.get(returnView);
        return null;
    }

    /**
     * Clears the card container and rebuilds the scroll bar, so running again after a
     * configuration change does not stack copies. It then sizes both columns, picks one row
     * height, and creates the left cards from options and the right cards from userSelection,
     * recording each in _mtfTextViews.
     */
    private void renderMTFData() {
        _parentLayout.removeAllViews();
        initSmoothScrool();

        int maxTextLengthInCharacter = getMaxLength();
        // Used when the container has no measured width yet: the outer layout's width minus the
        // scroll bar width.
        if (_parentViewWidth == 0) {
            _parentViewWidth = _outerlayout.getMeasuredWidth() - _mtfScrollViewWidth;
        }
        int maxLengthOfRightview = getMaxLengthOfRightOptions();
        // Both columns start at half the width minus one margin; the block below may widen one of
        // them.
        _leftLayoutWidth = (_parentViewWidth / 2) - _mtfListHorizontalMargin;
        _rightLayoutWidth = (_parentViewWidth / 2) - _mtfListHorizontalMargin;


        // widen one list only when the other one still fits in half the width
        if ((_pixelPerCharacter * maxLengthOfRightview <= ((_parentViewWidth / 2) - _mtfListHorizontalMargin))
                || (_pixelPerCharacter * maxTextLengthInCharacter <= ((_parentViewWidth / 2) - _mtfListHorizontalMargin))) {
            // Worked case: width 1000, margin 20, 20 px per character, left text up to 10
            // characters and right text up to 40. Half minus margin is 480; the left text (200 px)
            // fits, so the block runs. Right is longer and 800 exceeds 480; 200 is under 250 (a
            // quarter), so left becomes 250 and right 750.
            if (maxLengthOfRightview > maxTextLengthInCharacter) {
                if ((maxLengthOfRightview * _pixelPerCharacter) > ((_parentViewWidth / 2) - _mtfListHorizontalMargin)) {
                    if ((_pixelPerCharacter * maxTextLengthInCharacter) < (_parentViewWidth / 4)) {
                        _leftLayoutWidth = (_parentViewWidth / 4);

                    } else {
                        _leftLayoutWidth = (maxTextLengthInCharacter * _pixelPerCharacter);
                    }
                    _rightLayoutWidth = _parentViewWidth - _leftLayoutWidth;
                }
            } else {
                if ((maxTextLengthInCharacter * _pixelPerCharacter) > ((_parentViewWidth / 2) - _mtfListHorizontalMargin)) {
                    if ((_pixelPerCharacter * maxLengthOfRightview) < (_parentViewWidth / 4)) {
                        _rightLayoutWidth = (_parentViewWidth / 4);
                    } else {
                        _rightLayoutWidth = (maxLengthOfRightview * _pixelPerCharacter);
                    }
                    _leftLayoutWidth = _parentViewWidth - _rightLayoutWidth;

                }
            }
        }

        //check if we have video

        int mtfViewHeight = getMTFViewHeight();
        // Video rows get _90DP minus _10DP extra height for the video box above the text, that is
        // 160 px at density 2.
        if (checkIfStringListContainsKey(options, "<VIDEO>") || checkIfStringListContainsKey(userSelection, "<VIDEO>")) {
            mtfViewHeight = mtfViewHeight + _90DP - _10DP;
        } else if (checkIfStringListContainsKey(options, "testImage") || checkIfStringListContainsKey(userSelection, "testImage")) {
            if (mtfViewHeight < (_60DP - _10DP)) {
                mtfViewHeight = _60DP - _10DP;
                if (_rightLayoutWidth < ((_parentViewWidth / 2) - _mtfListHorizontalMargin)) {
                    _leftLayoutWidth = (_parentViewWidth / 2) - _mtfListHorizontalMargin;
                    _rightLayoutWidth = (_parentViewWidth / 2) - _mtfListHorizontalMargin;
                }

            }
        }
        _referenceView.setVisibility(View.INVISIBLE);
        // Rows start at _initialTopMargin and each next row starts one row height plus one gap
        // lower, for example 20, 126, 232 for a height of 80 and a gap of 26.
        int top = _initialTopMargin;
        View mtfView = null;

        int index = 0;
        for (ExcelOption excelOption : options) {
            String leftTag = LEFT_LIST_TAG + index;

            // Left cards are built by content marker: video cards, image cards, or plain text
            // cards.
            if (excelOption.questionChoiceText.contains("<VIDEO>")) {
                mtfView = getMTFViewWithVideo(excelOption.questionChoiceText, leftTag, _leftLayoutWidth, index, mtfViewHeight);
            } else if (excelOption.questionChoiceText.contains("testImage")) {
                mtfView = getMTFImageView(leftTag, excelOption);
            } else {
                mtfView = getMTFTextView(excelOption.questionChoiceText, leftTag, _leftLayoutWidth, index, mtfViewHeight, excelOption);
            }

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mtfView.getLayoutParams();

            param.leftMargin = _mtfListHorizontalMargin;
            param.topMargin = top;

            // A card whose measured width plus margin exceeds the column is narrowed to the column
            // width.
            if ((mtfView.getMeasuredWidth() + _mtfListHorizontalMargin) > _leftLayoutWidth) {
                param.width = (_leftLayoutWidth);
            }

            if (mtfViewHeight == 0)
                top = top + mtfView.getMeasuredHeight() + _distancebWMTFTextViews;
            else
                top = top + mtfViewHeight + _distancebWMTFTextViews;

            // Left cards are draggable only after enableRightListDrag; right cards are handled
            // below.
            if (_enableRightListMovement)
                mtfView.setOnTouchListener(moveListener);
            _parentLayout.addView(mtfView);
            CustomView exView = new CustomView();
            exView.view = mtfView;
            exView.originalLeftMargin = param.leftMargin;
            exView.originalTopMargin = param.topMargin;
            exView.text = excelOption.questionChoiceText;
            exView.option = excelOption;
            // order starts as the option's choiceDisplayOrder and originalOrder as its row index;
            // swaps later change order but never originalOrder, which is what getViewsOrder
            // reports.
            exView.order = excelOption.choiceDisplayOrder;
            exView.originalOrder = index;
            exView.indexTag = leftTag;
            _mtfTextViews.put(leftTag, exView);
            index++;
        }

        //right list
        top = _initialTopMargin;
        mtfView = null;
        index = 0;
        for (ExcelOption excelOption : userSelection) {
            String tag = RIGHT_LIST_TAG + index;
            // Right cards are always built as text cards, whatever markers their text holds.
            mtfView = getMTFTextView(excelOption.questionChoiceText, tag, _rightLayoutWidth, index, mtfViewHeight, excelOption);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mtfView.getLayoutParams();

            // The right column starts after the left column plus two margins, which is also the
            // edge isThisViewOutOfBoundary tests.
            param.leftMargin = (_mtfListHorizontalMargin * 2) + _leftLayoutWidth;
            param.topMargin = top;

            if ((mtfView.getMeasuredWidth() + _mtfListHorizontalMargin) > _rightLayoutWidth) {
                param.width = (_rightLayoutWidth);
            }
            if (mtfViewHeight == 0) {
                top = top + mtfView.getMeasuredHeight() + _distancebWMTFTextViews;
                // After the last row, _finalTopMargin is the next row's top plus one row height.
                // With tops 20, 126, 232, a height of 80 and a gap of 26, top ends at 338 and the
                // bound is 418.
                _finalTopMargin = mtfView.getMeasuredHeight() + top;
            } else {
                top = top + mtfViewHeight + _distancebWMTFTextViews;
                _finalTopMargin = top + mtfViewHeight;
            }

            // In review mode right cards get no touch listener, so they cannot be rearranged.
            if (!isInReviewMode) {
                mtfView.setOnTouchListener(moveListener);
            }
            _parentLayout.addView(mtfView);
            CustomView exView = new CustomView();
            exView.view = mtfView;
            exView.originalLeftMargin = param.leftMargin;
            exView.originalTopMargin = param.topMargin;
            exView.text = excelOption.questionChoiceText;
            exView.option = excelOption;
            exView.order = excelOption.choiceDisplayOrder;
            exView.originalOrder = index;
            exView.indexTag = tag;
            _mtfTextViews.put(tag, exView);
            index++;
        }
        // Measured here so initMTFWindow can read the container's new size right after this call.
        _parentLayout.measure(0, 0);

    }

    /**
     * A null list returns false. Otherwise it checks for the marker as a substring of each choice
     * text.
     */
    private boolean checkIfStringListContainsKey(List<ExcelOption> options, String mask) {
        if (options != null)
            for (ExcelOption excelOption : options)
                if (excelOption.questionChoiceText.contains(mask))
                    return true;
        return false;
    }

    /**
     * Measures the reference TextView with each left text at the left column width and each right
     * text at the right column width, keeps the tallest measured height, and adds _10DP. Empty
     * texts are skipped. measure(0, 0) is unspecified in both directions, so setMaxWidth is what
     * makes the text wrap.
     */
    private int getMTFViewHeight() {
        int totalMargin = _10DP;
        int height = 0;

        RelativeLayout.LayoutParams referenceViewParams = null;
        referenceViewParams = new RelativeLayout.LayoutParams(_leftLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        _referenceView.setLayoutParams(referenceViewParams);
        _referenceView.setMaxWidth(_leftLayoutWidth);
        _referenceView.setTextSize(context.getResources().getDimension(R.dimen.SP_13) / density);
        _referenceView.setTextColor(context.getResources().getColor(R.color.sub_heading_text_color));

        if (_leftLayoutWidth < _rightLayoutWidth) {
            _referenceView.setText(getMaxLengthString(true));
        } else {
            _referenceView.setText(getMaxLengthString(false));
        }

        _referenceView.setTypeface(null, Typeface.BOLD);
        _referenceView.setGravity(Gravity.CENTER);
        _referenceView.setSingleLine(false);

        _referenceView.setBackgroundResource(R.drawable.mtf_textview_round_corner);

        _referenceView.measure(0, 0);
        height = 0;
        int _height = 0;
        for (ExcelOption excelOption : options) {
            if (excelOption.questionChoiceText.length() > 0) {
                _referenceView.setText(excelOption.questionChoiceText);
                _referenceView.measure(0, 0);
                if (_referenceView.getMeasuredHeight() > _height) {
                    _height = _referenceView.getMeasuredHeight();
                }
            }
        }
        height = _height;
        referenceViewParams = new RelativeLayout.LayoutParams(_rightLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        _referenceView.setLayoutParams(referenceViewParams);
        _referenceView.setMaxWidth(_rightLayoutWidth);
        _referenceView.measure(0, 0);
        _height = 0;
        for (ExcelOption excelOption : userSelection) {
            if (excelOption.questionChoiceText.length() > 0) {
                _referenceView.setText(excelOption.questionChoiceText);
                _referenceView.measure(0, 0);
                if (_referenceView.getMeasuredHeight() > _height) {
                    _height = _referenceView.getMeasuredHeight();
                }
            }
        }
        if (_height > height)
            height = _height;
        height += totalMargin;
        return height;
    }

    /**
     * initializeBaseElements must have run first, since this uses _referenceView, _parentLayout
     * and _scrollLayout. The map is replaced before renderMTFData refills it.
     */
    private void initMTFWindow() {
        _mtfTextViews = new TreeMap<>();
        // The measured width of a one-letter bold text, padding included, becomes the
        // per-character estimate that renderMTFData uses to compare text lengths with column
        // widths.
        _referenceView.setText("L");
        _referenceView.measure(0, 0);
        _pixelPerCharacter = _referenceView.getMeasuredWidth();

        _referenceView.setSingleLine(false);
        _parentViewWidth = _parentLayout.getMeasuredWidth();
        _parentViewHeight = _parentLayout.getMeasuredHeight();

        // The visible height is the height of the reference view's parent, which is the outer
        // layout or, with a question header, the body area below it.
        _displayHeight = ((RelativeLayout)
                _referenceView.getParent()).getMeasuredHeight();

        renderMTFData();
        // Height becomes WRAP_CONTENT so the container grows with its cards and can be moved up
        // and down by its top margin.
        _contentLayoutParams = (RelativeLayout.LayoutParams) _parentLayout.getLayoutParams();
        _contentLayoutParams.width = (ViewGroup.LayoutParams.MATCH_PARENT);
        _contentLayoutParams.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
        _parentLayout.setLayoutParams(_contentLayoutParams);

        _parentViewWidth = (_parentLayout.getMeasuredWidth());
        _parentViewHeight = (_parentLayout.getMeasuredHeight());
        // Example: content 1500 px in a 1000 px visible area gives 1.5.
        _scrollScallingFactor = (_parentViewHeight * 1.0f) / (_displayHeight * 1.0f);
        sop("_parentViewHeight : " + _parentViewHeight
                + " _displayHeight " + _displayHeight + "  scrollRatio" + _scrollScallingFactor);
        enableSmoothScroll();
    }

    /**
     * With a row height of 0 the text is one line, ellipsized at the end, with wrapped height.
     * Otherwise both the card and the text take the fixed row height and the text may wrap. The
     * card, not the TextView, carries the tag, so touch handlers receive the card and find its
     * entry by tag.
     */
    private View getMTFTextView(String text, String tag, int width, int position, int viewHeight, ExcelOption opt) {
        TextView mtfView = new TextView(context);
        RelativeLayout.LayoutParams mtfViewParams = null;
        RelativeLayout.LayoutParams cardViewParams = null;
        if (viewHeight == 0) {
            mtfViewParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardViewParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mtfView.setEllipsize(TextUtils.TruncateAt.END);
            mtfView.setHorizontallyScrolling(false);
            mtfView.setSingleLine();
        } else {
            mtfViewParams = new RelativeLayout.LayoutParams(width, viewHeight);
            cardViewParams = new RelativeLayout.LayoutParams(width, viewHeight);
        }


        RelativeLayout cardView = new RelativeLayout(context);
        cardView.setLayoutParams(cardViewParams);
        mtfView.setLayoutParams(mtfViewParams);
        mtfView.setTextSize((int) (context.getResources().getDimension(R.dimen.SP_15) / density));
        mtfView.setTextSize(context.getResources().getDimension(R.dimen.SP_13) / density);
        mtfView.setTextColor(context.getResources().getColor(R.color.sub_heading_text_color));
        mtfView.setText(text);
        mtfView.setTextColor(_mtfViewtextColor);
        mtfView.setGravity(Gravity.CENTER);
        cardView.setTag(tag);
        mtfView.measure(0, 0);
        cardView.addView(mtfView);
        cardView.measure(0, 0);

        sop("MTF tag --  " + tag);
        // Right cards also hold a status icon at the right edge. It is chosen only when
        // answerOrder is not empty, and is visible only in review mode. A non-numeric answerOrder
        // would make Integer.valueOf throw here.
        if (tag.contains(RIGHT_LIST_TAG)) {
            RelativeLayout.LayoutParams reviewImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reviewImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            reviewImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView reviewImage = new ImageView(context);
            reviewImage.setLayoutParams(reviewImageParams);
            reviewImage.setTag(REVIEW_STATUS_IMAGE);
            sop(opt.answerOrder + "  :::: " + opt.choiceDisplayOrder);
            if (!opt.answerOrder.isEmpty())
                if (Integer.valueOf(opt.answerOrder).intValue() == opt.choiceDisplayOrder)
                    reviewImage.setImageResource(R.drawable.ic_tp_correct);
                else
                    reviewImage.setImageResource(R.drawable.ic_tp_wrong);
            reviewImage.measure(0, 0);
            if (!isInReviewMode)
                reviewImage.setVisibility(View.INVISIBLE);
            cardView.addView(reviewImage);
        }
        cardView.setBackgroundResource(R.drawable.mtf_textview_round_corner);
        return cardView;
    }

    /**
     * Builds a square card _60DP minus _10DP on each side, 100 px at density 2, holding a
     * NetworkImageView. The URL is IMAGE_DOWNLOAD_PATH_IP plus the first media entry's mediaSrc,
     * and stays empty when the option has no media.
     */
    private View getMTFImageView(String tag, ExcelOption option) {
        RelativeLayout.LayoutParams mtfViewParams = null;
        RelativeLayout.LayoutParams imageViewParams = null;

        mtfViewParams = new RelativeLayout.LayoutParams(_60DP - _10DP, _60DP - _10DP);
        RelativeLayout cardView = new RelativeLayout(context);
        cardView.setLayoutParams(mtfViewParams);

        imageViewParams = new RelativeLayout.LayoutParams(_60DP - _10DP, _60DP - _10DP);
        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        NetworkImageView mtfView = new NetworkImageView(context);
        mtfView.setLayoutParams(imageViewParams);

        ExcelQuestionMedia opt = null;
        String url = "";
        if (option != null && option.optionMediaList != null && !option.optionMediaList.isEmpty())
            opt = option.optionMediaList.get(0);
        if (opt != null)
            url = Constants.IMAGE_DOWNLOAD_PATH_IP + opt.mediaSrc;
        // The ImageLoader request shows ic_image_downloading while loading and
        // ic_notification_error on failure; setImageUrl then binds the same URL to the view.
        ImageLoader imageLoader = CustomVolleyRequestQueue.getInstance(context).getImageLoader();
        imageLoader.get(url, ImageLoader.getImageListener(mtfView,
                R.drawable.ic_image_downloading,
                R.drawable.ic_notification_error));
        mtfView.setImageUrl(url, CustomVolleyRequestQueue.getInstance(context).getImageLoader());

        cardView.addView(mtfView);
        cardView.setBackgroundResource(R.drawable.mtf_textview_round_corner);
        cardView.setTag(tag);
        cardView.setGravity(Gravity.CENTER);
        return cardView;
    }

    /**
     * The card holds a VideoView, _90DP minus _10DP square with a MediaController, centred at the
     * top, and the text below it at a top margin of _30DP plus _10DP. The shown text is the choice
     * text followed by "-" and the row index.
     */
    private View getMTFViewWithVideo(String text, String tag, int width, int position, int viewHeight) {
        RelativeLayout.LayoutParams mtfViewParams = null;
        if (viewHeight == 0)
            mtfViewParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            mtfViewParams = new RelativeLayout.LayoutParams(width, viewHeight);

        RelativeLayout cardView = new RelativeLayout(context);
        cardView.setLayoutParams(mtfViewParams);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(_90DP - _10DP, _90DP - _10DP);
        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        VideoView video = new VideoView(context);
        video.setLayoutParams(videoParams);
        video.setMediaController(new MediaController(context));

        cardView.addView(video);

        RelativeLayout.LayoutParams mtfViewParamsTextView = null;
        TextView mtfView = new TextView(context);
        if (viewHeight == 0) {
            mtfViewParamsTextView = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mtfView.setEllipsize(TextUtils.TruncateAt.END);
            mtfView.setHorizontallyScrolling(false);
            mtfView.setSingleLine();
        } else
            mtfViewParamsTextView = new RelativeLayout.LayoutParams(width, viewHeight);
        mtfViewParamsTextView.topMargin = (_30DP + _10DP);
        mtfView.setLayoutParams(mtfViewParamsTextView);

        mtfView.setText(text + "-" + position);
        mtfView.setTextSize((int) (context.getResources().getDimension(R.dimen.SP_15) / density));

        cardView.setBackgroundResource(R.drawable.mtf_textview_round_corner);

        // The cast needs mtf_textview_round_corner to inflate as a GradientDrawable; it is done
        // only when a back color was set.
        if (_mtfViewBackColor != 0)
            ((GradientDrawable) cardView.getBackground()).setColor(_mtfViewBackColor);
        mtfView.setTextColor(_mtfViewtextColor);

        mtfView.setTypeface(null, Typeface.BOLD);
        mtfView.setGravity(Gravity.CENTER);
        cardView.setTag(tag);
        mtfView.measure(0, 0);
        cardView.addView(mtfView);
        cardView.setGravity(Gravity.CENTER);
        return cardView;
    }

    /**
     * Longest left choice text in characters, or 0 when options is null.
     */
    private int getMaxLength() {
        int maxLength = 0;
        if (options == null)
            return maxLength;
        for (ExcelOption optionFroList : options) {
            if (optionFroList.questionChoiceText.length() > maxLength)
                maxLength = optionFroList.questionChoiceText.length();
        }
        return maxLength;
    }

    /**
     * Longest right choice text in characters, or 0 when userSelection is null.
     */
    private int getMaxLengthOfRightOptions() {
        int maxLength = 0;
        if (userSelection == null)
            return maxLength;
        for (ExcelOption option : userSelection) {
            if (option.questionChoiceText.length() > maxLength)
                maxLength = option.questionChoiceText.length();
        }
        return maxLength;
    }

    /**
     * Returns the first longest text of the chosen list, or an empty string for an empty list; on
     * equal lengths the earlier entry wins.
     */
    private String getMaxLengthString(boolean isLeft) {
        String maxLengthString = "";
        int maxLength = 0;
        if (isLeft)
            for (ExcelOption optionFroList : options) {
                if (optionFroList.questionChoiceText.length() > maxLength) {
                    maxLength = optionFroList.questionChoiceText.length();
                    maxLengthString = optionFroList.questionChoiceText;
                }
            }
        else {
            for (ExcelOption optionFroList : userSelection) {
                if (optionFroList.questionChoiceText.length() > maxLength) {
                    maxLength = optionFroList.questionChoiceText.length();
                    maxLengthString = optionFroList.questionChoiceText;
                }
            }
        }

        return maxLengthString;
    }


    /**
     * Builds a header container aligned to the top and fills it through renderQuestionAndMarks. It
     * then adds a body container below it and makes that body the new _outerlayout, so every view
     * added later by initializeBaseElements goes into the body.
     */
    private void renderQues() {
        sop("question render called");
        RelativeLayout newcontainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams quesContainerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        quesContainerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newcontainer.setLayoutParams(quesContainerParam);
        // The body is placed below this id, so the header needs it before the body's layout rule
        // is set.
        int id = 333;
        newcontainer.setId(id);
        // Removes an existing topActionView first so the outer layout does not hold two of them.
        if (_outerlayout.findViewById(R.id.topActionView) != null)
            _outerlayout.removeView(_outerlayout.findViewById(R.id.topActionView));
        renderQuestionAndMarks(newcontainer, null, null);

        _outerlayout.addView(newcontainer);

        RelativeLayout newcontainerForQuestion = new RelativeLayout(context);
        // Body height is the outer height minus the header height minus _60DP minus _10DP. For
        // example 1600 minus 300 minus 100 gives 1200 at density 2.
        RelativeLayout.LayoutParams quesContainerForQuestionParam = new RelativeLayout
                .LayoutParams(_outerlayout.getMeasuredWidth(),
                _outerlayout.getMeasuredHeight() - newcontainer.getMeasuredHeight() - (_60DP - _10DP));
        quesContainerForQuestionParam.addRule(RelativeLayout.BELOW, id);
        newcontainerForQuestion.setLayoutParams(quesContainerForQuestionParam);
        newcontainerForQuestion.measure(0, 0);
        _outerlayout.addView(newcontainerForQuestion);
        _outerlayout = newcontainerForQuestion;
    }

    /**
     * Clears the container and builds, in order, the optional question header, the measuring
     * TextView, the card container with id 444, the solution area below it, and the scroll bar at
     * the right edge.
     */
    private void initializeBaseElements() {
        _outerlayout.removeAllViews();
        if (_question != null && _question.length() > 0) {
            renderQues();
        }

        RelativeLayout.LayoutParams referenceViewParams = null;
        // This TextView only measures text for sizing; a top margin of -30 px places it above the
        // visible area, and renderMTFData hides it.
        _referenceView = new TextView(context);
        referenceViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        referenceViewParams.topMargin = -30;
        _referenceView.setLayoutParams(referenceViewParams);
        _referenceView.setTextColor(Color.WHITE);
        _referenceView.setTypeface(null, Typeface.BOLD);
        _referenceView.setMinHeight(0);
        _referenceView.setMinWidth(0);
        _referenceView.setPadding(_3DP, _3DP, _3DP, _3DP);
        _referenceView.setGravity(Gravity.CENTER);
        _referenceView.setTextSize(context.getResources().getDimension(R.dimen.SP_13) / density);
        _referenceView.setTextColor(context.getResources().getColor(R.color.sub_heading_text_color));
        _referenceView.setText("L");
        _referenceView.setBackgroundResource(R.drawable.mtf_textview_round_corner);
        _referenceView.measure(0, 0);
        _outerlayout.addView(_referenceView);

        RelativeLayout.LayoutParams containerParamsForMTFViews = null;
        _parentLayout = new RelativeLayout(context);
        containerParamsForMTFViews = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin keeps the cards clear of the scroll bar, which takes
        // _mtfScrollViewWidth at the right edge.
        containerParamsForMTFViews.rightMargin = _mtfScrollViewWidth;
        _parentLayout.setLayoutParams(containerParamsForMTFViews);
        _parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        _parentLayout.measure(0, 0);
        int _parentLayoutId = 444;
        _parentLayout.setId(_parentLayoutId);
        _outerlayout.addView(_parentLayout);

        sop("Adding solution layout...");
        _solutionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams solutionParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The solution area is placed below the card container by id 444 and stays GONE until
        // showHideSolution changes its visibility.
        solutionParam.addRule(RelativeLayout.BELOW, _parentLayoutId);
        solutionParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        solutionParam.setMargins(10, 10, 10, 10);
        _solutionLayout.setTag(questionID + "_description");
        _solutionLayout.setLayoutParams(solutionParam);
        renderSolutionLayout(_solutionLayout);
        _solutionLayout.measure(0, 0);
        _solutionLayout.setVisibility(View.GONE);
        _outerlayout.addView(_solutionLayout);


        RelativeLayout.LayoutParams smoothSCrollParam = null;
        _scrollLayout = new RelativeLayout(context);
        // The scroll bar is full height, aligned to the right and colored with _mtfScrollBarColor;
        // enableSmoothScroll later sets its height.
        smoothSCrollParam = new RelativeLayout.LayoutParams(_mtfScrollViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        smoothSCrollParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _scrollLayout.setLayoutParams(smoothSCrollParam);
        _scrollLayout.setBackgroundColor(_mtfScrollBarColor);
        _scrollLayout.measure(0, 0);
        _outerlayout.addView(_scrollLayout);
    }

    /**
     * Rebuilds the scroll bar contents: a thin centred track line with id 11, a transparent touch
     * card with id 33 that carries scrollListener, and inside it the visible thumb with id 22.
     * enableSmoothScroll and scrollListener find the card and thumb by these ids.
     */
    private void initSmoothScrool() {
        _scrollLayout.removeAllViews();

        RelativeLayout.LayoutParams contentLayoutParams = null;
        View line = new View(context);

        // The track line is a third of _10DP wide, for example 6 px at density 2, inset _10DP from
        // top and bottom.
        contentLayoutParams = new RelativeLayout.LayoutParams(_10DP / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        line.setBackgroundColor(Color.parseColor("#b3b3b3"));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayoutParams.setMargins(0, _10DP, 0, _10DP);
        line.setLayoutParams(contentLayoutParams);
        line.measure(0, 0);
        line.setId(11);
        _scrollLayout.addView(line);

        View scrollContent = null;
        // The touch card spans the bar's full width so the whole bar width can be grabbed, while
        // the visible thumb inside is only _10DP wide.
        contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _30DP);
        RelativeLayout scrollCardView = new RelativeLayout(context);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scrollCardView.setBackgroundColor(Color.TRANSPARENT);
        contentLayoutParams.setMargins(0, _10DP, 0, _10DP);
        scrollCardView.setLayoutParams(contentLayoutParams);
        scrollCardView.measure(0, 0);
        scrollCardView.setOnTouchListener(scrollListener);
        scrollCardView.setId(33);

        contentLayoutParams = new RelativeLayout.LayoutParams(_10DP, _30DP);
        scrollContent = new View(context);

        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayoutParams.setMargins(0, 0, 0, 0);
        scrollContent.setLayoutParams(contentLayoutParams);
        scrollContent.setBackgroundResource(R.drawable.scroll_bar_corner);

        // The cast requires scroll_bar_corner to inflate as a GradientDrawable; the tint is
        // applied only when a thumb color was set.
        if (_mtfScrollThumbColor != 0)
            ((GradientDrawable) scrollContent.getBackground()).setColor(_mtfScrollThumbColor);

        scrollContent.measure(0, 0);
        scrollContent.setId(22);
        scrollCardView.addView(scrollContent);
        _scrollLayout.addView(scrollCardView);
    }

    /**
     * Sizes the scroll bar for the measured content and visible heights. When the content is
     * taller, the thumb and its card get a height proportional to the visible part. Otherwise the
     * bar is hidden and its touch listener removed.
     */
    private void enableSmoothScroll() {
        View cardView = _scrollLayout.findViewById(33);
        View scrollThumb = _scrollLayout.findViewById(22);
        _scrollThumb = scrollThumb;
        // The bar is as tall as the visible area, or as the content when the content is shorter.
        _scrollBarheight = _displayHeight;

        if (_parentViewHeight < _displayHeight)
            _scrollBarheight = _parentViewHeight;
        sop(" _displayHeight" + _displayHeight + " _parentViewHeight" + _parentViewHeight);
        if (_parentViewHeight > _displayHeight) {
            float remainingMarginOfrightView = _parentViewHeight - (_displayHeight - _20DP);
            float unTransitedMarginOfrightView = remainingMarginOfrightView / _scrollScallingFactor;
            // Example: a visible height of 1000, _20DP of 40 and a factor of 1.5 give 960 / 1.5 =
            // 640 px for both the touch card and the thumb.
            float viewHeight = (_displayHeight - _20DP) * 1.0f;
            viewHeight /= _scrollScallingFactor;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                    cardView.getLayoutParams();
            param.height = (int) (_displayHeight - _20DP - unTransitedMarginOfrightView);

            param.height = (int) Math.ceil(viewHeight);
            cardView.setLayoutParams(param);

            _scrollThumbLayoutParams = (RelativeLayout.LayoutParams) scrollThumb.getLayoutParams();
            _scrollThumbLayoutParams.height = (int) (_displayHeight - _20DP - unTransitedMarginOfrightView);

            _scrollThumbLayoutParams.height = (int) Math.ceil(viewHeight);
            _scrollThumbHeight = _scrollThumbLayoutParams.height;
            scrollThumb.setLayoutParams(_scrollThumbLayoutParams);
            // From here on the thumb references point to the touch card, which is the view the
            // listeners move.
            _scrollThumbLayoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            _scrollThumb = cardView;

        } else {
            _scrollLayout.setVisibility(View.INVISIBLE);
            cardView.setOnTouchListener(null);

        }
        // The bar's own height is set to _scrollBarheight in both cases.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) _scrollLayout.getLayoutParams();
        param.height = _scrollBarheight;
        _scrollLayout.setLayoutParams(param);
    }

    /**
     * Moves the card container by its top margin, where negative values scroll the cards up. The
     * value is also kept in _updatedMarginOfContentlayout for moveListener. A negative left leaves
     * the left margin unchanged.
     */
    private void setMarginOfContentLayout(int left, int top) {
        _contentLayoutParams.topMargin = top;
        _updatedMarginOfContentlayout = top;
        if (left >= 0)
            _contentLayoutParams.leftMargin = left;
        _parentLayout.setLayoutParams(_contentLayoutParams);
    }

    private void setMarginOfScrollThumb(int top) {
        // Positions above (_displayHeight - _scrollBarheight) / 2 are ignored; that offset is 0
        // whenever the content is at least as tall as the visible area, since the bar then matches
        // the visible height. Nothing moves until enableSmoothScroll has set the thumb references.
        if (top < ((_displayHeight - _scrollBarheight) / 2))
            return;
        if (_scrollThumbLayoutParams != null && _scrollThumb != null) {
            _scrollThumbLayoutParams.topMargin = top;
            _scrollThumb.setLayoutParams(_scrollThumbLayoutParams);
        }
    }

    /**
     * Gives the dragged card a translucent fill in the theme's secondary color and a small
     * padding.
     */
    private void highLightDraggedView(View cardView) {
        String prefix = "#88";
        // Masking drops the alpha byte and formatting gives six hex digits behind the alpha
        // prefix, so a theme color of 0xFF123456 becomes "#88123456".
        String secondaryColor = prefix + String.format("%06x", Drawables.getThemeColor(context, R.attr.secondary_color) & 0x00ffffff);

        GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.textview_round_corner_dragging);
        shape.setColor(Color.parseColor(secondaryColor));
        cardView.setBackground(shape);
        // Padding is a fifth of _20DP, for example 8 px at density 2.
        int padding = _20DP / 5;
        cardView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Marks the card that a drop would move past: a 6 px stroke in the secondary color and red
     * text.
     */
    private void highLightOverLayedView(View cardView) {
        GradientDrawable shape = (GradientDrawable) context.getResources().getDrawable(R.drawable.textview_round_corner_selected);
        shape.setStroke(6, Drawables.getThemeColor(context, R.attr.secondary_color));
        cardView.setBackground(shape);
        setTextColor(cardView, Color.RED);
    }

    /**
     * Restores the default text color and background, tinted only when a back color was set.
     */
    private void resetMtfViewBackGround(View v) {
        setTextColor(v, _mtfViewtextColor);
        v.setBackgroundResource(R.drawable.mtf_textview_round_corner);
        if (_mtfViewBackColor != 0)
            ((GradientDrawable) v.getBackground()).setColor(_mtfViewBackColor);
    }

    /**
     * Handles the drag of one card: it follows the finger, scrolls the content when the card nears
     * the visible edges, highlights the likely drop target, and on release either snaps back or
     * commits the new order. The same listener instance serves every draggable card.
     */
    private View.OnTouchListener moveListener = new View.OnTouchListener() {
        // Finger position inside the card at ACTION_DOWN. Event coordinates are relative to the
        // moving card, so adding x - dx to the margin on each move keeps the same point of the
        // card under the finger.
        private float dx = 0, dy = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Observers get a MovementOfScrambleView with isMoving true once per gesture and one
            // with false on ACTION_UP or ACTION_CANCEL. The flag keeps MOVE events from sending it
            // again.
            if (_notyfiedToLockSwipe == false) {
                _notyfiedToLockSwipe = true;
                //Notify Observer
                MovementOfScrambleView msv = new MovementOfScrambleView();
                msv.isMoving = true;
                setChanged();
                notifyObservers(msv);
            }
            // Raised above its siblings so the dragged card is drawn over the other cards.
            v.bringToFront();
            // _isViewGrown is shared with scrollListener. It makes the grow animation run once
            // per drag and the shrink run once on release.
            if (!_isViewGrown) {
                applyGrowAnimation(v);
                _isViewGrown = true;
            }
            RelativeLayout.LayoutParams layoutParams = null;
            final int vWidth = v.getMeasuredWidth(), vHeight = v.getMeasuredHeight();

            highLightDraggedView(v);

            // The card's tag is its map key, so this finds the dragged card's CustomView.
            CustomView currentView = _mtfTextViews.get(v.getTag());
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    dx = event.getX();
                    dy = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE: {

                    float x = event.getX();
                    float y = event.getY();

                    final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();


                    float left = (param.leftMargin + (x - dx));
                    float top = (param.topMargin + (y - dy));
                    if (left < 0) {
                        left = 0;
                    }
                    // Passing the top of the content also pins the scroll thumb to _10DP.
                    if (top < 0) {
                        setMarginOfScrollThumb(_10DP);
                        top = 0;
                    }

                    // dragging above the visible area scrolls the content down
                    if (_contentLayoutParams.topMargin < 0
                            && _contentLayoutParams.topMargin + top <= 0
                            && (currentView.originalTopMargin - top > 0
                            || top - Math.abs(_updatedMarginOfContentlayout) <= 0)) {
                        // Content moves opposite to the finger delta; for example, dragging up 15
                        // px raises the content's top margin by 15. The result is kept no lower
                        // than _displayHeight - _parentViewHeight, the fully scrolled position,
                        // and applied only while it is 0 or less.
                        float scrollContentTop = _contentLayoutParams.topMargin - (y - dy);
                        if (scrollContentTop < (_displayHeight - _parentViewHeight)) {
                            scrollContentTop = _displayHeight - _parentViewHeight;
                        }
                        if (scrollContentTop <= 0) {
                            setMarginOfContentLayout(-1, (int) (scrollContentTop));
                        }
                        // The thumb moves by the finger delta divided by the scaling factor, so
                        // -15 px at 1.5 moves it -10, and only while it stays at or below the
                        // bar's top offset.
                        float thumbTop = _scrollThumbLayoutParams.topMargin + (y - dy) / _scrollScallingFactor;
                        if (thumbTop >= (_displayHeight - _scrollBarheight) / 2) {
                            setMarginOfScrollThumb((int) thumbTop);
                        }
                    }

                    float bottom = vHeight + top;
                    // dragging below the visible area scrolls the content up
                    if (((bottom >= _displayHeight && bottom < _parentViewHeight)
                            || bottom - Math.abs(_updatedMarginOfContentlayout) >= _displayHeight)
                            && !(param.topMargin > top)
                            && bottom - Math.abs(_updatedMarginOfContentlayout) > _displayHeight) {
                        float scrollContentTop = _contentLayoutParams.topMargin - (y - dy);
                        if (scrollContentTop < (_displayHeight - _parentViewHeight)) {
                            scrollContentTop = _displayHeight - _parentViewHeight;
                        }
                        if (scrollContentTop <= 0) {
                            setMarginOfContentLayout(-1, (int) (scrollContentTop));
                        }
                        if (_scrollThumbLayoutParams != null) {
                            // The thumb may go no lower than bar height minus thumb height plus
                            // the bar's top offset, which keeps it inside the bar.
                            float thumbTop = _scrollThumbLayoutParams.topMargin + (y - dy) / _scrollScallingFactor;
                            if (thumbTop <= _scrollBarheight - _scrollThumbHeight
                                    + (_displayHeight - _scrollBarheight) / 2) {
                                setMarginOfScrollThumb((int) thumbTop);
                            }
                        }
                    }

                    // The card is kept inside the container's width and, below, inside the content
                    // height; at the bottom limit the thumb is set to its lowest position.
                    if (left + vWidth > _parentViewWidth) {
                        left = _parentViewWidth - vWidth;
                    }
                    if (bottom > _parentViewHeight) {
                        top = _parentViewHeight - vHeight;
                        setMarginOfScrollThumb(_scrollBarheight - _scrollThumbHeight
                                + (_displayHeight - _scrollBarheight) / 2);
                    }

                    param.leftMargin = (int) (left);
                    param.topMargin = (int) (top);
                    v.setLayoutParams(param);

                    // The target is the same-list card nearest the dragged card's new top, which
                    // is the card a drop here would move past.
                    CustomView nearestView = getNearestTextView(param.topMargin, v.getTag().toString());
                    if (!isThisViewOutOfBoundary(v)) {
                        // A target is highlighted only inside the bounds and once the card is more
                        // than one gap plus half its height from home, the same threshold
                        // getOrderOfDraggedPosition uses. When the target changes, the previously
                        // highlighted card is reset first.
                        if (Math.abs(currentView.originalTopMargin - top) > _distancebWMTFTextViews + v.getHeight() / 2) {
                            highLightOverLayedView(nearestView.view);
                            if (_lasthOverTextTag.equals("")) {
                                _lasthOverTextTag = nearestView.indexTag;
                            } else if (_lasthOverTextTag != nearestView.indexTag) {
                                resetMtfViewBackGround(_mtfTextViews.get(_lasthOverTextTag).view);
                                _lasthOverTextTag = nearestView.indexTag;
                            }
                        } else if (!_lasthOverTextTag.equals("")) {
                            resetMtfViewBackGround(_mtfTextViews.get(_lasthOverTextTag).view);
                        }
                    } else if (!_lasthOverTextTag.equals("")) {
                        resetMtfViewBackGround(_mtfTextViews.get(_lasthOverTextTag).view);
                    }
                    break;
                }

                // On release or cancel, observers get the stopped notice, the grow effect is
                // undone and any highlight is cleared before the drop is resolved.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (_notyfiedToLockSwipe == true) {
                        _notyfiedToLockSwipe = false;
                        //Notify Observer
                        MovementOfScrambleView msv = new MovementOfScrambleView();
                        msv.isMoving = false;
                        setChanged();
                        notifyObservers(msv);
                    }
                    if (_isViewGrown) {
                        applyShrinkAnimation(v);
                        _isViewGrown = false;
                    }
                    layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    if (!_lasthOverTextTag.equals("")) {
                        CustomView view = _mtfTextViews.get(_lasthOverTextTag);
                        resetMtfViewBackGround(view.view);

                    }

                    if (currentView != null) {
                        // Out-of-bounds drops and drops too close to home return the card to its
                        // home margins. Otherwise the cards are already rearranged, so
                        // userSelection is rebuilt and observers are notified without an argument.
                        if (isThisViewOutOfBoundary(v)) {
                            layoutParams.leftMargin = currentView.originalLeftMargin;
                            layoutParams.topMargin = currentView.originalTopMargin;
                            v.setLayoutParams(layoutParams);
                        } else {
                            if (getOrderOfDraggedPosition(v) == -1) {
                                layoutParams.leftMargin = currentView.originalLeftMargin;
                                layoutParams.topMargin = currentView.originalTopMargin;
                                v.setLayoutParams(layoutParams);
                            } else {
                                refreshNUpdateUserSelection();
                                setChanged();
                                notifyObservers();
                            }
                        }

                    } else {
                        sop("view is null");
                    }
                    // The dragged card's background, which highlightDraggedView changed on every
                    // event, is restored last.
                    resetMtfViewBackGround(v);

                    break;

                default:
                    break;
            }
            // Returning true consumes the event, so the card keeps receiving the MOVE and UP
            // events of the gesture.
            return true;
        }
    };


    /**
     * Handles drags of the scroll bar's touch card: the bar widens while touched, the card follows
     * the finger within the visible height, and the content scrolls by the thumb movement times
     * the scaling factor.
     */
    private View.OnTouchListener scrollListener = new View.OnTouchListener() {
        private float dx = 0, dy = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.bringToFront();


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _scrollLayout.getLayoutParams();
            // On the first event of a gesture the bar shifts left by _60DP, darkens and scales to
            // double width around its centre for 100 ms; the flag prevents a repeat until
            // ACTION_UP.
            if (!_isViewGrown) {
                params.leftMargin -= _60DP;
                _scrollLayout.setBackgroundColor(Color.parseColor("#99000000"));
                _scrollLayout.setLayoutParams(params);
                _scrollLayout.measure(0, 0);
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        1f, 2f, 1f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                scaleAnimation.setFillAfter(true);
                _scrollLayout.startAnimation(scaleAnimation);
                _isViewGrown = true;
            }
            _scrollLayout.bringToFront();


            // The thumb with id 22 switches to its selected drawable for the duration of the drag
            // and is reset on ACTION_UP.
            v.findViewById(22).setBackgroundResource(R.drawable.scroll_bar_corner_selected);
            final int vWidth = v.getMeasuredWidth(), vHeight = v.getMeasuredHeight();
            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    dx = event.getX();
                    dy = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:

                    float x = event.getX();
                    float y = event.getY();

                    final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();


                    float left = (param.leftMargin + (x - dx));
                    float top = (param.topMargin + (y - dy));
                    if (left < 0) {
                        left = 0;
                    }


                    boolean isScrollThumbScroll = true;
                    // The card stays between _10DP from the top and _10DP from the bottom of the
                    // visible area. Hitting the top scrolls the content to 0, hitting the bottom
                    // scrolls it to _displayHeight - _parentViewHeight, and in both cases the
                    // proportional scroll below is skipped.
                    if (top < _10DP) {
                        top = _10DP;
                        isScrollThumbScroll = false;
                        setMarginOfContentLayout(-1, 0);
                    }
                    int _right = _parentViewWidth;
                    if (left + vWidth > _right) {

                    }

                    if ((top + vHeight + _10DP) > _displayHeight) {
                        top = _displayHeight - vHeight - (_10DP);
                        isScrollThumbScroll = false;
                        setMarginOfContentLayout(-1, _displayHeight - _parentViewHeight);
                    }

                    if (isScrollThumbScroll) {
                        // Content moves opposite to the thumb, scaled by the factor: a 20 px thumb
                        // move at 1.5 shifts the content by 30 px. The new margin is applied only
                        // when it lies above _displayHeight - _parentViewHeight and is at most 90.
                        float scrollContentTop = _contentLayoutParams.topMargin
                                - (y - dy)
                                * (_scrollScallingFactor);
                        if (scrollContentTop > (_displayHeight
                                - _parentViewHeight) && scrollContentTop <= 90) {
                            setMarginOfContentLayout(-1, (int) (scrollContentTop));
                        }
                    }

                    param.topMargin = (int) (top);
                    v.setLayoutParams(param);

                    break;

                case MotionEvent.ACTION_UP:
                    // Undoes the widening: the left margin is restored, the bar color reset and
                    // the bar scaled back from double width.
                    if (_isViewGrown) {
                        params.leftMargin += _60DP;
                        _scrollLayout.setBackgroundColor(_mtfScrollBarColor);
                        _scrollLayout.setLayoutParams(params);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                2f, 1f, 1f, 1f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(100);
                        scaleAnimation.setInterpolator(new LinearInterpolator());
                        scaleAnimation.setFillAfter(true);
                        _scrollLayout.startAnimation(scaleAnimation);
                        _isViewGrown = false;
                    }
                    // The thumb drawable is reset, and tinted again when a thumb color was set,
                    // since the fresh drawable would otherwise show its default color.
                    v.findViewById(22).setBackgroundResource(R.drawable.scroll_bar_corner);
                    if (_mtfScrollThumbColor != 0)
                        ((GradientDrawable) v.findViewById(22).getBackground()).setColor(_mtfScrollThumbColor);

                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Scales a card to 1.1 times around its centre over 100 ms; fillAfter keeps it enlarged until
     * applyShrinkAnimation runs.
     */
    private void applyGrowAnimation(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.1f, 1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(scaleAnimation);
    }

    /**
     * Reverses applyGrowAnimation, from 1.1 back to normal size around the centre, keeping the
     * final state.
     */
    private void applyShrinkAnimation(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.1f, 1f, 1.1f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    private void makeDemo() {
        if (_helpTransparentLayout != null && _showDemo) {
            _helpTransparentLayout.bringToFront();
            if (userSelection.size() >= 2) {

                int location = userSelection.size() > 2 ? 2 : 1;
                final View mtfViewToAnimate = _mtfTextViews.get(RIGHT_LIST_TAG + location).view;
                RelativeLayout.LayoutParams mtfViewPrams = (RelativeLayout.LayoutParams) mtfViewToAnimate.getLayoutParams();

                RelativeLayout.LayoutParams thumbMarginParam = (RelativeLayout.LayoutParams) _helpThumbImage.getLayoutParams();
                thumbMarginParam.topMargin = mtfViewPrams.topMargin - 130;
                thumbMarginParam.leftMargin = mtfViewPrams.leftMargin + _rightLayoutWidth / 2;
                _helpThumbImage.setLayoutParams(thumbMarginParam);
                applyGrowAnimation(mtfViewToAnimate);
                highLightDraggedView(mtfViewToAnimate);
                final int height = location * mtfViewToAnimate.getMeasuredHeight();
                final int presentMargin = mtfViewPrams.topMargin;

                final ValueAnimator moveTopAnimation = ValueAnimator
                        .ofInt(height);
                moveTopAnimation.setDuration(2000);
                moveTopAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mtfViewToAnimate
                                .getLayoutParams();
                        layoutParams.topMargin = presentMargin
                                - (int) animation.getAnimatedValue();
                        mtfViewToAnimate.setLayoutParams(layoutParams);

                        RelativeLayout.LayoutParams thumbMarginParam = (RelativeLayout.LayoutParams) _helpThumbImage.getLayoutParams();
                        thumbMarginParam.topMargin = layoutParams.topMargin - 130;
                        _helpThumbImage.setLayoutParams(thumbMarginParam);

                        if ((int) (animation.getAnimatedValue()) >= height) {
                            moveTopAnimation.removeAllListeners();
                        }
                    }
                });
                moveTopAnimation.start();

                final ValueAnimator moveDownAnimation = ValueAnimator
                        .ofInt(height);
                moveDownAnimation.setStartDelay(2000);
                moveDownAnimation.setDuration(2000);

                final int finalMargin = presentMargin - height;
                moveDownAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mtfViewToAnimate
                                .getLayoutParams();
                        layoutParams.topMargin = finalMargin
                                + (int) animation.getAnimatedValue();
                        mtfViewToAnimate.setLayoutParams(layoutParams);


                        RelativeLayout.LayoutParams thumbMarginParam = (RelativeLayout.LayoutParams) _helpThumbImage.getLayoutParams();
                        thumbMarginParam.topMargin = layoutParams.topMargin - 130;
                        _helpThumbImage.setLayoutParams(thumbMarginParam);


                        if ((int) (animation.getAnimatedValue()) >= height) {
                            applyShrinkAnimation(mtfViewToAnimate);
                            resetMtfViewBackGround(mtfViewToAnimate);
                            _helpTransparentLayout.setVisibility(View.INVISIBLE);
                            _outerlayout.removeView(_helpTransparentLayout);
                            moveDownAnimation.removeAllListeners();
                        }
                    }
                });
                moveDownAnimation.start();
            }
        } else if (_helpTransparentLayout != null) {
            _helpTransparentLayout.setVisibility(View.INVISIBLE);
            _outerlayout.removeView(_helpTransparentLayout);
        }
    }

    @Override
    public QuestionEvaluation getTotalMarks() {
        return null;
    }

    public void setCorrectOptions() {
        return;
    }

    /**
     * Returns null when testMaxDurationInSeconds equals remainingQuestionTimerInSeconds, that is, when
     * timeSpent would be 0.
     */
    @Override
    public JSONObject getSubmittableObject(long testMaxDurationInSeconds) {

        // Example: a 600 s maximum with 540 s remaining gives a timeSpent of 60.
        if (remainingQuestionTimerInSeconds == testMaxDurationInSeconds)
            return null;
        JSONObject result = new JSONObject();
        try {
            result.put("questionGUID", questionGUID);
            result.put("SectionCode", sectionID);
            result.put("attempted", attempted ? "1" : "0");
            result.put("validated", validated);
            result.put("bookmarked", bookmarked ? "1" : "0");
            result.put("timeSpent", testMaxDurationInSeconds - remainingQuestionTimerInSeconds);
            result.put("questionType", questionType.getDBVal());
            JSONArray arr = new JSONArray();
            JSONObject object = null;
            // One entry per left option: key is its choiceID, and value is the choice of the first
            // userSelection entry with the same choiceDisplayOrder. An option with no such entry
            // is sent with a key only.
            for (ExcelOption o : this.options) {
                object = new JSONObject();
                object.put("key", o.choiceID);
                for (ExcelOption e : this.userSelection) {
                    if (o.choiceDisplayOrder == e.choiceDisplayOrder) {
                        object.put("value", e.choice);
                        break;
                    }
                }
                arr.put(object);
            }
            result.put("userResponse", arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
