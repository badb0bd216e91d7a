/*
 * Base for one test question drawn as Android views. Subclasses build the question body, handle
 * selections and produce marking and submission JSON, while this class builds the shared parts.
 * Those parts are a header row with marks, bookmark, hints and refresh buttons, a content panel
 * that turns marker words in question, option or solution text into blanks, tables, images, video
 * and audio, and a solution panel. renderComplete is the entry point; it needs context assigned
 * first and stores the container and display density that later rendering and clearMemory use. A
 * per-question countdown keeps remainingQuestionTimerInSeconds current while it runs.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.test_custom_views.customviews.ExcelTPConstant;
import com.excel.mlearn.test_custom_views.customviews.HintPagerAdapter;
import com.excel.mlearn.test_custom_views.customviews.InvalidArgumentSizeException;
import com.excel.mlearn.test_custom_views.customviews.MediaDialog;
import com.excel.mlearn.test_custom_views.customviews.MediaRendering;
import com.excel.mlearn.test_custom_views.customviews.QuestionEvaluation;
import com.excel.mlearn.test_custom_views.customviews.QuestionTableRendering;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observers get a MovementOfScrambleView message when embedded media starts or stops, and a
 * notification with no argument when the bookmark toggles.
 */
public abstract class ExcelTestQuestion extends Observable {

    public String testScheduleUserId;
    public ArrayList<ExcelQuestionTableContent> questionTableContentList;
    public ArrayList<ExcelQuestionMedia> questionMediaList;
    public List<ExcelOption> options;
    protected List<ExcelOption> correctSelection, userSelection;
    public QuestionEvaluation questionEvaluation;
    public ExcelTPConstant.QUESTION_TYPE questionType;
    public String questionGUID, questionText, descriptiveSolution, maxUserInputAllowed;
    public boolean attempted;
    /**
     * Display scale factor, 1 until renderComplete reads the real value. Sizes in dp are
     * multiplied by it (5 × 2 = 10 px at density 2), and resource pixel sizes are divided by it.
     */
    protected float density = 1;
    public boolean isSwipable, isSkippable;
    public String questionID, marks, validated;
    /**
     * Filled by needToInflateActionsLayout; the render*Button methods and setActionLayout read it,
     * so they need that call to have run first.
     */
    private ExcelTestPreferences testPreferences = null;
    public ExcelTPConstant.FIB_PREFERENCE questionPreference;
    public boolean needToShuffleChoices;
    public static boolean FIB_IS_QUSWER = true;
    /**
     * Set by renderComplete; removeListeners, clearMemory and removeBookMarkContainer do nothing
     * while it is null.
     */
    protected ViewGroup parentContainerView = null;
    public boolean isInReviewMode;
    protected Context context;
    public String questionOrder, sectionID, hintText, sectionName;
    /**
     * One new ExcelOption per entry of options, built in setOptions in the same order.
     */
    protected List<ExcelOption> optionsCopy;
    /**
     * Inflated header row, created only when needToInflateActionsLayout returns true.
     * renderMarksText and setActionLayout need it to be non-null.
     */
    protected View actionsView;
    public boolean bookmarked = false;
    public boolean shouldShowSectionName = true;
    /**
     * Page-indicator dots for the hints dialog; dotsCount equals the adapter's page count and
     * bounds every loop over dots.
     */
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Holds the dot row of the most recently opened hints dialog, which clearMemory empties.
     */
    LinearLayout pagerIdicatorLayout;
    String[] hintsList = null;
    MediaRendering imagesRendering = null;
    public long timeSpent;
    public CountDownTimer questionTimer = null;
    /**
     * Both values are in seconds. startQuestionTimer lowers the total to the remaining value when
     * that is smaller, and each tick writes the seconds left back into
     * remainingQuestionTimerInSeconds.
     */
    public long totalQuestionTimerInSeconds = 0, remainingQuestionTimerInSeconds = 0;


    /**
     * Must run after context is assigned. It caches the media renderer and the density that
     * renderContent and the size scaling need, then lets the subclass build its views. In review
     * mode, listeners are then stripped from the whole rendered tree except the media controls.
     */
    public void renderComplete(ViewGroup parentContainerView) {
        this.parentContainerView = parentContainerView;
        imagesRendering = MediaRendering.getMediaRendering(context);
        this.parentContainerView.setBackgroundColor(context.getResources().getColor(R.color.white));
        density = context.getResources().getDisplayMetrics().density;

        // Five fixed texts feed the hints dialog pager in alert, which shows one page and one
        // indicator dot per entry.
        hintsList = new String[5];
        hintsList[0] = "Android is a mobile operating system developed by Google, based on the Linux kernel and designed primarily for touchscreen mobile devices such as smartphones and tablets.";
        hintsList[1] = "Android has the largest installed base of all operating systems of any kind. "
                + "Android has been the best selling OS on tablets since 2013, and on smartphones it is"
                + " dominant by any metric";
        hintsList[2] = "Android's source code is released by Google under open source licenses, "
                + "although most Android devices ultimately ship with a combination of open source "
                + "and proprietary software, including proprietary software required for accessing "
                + "Google services.";
        hintsList[3] = "Android is popular with technology companies that require a ready-made, "
                + "low-cost and customizable operating system for high-tech devices.";
        hintsList[4] = " The success of Android has made it a target for patent "
                + "(and copyright) litigation as part of the so-called smartphone wars between "
                + "technology companies.";

        // renderView runs only after density and imagesRendering are set, because renderContent
        // scales sizes by density and draws media through imagesRendering.
        renderView(parentContainerView);
        // Stripping comes after renderView so that it reaches the listeners the subclass has just
        // attached.
        if (isInReviewMode)
            resetListeners(parentContainerView);
    }

    //for calculating remaining time for each question
    public void startQuestionTimer() {

        //if the question duration is more than the remaining time, count down from the remaining time
        if (remainingQuestionTimerInSeconds < totalQuestionTimerInSeconds) {
            totalQuestionTimerInSeconds = remainingQuestionTimerInSeconds;
        }

        // With a total of 120 and 45 remaining, the clamp above makes this a 45 000 ms countdown
        // that ticks each second. TimeUnit truncates, so 44 600 ms left stores 44. onFinish does
        // nothing, so the remaining value keeps whatever the last tick wrote.
        questionTimer = new CountDownTimer(totalQuestionTimerInSeconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                remainingQuestionTimerInSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

            }

            public void onFinish() {
            }
        };
        questionTimer.start();
    }

    /**
     * Cancelling and clearing the field lets the next startQuestionTimer build a new timer from
     * the current remaining seconds, for example counting from 30 after a stop at 30 s left.
     */
    public void stopQuestionTimer() {
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer = null;
        }
    }

    /**
     * Does nothing before renderComplete has stored a container.
     */
    public void removeListeners() {
        if (parentContainerView != null) {
            resetListeners(parentContainerView);
        }
    }

    protected void setNullToView(final View... triggerViews) {
        if (triggerViews != null) {
            for (View view : triggerViews) {
            }
        }
    }

    /**
     * Removes the children of each non-null group; a null array and null entries are skipped.
     */
    protected void setNullToView(final ViewGroup... triggerViews) {
        if (triggerViews != null) {
            for (ViewGroup view : triggerViews) {
                if (view != null) {
                    view.removeAllViews();
                }
            }
        }
    }

    /**
     * Empties the question container and, if a hints dialog has been opened, its dot row; the
     * views are detached from their parents, not otherwise released.
     */
    public void clearMemory() {
        if (parentContainerView != null) {
            parentContainerView.removeAllViews();
            setNullToView(pagerIdicatorLayout, parentContainerView);
            setNullToView(actionsView);
        }
    }

    /**
     * Walks the tree depth first, clearing click and touch listeners. A group with id
     * testAudioVideoPlayLayout is skipped together with all its children, and a leaf with id
     * mediaButton is left alone, so media playback keeps working after review-mode stripping. Each
     * recursive call catches its own exception, so only the subtree where one happens is cut
     * short.
     */
    protected void resetListeners(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                if (vg.getId() != R.id.testAudioVideoPlayLayout) {
                    vg.setOnClickListener(null);
                    vg.setOnTouchListener(null);
                    for (int i = 0; i < vg.getChildCount(); i++)
                        resetListeners(vg.getChildAt(i));
                }
            }

            // View is an actual widget but not ViewGroup, so just remove listeners
            else if (v instanceof View) {
                if (v.getId() != R.id.mediaButton) {
                    v.setOnClickListener(null);
                    v.setOnTouchListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first list passed is kept and any further lists are ignored. With no list at all,
     * the size exception is raised and caught here, options keeps its earlier value, and the copy
     * below is built from that value.
     */
    public void setOptions(List<ExcelOption>... argument) throws InvalidArgumentSizeException {
        try {
            if (argument.length < 0)
                throw new InvalidArgumentSizeException("Invalid argument size!!!");
            if (argument.length >= 1) {
                this.options = argument[0];
            } else {
                throw new InvalidArgumentSizeException("Invalid input");
            }
        } catch (InvalidArgumentSizeException ex) {
        }
        // optionsCopy is replaced on each call, so it follows the options of the latest
        // setOptions.
        optionsCopy = new ArrayList<ExcelOption>();

        //making deep copy of options
        for (ExcelOption option : options) {
            optionsCopy.add(new ExcelOption(option));
        }
    }

    /**
     * Subclass hook, called once per renderComplete, that builds the question's views into the
     * container.
     */
    protected abstract void renderView(ViewGroup container);

    /**
     * Does nothing here; refreshListener calls it, so a subclass that overrides it decides what
     * the refresh button resets.
     */
    public void refreshView() {
    }

    public abstract void updateUserSelection(List<ExcelOption> userSelection);

    public abstract List<ExcelOption> getUserSelection();

    public abstract QuestionEvaluation getTotalMarks();

    public abstract void showHideSolution(ViewGroup container, int visible);

    public abstract JSONObject getSubmittableObject(long testMaxDurationInSeconds);

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Handles the header refresh button, and clicks while the question is unattempted do nothing.
     * After refreshView the button is redrawn, which turns it grey if the subclass cleared
     * attempted.
     */
    View.OnClickListener refreshListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (attempted) {
                refreshView();
                renderRefreshButton();
            }
        }
    };

    /**
     * Passed as the pause listener to each embedded video and audio view in renderContent.
     */
    View.OnClickListener pauseTimerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            pauseTimers();
        }
    };

    /**
     * Observers receive a MovementOfScrambleView with isLaunchingMedia set, sent through
     * pauseTimerListener.
     */
    private void pauseTimers() {
        MovementOfScrambleView alertMessage = new MovementOfScrambleView();
        alertMessage.isLaunchingMedia = true;
        // java.util.Observable delivers this only while the changed flag is set. It is set just
        // before each notification, and each delivery clears it.
        setChanged();
        notifyObservers(alertMessage);
    }

    /**
     * Counterpart of pauseTimers: the message carries isStoppedMedia instead and is sent through
     * startTimerListener.
     */
    private void startTimers() {
        MovementOfScrambleView alertMessage = new MovementOfScrambleView();
        alertMessage.isStoppedMedia = true;
        setChanged();
        notifyObservers(alertMessage);
    }

    /**
     * Passed together with pauseTimerListener to each video and audio view in renderContent.
     */
    View.OnClickListener startTimerListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            startTimers();
        }
    };

    /**
     * Set on the hints button only when hints are enabled and the question is not in review mode;
     * it opens the hints dialog.
     */
    View.OnClickListener hintsListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            alert();
        }
    };

    /**
     * Toggles bookmarked and redraws the button in place. The clicked view is the button that
     * renderBookMarkButton tagged "BookMark", and findViewWithTag also checks the view itself, so
     * the lookup returns that button.
     */
    View.OnClickListener bookmarkListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View view) {
            ImageView bookmarkImage = (ImageView) view
                    .findViewWithTag("BookMark");

            // A layered drawable is fetched on each click. Its outer ring always takes the
            // secondary theme colour, while the inner circle is coloured only when the bookmark is
            // turned on.
            LayerDrawable shape1 = (LayerDrawable) context.getResources().getDrawable(R.drawable.round_drawable_bookmark);
            GradientDrawable outerCircleShape = (GradientDrawable) shape1.findDrawableByLayerId(R.id.outerCircleBookmark);
            GradientDrawable innerCircleShape = (GradientDrawable) shape1.findDrawableByLayerId(R.id.innerCircleBookmark);
            outerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));

            // Turning the bookmark off shows the tinted outline icon with no background. Turning
            // it on shows the filled icon over the two-circle background.
            if (bookmarked) {
                bookmarked = false;
                bookmarkImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_tp_for_bookmark)));
                bookmarkImage.setBackgroundDrawable(null);
            } else {
                innerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                bookmarkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tp_bookmark));
                bookmarked = true;
                bookmarkImage.setBackgroundDrawable(shape1);
            }
            setChanged();
            notifyObservers();
        }
    };

    /**
     * Builds a wrapping panel from content. Text with none of the marker words becomes a single
     * TextView and keeps its line breaks. Otherwise content is split on whitespace and each token
     * becomes its own view: testBlankEdit, QueTable, testImage, testVideo and testAudio become an
     * input box, table, image, video or audio view, and every other word becomes a separate
     * TextView so the panel can wrap between words. For example, "Fill testBlankEdit now" gives
     * TextView, EditText, TextView. question and options are used only for blanks; option picks
     * option media for images.
     */
    protected UniversalWrapPanel renderContent(String content,
                                               FillInTheBlanksQuestion question, List<ExcelOption> options, int imageMargin,
                                               ExcelOption option, String textTypeIdentifierForStyle) {

        RelativeLayout.LayoutParams questionParams = null;
        UniversalWrapPanel questionLayout = new UniversalWrapPanel(context,
                null);
        questionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        questionLayout.setLayoutParams(questionParams);
        questionLayout.setId(1111);

        // Empty content gives an empty, measured panel.
        if (content.length() > 0) {
            boolean needsCustomRendering = isCustomRenderingrequired(content);
            if (!needsCustomRendering) {
                renderWithDynamicTextView(questionLayout, content, imageMargin, textTypeIdentifierForStyle);
                return questionLayout;
            }
            // Splitting on runs of whitespace drops the original spacing and line breaks; the gap
            // between words comes from TextView padding instead.
            String[] args = content.split("\\s+");
            // Each marker kind has its own running index, so the second testImage token takes the
            // second image no matter how many tables or blanks came before it.
            int tableCounter = 0, editTextCounter = 0, imageCounter = 0, videoCounter = 0, audioCounter = 0;
            for (String words : args) {
                words = words.trim();
                // Matching is exact and case-sensitive after trimming. A token such as
                // "testImage," still switches on split rendering through the substring test, but
                // is itself drawn as plain text.
                if (words.equals("testBlankEdit")) {
                    EditText editText = new EditText(context);
                    editText.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    editText.setPadding(10, 10, 10, 10);
                    editText.setTextColor(Color.BLACK);
                    editText.setMinHeight(0);
                    editText.setMinWidth(0);
                    editText.setEms(5);
                    editText.setGravity(Gravity.CENTER);
                    editText.setLines(1);
                    editText.setSingleLine();
                    questionLayout.addView(editText);

                    //check for question type FIB if then only we set the options or text on it
                    if (this instanceof FillInTheBlanksQuestion) {
                        // The n-th blank binds to options[n]. If there are fewer options than
                        // blanks, the extra boxes stay empty and untagged but still count toward
                        // the index.
                        if (options.size() > editTextCounter && options.get(editTextCounter) != null) {
                            ExcelOption edited = options.get(editTextCounter);
                            editText.setTextColor(getFontColor(textTypeIdentifierForStyle));
                            editText.setTextSize(getFontSize(textTypeIdentifierForStyle));
                            editText.setText(edited.userEnteredText == null ? "" : edited.userEnteredText);
                            editText.setTag(edited.choiceID);//setting tag to choice id for identification of ExcelOption object
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        // Outside review mode, the passed question's watcher tracks edits. In
                        // review mode the box is made non-interactive, so the answer shown cannot
                        // change.
                        if (!this.isInReviewMode)
                            editText.addTextChangedListener(question.new GenericTextWatcher(editText, false));
                        else {
                            editText.setClickable(false);
                            editText.setFocusable(false);
                            editText.setFocusableInTouchMode(false);
                        }
                        // measure(0, 0) is an unspecified-size measure, so the box reports its
                        // natural size to the wrapping panel.
                        editText.measure(0, 0);
                        editTextCounter++;
                    } else {
                        // Blanks in other question types are tagged with the counter, which stays
                        // 0 because only the branch above increments it.
                        editText.setTag(editTextCounter);
                    }
                } else if (words.equals("QueTable")) {
                    try {
                        // With no table data the token is dropped and no view is added.
                        if (questionTableContentList == null || questionTableContentList.isEmpty()) {
                            continue;
                        }
                        ExcelQuestionTableContent tableContent = questionTableContentList
                                .get(tableCounter);
                        JSONArray jsonarray;
                        // The brackets turn trContent, a comma-separated run of row values, into
                        // one JSON array: {"a":1},{"a":2} becomes [{"a":1},{"a":2}].
                        String trConatent = "[" + tableContent.trContent + "]";
                        jsonarray = new JSONArray(trConatent);

                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("maxCharInTable",
                                tableContent.maxCharInTable);
                        jsonobject.put("tableContent", jsonarray);
                        LinearLayout tableLayout = new LinearLayout(context);
                        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        tableLayout.setBackgroundColor(Color.WHITE);
                        QuestionTableRendering questionTableRendering = new QuestionTableRendering(context);
                        // tableCounter picks the list entry, while the entry's own
                        // tableContent.tableCounter is what the renderer receives.
                        questionLayout.addView(questionTableRendering.renderTable(tableLayout, tableContent.tableCounter, context, jsonobject));
                        tableCounter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (words.equals("testImage")) {
                    // An option's image comes from the option's own media, never the question's.
                    if (option == null && questionMediaList != null && !questionMediaList.isEmpty()) {
                        // Images, videos and audio keep separate counters, each counting only its
                        // own kind in questionMediaList.
                        ExcelQuestionMedia media = getMedia(questionMediaList, "0", imageCounter);
                        questionLayout.addView(imagesRendering
                                .renderImage(media.mediaSrc,
                                        "testImage", null, Float.valueOf(media.imageHeight), Float.valueOf(media.imageWidth)));
                        imageCounter++;
                    } else if (option != null && option.optionMediaList != null && !option.optionMediaList.isEmpty()) {
                        // Same lookup, but against the option's own media list, used when
                        // renderContent is drawing an option.
                        ExcelQuestionMedia media = getMedia(option.optionMediaList, "0", imageCounter);
                        questionLayout.addView(imagesRendering
                                .renderImage(media.mediaSrc,
                                        "testImage", null, Float.valueOf(media.imageHeight), Float.valueOf(media.imageWidth)));
                        imageCounter++;
                    }
                } else if (words.equals("testVideo")) {
                    if (questionMediaList != null && !questionMediaList.isEmpty()) {
                        ExcelQuestionMedia media = getMedia(questionMediaList, "2", videoCounter);
                        LinearLayout tableLayout = new LinearLayout(context);
                        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        tableLayout.setBackgroundColor(Color.WHITE);
                        // Video height and width are read as dp and scaled to pixels, so a height
                        // of "150" at density 2 gives 300 px. Both media listeners are passed so
                        // that playback start and stop reach observers.
                        tableLayout.addView(imagesRendering.renderVideoView(media.mediaSrc, (int) (Double.valueOf(media.imageHeight) * density), (int) (Double.valueOf(media.imageWidth) * density), startTimerListener, pauseTimerListener));
                        questionLayout.addView(tableLayout);
                        videoCounter++;
                    }
                } else if (words.equals("testAudio")) {
                    if (questionMediaList != null && !questionMediaList.isEmpty()) {
                        ExcelQuestionMedia media = getMedia(questionMediaList, "1", audioCounter);
                        LinearLayout tableLayout = new LinearLayout(context);
                        tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        tableLayout.setBackgroundColor(Color.WHITE);
                        // Audio gets a full address by prefixing the download base from Constants,
                        // while images and video pass mediaSrc to the renderer unchanged.
                        String audioMediaPath = Constants.IMAGE_DOWNLOAD_PATH_IP + media.mediaSrc;
                        tableLayout.addView(imagesRendering.getViewWithVAudio(audioMediaPath, startTimerListener, pauseTimerListener));
                        questionLayout.addView(tableLayout);
                        audioCounter++;
                    }
                } else {
                    renderWithDynamicTextView(questionLayout, words, imageMargin, textTypeIdentifierForStyle);
                }
            }
        }
        // Measures the finished panel so callers can read its size before layout.
        questionLayout.measure(0, 0);
        return questionLayout;
    }

    /**
     * The n-th (from 0) media of one kind ("0" image, "1" audio, "2" video, as ContentParsing
     * stores them), in the order the kind appears in the content.
     */
    private ExcelQuestionMedia getMedia(List<ExcelQuestionMedia> mediaList, String mediaType, int n) {
        // n counts down only on matching entries. For [image, audio, image] with type "0" and n =
        // 1, the first image moves n to 0, the audio is skipped without touching n, and the second
        // image is returned. Null entries are passed over.
        for (ExcelQuestionMedia media : mediaList) {
            if (media != null && mediaType.equals(media.mediaType) && n-- == 0) {
                return media;
            }
        }
        // Reached when the list holds n or fewer entries of that kind.
        throw new IndexOutOfBoundsException("No such media of type " + mediaType);
    }

    /**
     * Adds one styled TextView. Padding is imageMargin on the left, top and bottom and zero on the
     * right, so neighbouring words are separated only by left padding. Line spacing adds 4 dp
     * between wrapped lines.
     */
    private void renderWithDynamicTextView(UniversalWrapPanel questionLayout, String words, int imageMargin, String textTypeIdentifierForStyle) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams txtviewparams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtviewparams.addRule(RelativeLayout.CENTER_VERTICAL);

        textView.setLayoutParams(txtviewparams);
        textView.setLineSpacing((int) (4 * density), 1f);
        textView.setPadding(imageMargin, imageMargin, 0, imageMargin);
        textView.setTextColor(getFontColor(textTypeIdentifierForStyle));
        textView.setTextSize(getFontSize(textTypeIdentifierForStyle));
        textView.setText(words);
        textView.measure(0, 0);
        questionLayout.addView(textView);
        questionLayout.measure(0, 0);
    }

    /**
     * Resource dimensions come back in pixels. Dividing by density and truncating gives the value
     * passed to setTextSize, which reads it as sp: SP_14 at density 2 and default font scale is 28
     * px, which gives 14. Any other identifier leaves 0, and a null identifier throws from the
     * string switch.
     */
    private float getFontSize(String textTypeIdentifierForStyle) {
        float fontSize = 0;
        switch (textTypeIdentifierForStyle) {
            case "Question":
                fontSize = (int) (context.getResources().getDimension(R.dimen.SP_14) / density);
                break;
            case "option":
                fontSize = (int) (context.getResources().getDimension(R.dimen.SP_13) / density);
                break;
            case "solution":
                fontSize = (int) (context.getResources().getDimension(R.dimen.SP_14) / density);
                break;
        }
        return fontSize;
    }

    /**
     * Questions, options and solutions each get their own resource colour; any other identifier
     * yields 0, a fully transparent colour.
     */
    private int getFontColor(String textTypeIdentifierForStyle) {
        int fontcolor = 0;
        switch (textTypeIdentifierForStyle) {
            case "Question":
                fontcolor = context.getResources().getColor(R.color.heading_text_color);
                break;
            case "option":
                fontcolor = context.getResources().getColor(R.color.subHeadingTextColor);
                break;
            case "solution":
                fontcolor = context.getResources().getColor(R.color.light_grey_color);
                break;
        }
        return fontcolor;
    }


    /**
     * A plain substring test, so a marker inside a longer word still triggers split rendering.
     */
    private boolean isCustomRenderingrequired(String content) {
        return content.contains("QueTable") || content.contains("testImage") || content.contains("testAudio") || content.contains("testVideo")
                || content.contains("testBlankEdit");
    }

    /**
     * Also loads the preference instance that the render* methods and setActionLayout read. The
     * header is needed if score, bookmark or hints is enabled, or if sectionName is set even with
     * all three off.
     */
    private boolean needToInflateActionsLayout() {
        testPreferences = ExcelTestPreferences.getPreferenceInstance();
        boolean isNeeded = false;
        if (testPreferences.shouldDisplayScoreForAll()) {
            isNeeded = true;
        } else if (testPreferences.shouldEnableBookMark()) {
            isNeeded = true;
        } else if (testPreferences.shouldEnableHints()) {
            isNeeded = true;
        }
        if (sectionName != null) {
            isNeeded = true;
        }
        return isNeeded;
    }

    /**
     * Needs actionsView and testPreferences to be set. It shows "Marks : " plus the marks string
     * on a rounded primary-colour background, or hides the label while keeping its space.
     */
    public void renderMarksText() {
        TextView marksTextView = (TextView) actionsView.findViewById(R.id.maxMarksText);
        if (marksTextView != null) {
            if (testPreferences.shouldDisplayScoreForAll()) {
                marksTextView.setTextColor(context.getResources().getColor(R.color.white));
                marksTextView.setText("Marks : " + marks);
                marksTextView.setBackground(Drawables.getThemeBackgroundWithCorner(context, R.attr.primary_color, 25));
                marksTextView.setTextSize((int) (context.getResources().getDimension(R.dimen.SP_14) / density));
            } else {
                marksTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hidden in review mode. Otherwise, disabled bookmarks show a fixed-colour filled button with
     * no click listener, and enabled ones get bookmarkListener and draw the current bookmarked
     * state.
     */
    public void renderBookMarkButton() {
        if (actionsView != null) {
            ImageButton bookmarkImageButton = (ImageButton) actionsView.findViewById(R.id.bookmarkImage);
            //bookmarks are hided for results review
            if (this.isInReviewMode) {
                bookmarkImageButton.setVisibility(View.INVISIBLE);
            } else if (bookmarkImageButton != null) {
                LayerDrawable shape1 = (LayerDrawable) context.getResources().getDrawable(R.drawable.round_drawable_bookmark);
                GradientDrawable outerCircleShape = (GradientDrawable) shape1.findDrawableByLayerId(R.id.outerCircleBookmark);
                GradientDrawable innerCircleShape = (GradientDrawable) shape1.findDrawableByLayerId(R.id.innerCircleBookmark);

                if (testPreferences.shouldEnableBookMark() && !isInReviewMode) {
                    bookmarkImageButton.setOnClickListener(bookmarkListener);
                    outerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                    if (bookmarked) {
                        bookmarkImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tp_bookmark));
                        innerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                        bookmarkImageButton.setBackgroundDrawable(shape1);
                    } else {
                        bookmarkImageButton.setBackgroundDrawable(null);
                        bookmarkImageButton.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, context.getResources().getDrawable(R.drawable.ic_tp_for_bookmark)));
                    }
                    // This tag is how bookmarkListener finds the button from the clicked view.
                    bookmarkImageButton.setTag("BookMark");
                } else {
                    outerCircleShape.setColor(Color.parseColor("#A9A9A9"));
                    bookmarkImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tp_bookmark));
                    innerCircleShape.setColor(Color.parseColor("#A9A9A9"));
                    bookmarkImageButton.setBackgroundDrawable(shape1);
                }
            }
        }
    }

    /**
     * Follows the same pattern as the bookmark button: hidden in review mode, a fixed-colour
     * circle with no listener when hints are disabled, and hintsListener with the secondary theme
     * colour when they are enabled.
     */
    public void renderHintsButton() {
        if (actionsView != null) {
            ImageButton hintsButton = (ImageButton) actionsView.findViewById(R.id.hintsImage);
            //hints are hidden for results review
            if (this.isInReviewMode) {
                hintsButton.setVisibility(View.INVISIBLE);
            } else if (hintsButton != null) {
                if (!testPreferences.shouldEnableHints() || isInReviewMode) {
                    GradientDrawable innerCircleShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.round_drawable);
                    innerCircleShape.setColor(Color.parseColor("#A9A9A9"));
                    hintsButton.setBackgroundDrawable(innerCircleShape);
                } else {
                    hintsButton.setOnClickListener(hintsListener);
                    
                    GradientDrawable innerCircleShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.round_drawable);

                    innerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                    hintsButton.setBackgroundDrawable(innerCircleShape);
                }
            }
        }
    }

    /**
     * Outside review mode the listener is set in both states. The background shows whether the
     * question is attempted (secondary theme colour) or not (light grey), and refreshListener
     * ignores clicks until it is attempted.
     */
    public void renderRefreshButton() {
        if (actionsView != null) {
            ImageButton refreshButton = (ImageButton) actionsView.findViewById(R.id.refreshImage);
            if (refreshButton != null) {
                if (!isInReviewMode) {
                    refreshButton.setOnClickListener(refreshListener);
                    GradientDrawable innerCircleShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.round_drawable);
                    if (attempted) {
                        innerCircleShape.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                        refreshButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tp_refresh));
                    } else {
                        innerCircleShape.setColor(context.getResources().getColor(R.color.colorLightGray));
                        refreshButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tp_refresh));
                    }
                    refreshButton.setBackgroundDrawable(innerCircleShape);
                } else {
                    //refresh is hidden for results review
                    refreshButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * All four render* calls need actionsView and testPreferences, which renderQuestionAndMarks
     * sets up. testActionLayout is hidden when none of score, bookmark or hints is enabled; the
     * section row is handled separately in renderQuestionAndMarks.
     */
    public void setActionLayout() {
        renderMarksText();
        renderBookMarkButton();
        renderHintsButton();
        renderRefreshButton();
        if (!(testPreferences.shouldDisplayScoreForAll() || testPreferences.shouldEnableBookMark() || testPreferences.shouldEnableHints())) {
            actionsView.findViewById(R.id.testActionLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Adds an optional header and then the question text panel to questionContainer;
     * editTextWatcher and options feed the blanks in questionText. When a header exists, the text
     * panel is ruled below it by id 555, which takes effect only if questionContainer is a
     * RelativeLayout.
     */
    protected void renderQuestionAndMarks(ViewGroup questionContainer, FillInTheBlanksQuestion editTextWatcher, List<ExcelOption> options) {
        RelativeLayout topLayout = null;
        boolean needsActionsLayout = needToInflateActionsLayout();
        if (needsActionsLayout) {
            topLayout = new RelativeLayout(context);
            topLayout.setId(555);
            RelativeLayout.LayoutParams actionItemsLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            actionItemsLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topLayout.setLayoutParams(actionItemsLayout);
            actionsView = View.inflate(context, R.layout.test_actions_info_view, null);
            topLayout.addView(actionsView);
            // Runs right after actionsView exists, because setActionLayout looks up its buttons
            // inside it.
            setActionLayout();

            TextView sectionTextView = (TextView) actionsView.findViewById(R.id.sectionText);
            RelativeLayout sectionLayout = (RelativeLayout) actionsView.findViewById(R.id.testSectionLayout);
            sectionLayout.setBackground(Drawables.getColoredBackgroundWithCornerAndOrientation(context.getResources().getColor(R.color.light_grey_color), 3, 1, GradientDrawable.Orientation.RIGHT_LEFT));
            if (sectionTextView != null) {
                sectionTextView.setText("Section : " + sectionName);
                sectionTextView.setTextColor(Drawables.getThemeColor(context, R.attr.primary_color));
                sectionTextView.setTextSize(context.getResources().getDimension(R.dimen.SP_15) / density);
                sectionTextView.setTypeface(null, Typeface.BOLD);
            }
            // The section text is filled in above either way; this only hides its row.
            if (!shouldShowSectionName) {
                sectionLayout.setVisibility(View.GONE);
            }
            topLayout.measure(0, 0);
            questionContainer.addView(topLayout);
            questionContainer.measure(0, 0);
        }

        // Question text uses a 5 dp margin and the "Question" style.
        UniversalWrapPanel questionTextLayout = renderContent(questionText, editTextWatcher,
                options, (int) (5 * density), null, "Question");
        if (needsActionsLayout) {

            // renderContent always sets RelativeLayout params on its panel, so normally the first
            // branch runs and only the BELOW rule is added.
            RelativeLayout.LayoutParams actionItemsLayout = (RelativeLayout.LayoutParams) questionTextLayout.getLayoutParams();
            if (actionItemsLayout != null) {
                actionItemsLayout.addRule(RelativeLayout.BELOW, topLayout.getId());
            } else {
                actionItemsLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                actionItemsLayout.addRule(RelativeLayout.BELOW, topLayout.getId());
                questionTextLayout.setLayoutParams(actionItemsLayout);
            }

        }
        // A 5 dp top padding, which is 10 px at density 2.
        questionTextLayout.setPadding(0, (int) (5 * density), 0, 0);
        questionContainer.addView(questionTextLayout);
    }

    /**
     * Builds and shows the hints dialog: themed separators and header, and a ViewPager over
     * hintsList with one dot per page. context must be an Activity here, because it is cast to get
     * the inflater.
     */
    private void alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View layoutTitle = inflater.inflate(R.layout.hints_alert_dialog_layout, null);

        View collapseLineSeparator = layoutTitle.findViewById(R.id.topLineSeparator);
        View collapseBottomLineSeparator = layoutTitle.findViewById(R.id.bottomLineSeparator);
        collapseLineSeparator.setBackground(Drawables.getColoredBackgroundWithCornerAndOrientation(Drawables.getThemeColor(context, R.attr.secondary_color), 0, 3, GradientDrawable.Orientation.RIGHT_LEFT));
        collapseBottomLineSeparator.setBackground(Drawables.getColoredBackgroundWithCornerAndOrientation(Drawables.getThemeColor(context, R.attr.secondary_color), 0, 3, GradientDrawable.Orientation.RIGHT_LEFT));

        final ViewPager viewPager = (ViewPager) layoutTitle.findViewById(R.id.viewpager);
        final ImageButton hintClose = (ImageButton) layoutTitle.findViewById(R.id.hintsClose);
        hintClose.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.transparent_selected)));
        TextView headerText = (TextView) layoutTitle.findViewById(R.id.hintHeaderText);
        headerText.setTextColor(context.getResources().getColor(R.color.white));
        headerText.setTextSize(context.getResources().getDimension(R.dimen.SP_15) / density);
        headerText.setText(context.getResources().getString(R.string.tp_hint_heading));
        ImageView headerImage = (ImageView) layoutTitle.findViewById(R.id.hintHeaderImage);
        Drawable image = context.getResources().getDrawable(R.drawable.ic_tp_popup_hint);
        headerImage.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, image));
        // Overwrites the field with this dialog's dot row, which initPagerIndicators fills and
        // clearMemory later empties.
        pagerIdicatorLayout = (LinearLayout) layoutTitle.findViewById(R.id.viewPagerCountDots);

        HintPagerAdapter hintPagerAdapter = new HintPagerAdapter(context, hintsList);
        viewPager.setAdapter(hintPagerAdapter);

        // Only page selection matters here; the highlighted dot follows the current page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                setPageIndicatorsPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Needs pagerIdicatorLayout to be assigned above; the dots start with page 0 selected.
        initPagerIndicators(hintPagerAdapter);

        alertDialogBuilder.setView(layoutTitle);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The window animation is set before show so that it applies to the opening.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        alertDialog.show();
        // Close only cancels the dialog; a later alert() builds a new dialog, dot row and dots.
        hintClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * dots is recreated for each dialog. Each dot gets margins of 2 px on the sides and 4 px on
     * the top and bottom, in raw pixels not scaled by density.
     */
    private void initPagerIndicators(HintPagerAdapter adapter) {
        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];
        for (int index = 0; index < dotsCount; index++) {
            dots[index] = new ImageView(context);
            dots[index].setImageDrawable(context.getResources().getDrawable(R.drawable.hint_unselected_page_indicator));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(2, 4, 2, 4);

            pagerIdicatorLayout.addView(dots[index], params);
        }
        setPageIndicatorsPosition(0);
    }

    /**
     * Every dot is reset on each call, so only the one at position is highlighted, with the
     * selected drawable tinted in the secondary theme colour. A position outside 0 to dotsCount −
     * 1 leaves all dots unselected.
     */
    private void setPageIndicatorsPosition(int position) {
        for (int index = 0; index < dotsCount; index++) {
            if (index != position) {
                dots[index].setImageDrawable(context.getResources().getDrawable(R.drawable.hint_unselected_page_indicator));
            } else {
                GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.hint_selected_page_indicator);
                gradientDrawable.setColor(Drawables.getThemeColor(context, R.attr.secondary_color));
                dots[index].setImageDrawable(gradientDrawable);
            }
        }
    }

    /**
     * The solution text is prefixed with "Solution : " and a line break and uses the "solution"
     * style; without markers it is one TextView, so the break shows. It is tagged by questionID,
     * for example "12_solutionLayout". Margins are 5 dp on every side, and the top padding is four
     * times 5 dp, which is 40 px at density 2.
     */
    protected void renderSolutionLayout(ViewGroup solutionContainer) {
        UniversalWrapPanel solutionLayout = renderContent("Solution : " + "\n"
                        + descriptiveSolution, null, null, (int) (5 * density),
                null, "solution");
        LayoutParams solutionParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        solutionLayout.setTag(questionID + "_solutionLayout");

        solutionParams.setMargins((int) (5 * density), (int) (5 * density),
                (int) (5 * density), (int) (5 * density));
        solutionLayout.setLayoutParams(solutionParams);
        solutionLayout.setPadding(0, (int) (5 * density) * 4, 0, 0);
        solutionLayout.setBackgroundColor(context.getResources().getColor(
                R.color.white));
        solutionContainer.addView(solutionLayout);
    }

    /**
     * Hides, rather than removes, the descendant tagged "_bookmarksLayout"; nothing happens before
     * rendering or when no such view exists.
     */
    public void removeBookMarkContainer() {

        if (parentContainerView != null) {
            RelativeLayout bookmarksLayout = (RelativeLayout) parentContainerView
                    .findViewWithTag("_bookmarksLayout");
            if (bookmarksLayout != null) {
                bookmarksLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null gives false and the same instance gives true before any ids are compared. Matching
     * ignores case, so "Q7" and "q7" are equal.
     */
    @Override
    public boolean equals(final Object i) {
        if (i == null) {
            return false;
        }

        if (i == this) {
            return true;
        }

        //questions are compared only by question id
        ExcelTestQuestion other = (ExcelTestQuestion) i;
        return this.questionID.equalsIgnoreCase(other.questionID);
    }

    /**
     * Folds case the same way as equals, so questions that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < this.questionID.length(); i++) {
            // (result << 5) - result is result × 31. Each character is case-folded as
            // equalsIgnoreCase does, so ids equal ignoring case hash alike. For example, "ab" or
            // "AB" gives 97 × 31 + 98 = 3105. A null questionID throws.
            result = ((result << 5) - result) + Character.toLowerCase(Character.toUpperCase(this.questionID.charAt(i)));
        }
        return result;
    }

    /**
     * Builds the saved answer state: questionType, isBookmarked, and optionData, which holds each
     * current selection's own JSON in getUserSelection order. userSelection is refreshed from the
     * subclass first. A JSONException is printed and the partly filled object is returned.
     */
    public JSONObject getJSON() {


        userSelection = getUserSelection();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("questionType", questionType);
            jsonObject.put("isBookmarked", bookmarked);

            for (int i = 0; i < userSelection.size(); i++) {
                jsonArray.put(userSelection.get(i).getJSON());
            }
            // putOpt skips only null values; the array here is never null, so an empty selection
            // still gives "optionData": [].
            jsonObject.putOpt("optionData", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Pauses through MediaDialog's static player control rather than through any view held here.
     */
    public void pausePlayers() {
        MediaDialog.pausePlayer();
    }

    //making empty jsonobject,will be returned in case of inherited class dont specify anything
    public JSONObject getSubmittableFeedbackObject() {
        return new JSONObject();
    }
}
