/*
 * Displays Notification items in a RecyclerView using two row layouts: a question-and-answer row
 * for ASK_AN_EXPERT items and a general row for every other launch type. getItemViewType picks the
 * kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by calling getItemViewType again, so the two must agree. General rows get a
 * lettered, coloured badge and show or hide their program and date lines by changing ConstraintSet
 * rules. Question rows collapse long answers and toggle them through a per-item isExpanded flag.
 * Taps on enabled items go to the ClickListener given through setNotificationListener.
 */
package com.excel.mlearn.features.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.notifications.view_models.Notification;
import com.excel.mlearn.features.notifications.view_models.NotificationLaunchType;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MyViewHolder> {
    /**
     * Set by setNotificationList and held by reference, so the expand toggle changes the caller's
     * own items. While it is null, getItemCount reports 0 and nothing is bound.
     */
    private ArrayList<Notification> notificationList;
    private Context context;
    private NotificationRecyclerAdapter.ClickListener clickListener;


    /**
     * These are the view-type codes returned by getItemViewType. Any other value, including -1,
     * gets the general layout in onCreateViewHolder.
     */
    private int OTHER_NOTIFICATION = 1;
    private int ASK_AN_EXPERT = 2;

    public NotificationRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NotificationRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        NotificationRecyclerAdapter.MyViewHolder myViewHolder;
        // Only the ASK_AN_EXPERT code selects the question-and-answer layout. OTHER_NOTIFICATION
        // and -1 both fall through to the general layout, so an item with an unknown launch type
        // still gets a row.
        if (i == ASK_AN_EXPERT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_notification_askanexpert_list_item, viewGroup, false);
            myViewHolder = new MyAskAnExprtViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_notification_list_item, viewGroup, false);
            myViewHolder = new MyNotficationViewHolder(view);
        }
        return myViewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // An unknown launch type is parsed as null, which the switch below cannot take.
        if (notificationList.get(position).notificationLaunchType == null)
            return -1;
        // The six course-like launch types share one layout. A non-null type that is not listed
        // here drops out of the switch and returns -1.
        switch (notificationList.get(position).notificationLaunchType) {
            case COURSE:
            case CREATED_COURSE:
            case ASSESSMENT:
            case KNOWLEDGE_TEST:
            case SURVEY:
            case FEEDBACK:
                return OTHER_NOTIFICATION;
            case ASK_AN_EXPERT:
                return ASK_AN_EXPERT;
        }
        return -1;
    }

    public void setNotificationList(ArrayList<Notification> notificationList) {
        this.notificationList = notificationList;
    }

    public void setNotificationListener(NotificationRecyclerAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(NotificationRecyclerAdapter.MyViewHolder holder, int position) {  //setting the data into the layout elements
        System.out.println("---***--- adapter called--" + position);

        if (notificationList.get(position) != null) {
            Notification notification = notificationList.get(position);
            // The cast below holds because this same getItemViewType result decided which holder
            // onCreateViewHolder built for this position.
            if (getItemViewType(position) == ASK_AN_EXPERT) {
                bindAskAnExpertView((MyAskAnExprtViewHolder) holder, notification);
            } else {
                bindNotificationView((MyNotficationViewHolder) holder, notification);
            }
        }
    }

    /**
     * Fills a general row with the badge, the name, then the optional program line and the
     * optional date line. The product name and end date count as missing when they are null, empty
     * or the literal text "null". The name counts as missing only when it is null or "null", and
     * then it shows "Notification".
     */
    public void bindNotificationView(MyNotficationViewHolder holder, Notification notification) {

        char firstLetter = 'N';
        if (notification.notificationName != null && !"null".equals(notification.notificationName)) {
            holder.notificationName.setText(notification.notificationName);
            if (notification.notificationName.length() > 1) {
                firstLetter = notification.notificationName.charAt(0);
            }
        } else {
            holder.notificationName.setText("Notification");
        }

        // The letter is upper-cased for display, and getColorCodeForCharacter lower-cases it
        // again, so case never changes the colour. For example, "quiz" shows "Q" on "#FFCC00", and
        // a missing name shows "N" on "#4CD964".
        firstLetter = Character.toUpperCase(firstLetter);
        String colorCode = getColorCodeForCharacter(firstLetter);
        holder.notificationLabel.setText(String.valueOf(firstLetter));

        // The label's background must be a GradientDrawable, such as a shape drawable, or this
        // cast throws. setColor recolours the existing background object.
        GradientDrawable bgShape = (GradientDrawable) holder.notificationLabel.getBackground();
        bgShape.setColor(Color.parseColor(colorCode));
        // When there is no program, the description container's bottom is re-anchored to the
        // parent's bottom so the hidden program views leave no gap. The set is cloned from the
        // current layout, so earlier changes are kept.
        if (notification.notificationProductName == null || "null".equals(notification.notificationProductName) || notification.notificationProductName.length() <= 0) {
            holder.programText.setVisibility(View.GONE);
            holder.programName.setVisibility(View.GONE);
            ConstraintSet set = new ConstraintSet();
            set.clone(holder.constraintLayout);
            set.clear(holder.notificationDescriptionContainer.getId(), ConstraintSet.BOTTOM);
            set.connect(holder.notificationDescriptionContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            set.applyTo(holder.constraintLayout);

        } else {
            // A recycled holder may still carry re-anchored constraints from an earlier row, so
            // the snapshot taken when the holder was created is applied first. Visibility is set
            // afterwards because a ConstraintSet also records each child's visibility, and
            // applying it would override any earlier setting.
            holder.initialConstraints.applyTo(holder.constraintLayout);
            holder.programText.setVisibility(View.VISIBLE);
            holder.programName.setVisibility(View.VISIBLE);
            holder.programName.setText(notification.notificationProductName);
        }
        String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
        // This block runs after the program block, so a missing date re-anchors the container even
        // when the program branch has just restored the initial constraints.
        if (notification.notificationEndDate == null || "null".equals(notification.notificationEndDate) || notification.notificationEndDate.length() <= 0) {
            holder.endtDateText.setVisibility(View.GONE);
            holder.endtDate.setVisibility(View.GONE);
            ConstraintSet set = new ConstraintSet();
            set.clone(holder.constraintLayout);
            set.clear(holder.notificationDescriptionContainer.getId(), ConstraintSet.BOTTOM);
            set.connect(holder.notificationDescriptionContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            set.applyTo(holder.constraintLayout);
        } else {
            holder.endtDateText.setVisibility(View.VISIBLE);
            holder.endtDate.setVisibility(View.VISIBLE);

            // equals is called on the constant, so a null launch type takes both else branches:
            // the "end" label text and the general date converter.
            if (NotificationLaunchType.CREATED_COURSE.equals(notification.notificationLaunchType))
                holder.endtDateText.setText(context.getString(R.string.created_date));
            else
                holder.endtDateText.setText(context.getString(R.string.end_text));


            // Only ASSESSMENT dates use the test-specific converter. Every other type,
            // CREATED_COURSE included, uses convertDateFormat with the same appCode.
            if (NotificationLaunchType.ASSESSMENT.equals(notification.notificationLaunchType))
                holder.endtDate.setText(CoursePlayerConstants.convertDateFormatForTest(notification.notificationEndDate, appCode));
            else
                holder.endtDate.setText(CoursePlayerConstants.convertDateFormat(notification.notificationEndDate, appCode));
        }

    }

    @Override
    public int getItemCount() {
        int resultCount = 0;
        if (notificationList != null) {
            resultCount = notificationList.size();
        }
        System.out.println("onCreateViewHolder---onCreateViewHolder - " + resultCount);
        return resultCount;
    }

    /**
     * Maps a letter, regardless of case, to one of seven hex colour strings by fixed letter
     * groups; the result is passed to Color.parseColor. Digits, punctuation and non-Latin letters
     * fall to the default "#FF3B30". For example, 'B' becomes 'b' and returns "#FF9500".
     */
    public String getColorCodeForCharacter(char firstLetter) {
        firstLetter = Character.toLowerCase(firstLetter);
        switch (firstLetter) {
            case 'a':
            case 'g':
            case 'c':
            case 'w':
                return "#FF2D55";
            case 'b':
            case 'f':
            case 'd':
            case 'v':
                return "#FF9500";
            case 'e':
            case 'u':
            case 'y':
                return "#007AFF";
            case 'h':
            case 'z':
            case 'x':
                return "#5856D6";
            case 'i':
            case 's':
            case 't':
            case 'j':
                return "#5AC8FA";
            case 'p':
            case 'r':
            case 'o':
            case 'n':
                return "#4CD964";
            case 'm':
            case 'q':
            case 'l':
            case 'k':
                return "#FFCC00";
            default:
                return "#FF3B30";
        }
    }

    /**
     * This is the base holder type the adapter is declared with. Both row holders extend it and
     * override onClick.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public MyViewHolder(View view) {
            super(view);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && position < notificationList.size()) {
                System.out.println("notificationIsActionEnabled = " + notificationList.get(position).notificationIsActionEnabled);
                if (notificationList.get(position).notificationIsActionEnabled)
                    clickListener.onItemClick(position, view);
            }
        }
    }

    public class MyNotficationViewHolder extends MyViewHolder {
        public ConstraintLayout constraintLayout, notificationDescriptionContainer, programLayout;
        /**
         * Snapshot of the row's constraints as inflated. It is taken in the constructor, before
         * any bind edits them, and bindNotificationView applies it again to undo re-anchoring on
         * recycled rows.
         */
        private final ConstraintSet initialConstraints = new ConstraintSet();
        public TextView notificationLabel, notificationName, programName, endtDate, endtDateText, programText;
        public View view;

        public MyNotficationViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            constraintLayout = (ConstraintLayout) view.findViewById(R.id.notification_layout);
            initialConstraints.clone(constraintLayout);
            notificationDescriptionContainer = (ConstraintLayout) view.findViewById(R.id.notificationDescriptionContainer);
            notificationLabel = (TextView) view.findViewById(R.id.notificationLabel);
            notificationName = (TextView) view.findViewById(R.id.notificationName);
            programName = (TextView) view.findViewById(R.id.programName);
            programText = (TextView) view.findViewById(R.id.programText);
            // The program caption is fixed text, so it is set once per holder here rather than on
            // every bind.
            programText.setText(context.getString(R.string.pragram_text));
            endtDate = (TextView) view.findViewById(R.id.endtDate);
            endtDateText = (TextView) view.findViewById(R.id.endtDateText);
            programLayout = (ConstraintLayout) view.findViewById(R.id.program_layout);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or
            // before layout, hence the range check. The listener fires only for items whose
            // notificationIsActionEnabled is true, and it must have been set through
            // setNotificationListener by then.
            int position = getAdapterPosition();
            if (position >= 0 && position < notificationList.size()) {
                if (notificationList.get(position).notificationIsActionEnabled)
                    clickListener.onItemClick(position, view);
            } else {
                System.out.println("item position is -1");
            }

        }
    }

    public class MyAskAnExprtViewHolder extends MyViewHolder {
        public TextView notificationLabel, question, answerText;
        public ConstraintLayout questionAnsContainer;
        public ImageView moreIcon;
        public View view;


        public MyAskAnExprtViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            questionAnsContainer = (ConstraintLayout) view.findViewById(R.id.questionAnsContainer);
            notificationLabel = (TextView) view.findViewById(R.id.notificationLabel);
            question = (TextView) view.findViewById(R.id.question);
            answerText = (TextView) view.findViewById(R.id.answerText);
            moreIcon = (ImageView) view.findViewById(R.id.more_icon);

        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && position < notificationList.size()) {
                System.out.println("notificationIsActionEnabled = " + notificationList.get(position).notificationIsActionEnabled);
                if (notificationList.get(position).notificationIsActionEnabled)
                    clickListener.onItemClick(position, view);
            }
        }

    }

    public void bindAskAnExpertView(MyAskAnExprtViewHolder holder, Notification notification) {
        // Uses the same badge scheme as bindNotificationView, but keyed on the question's first
        // character. The question and the answer are passed through
        // CoursePlayerConstants.stringHtml before display.
        char firstletter = 'N';
        if (notification.notificationQuestion != null && !"null".equals(notification.notificationQuestion)) {
            holder.question.setText(CoursePlayerConstants.stringHtml(notification.notificationQuestion));
            if (notification.notificationQuestion.length() > 1) {
                firstletter = notification.notificationQuestion.charAt(0);
            }
        } else {
            holder.question.setText("Notification");
        }

        firstletter = Character.toUpperCase(firstletter);
        String colorCode = getColorCodeForCharacter(firstletter);


            GradientDrawable bgShape = (GradientDrawable) holder.notificationLabel.getBackground();
            bgShape.setColor(Color.parseColor(colorCode));
        holder.notificationLabel.setText(String.valueOf(firstletter));


        if (notification.notificationAnswer != null)
            holder.answerText.setText(CoursePlayerConstants.stringHtml(notification.notificationAnswer));

        // Show the read-more icon only when the answer is truncated or expanded beyond two lines
        holder.answerText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // getLayout stays null until the TextView has been measured, so the
                        // listener keeps waiting through layout passes. Once a Layout exists it
                        // unregisters itself, so it acts once per bind.
                        Layout layout = holder.answerText.getLayout();

                        if (layout != null) {
                            holder.answerText.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int lines = layout.getLineCount();

                            // When collapsed, the last line's ellipsis count is non-zero only if
                            // the three-line limit cut the text. When expanded there is no
                            // ellipsis, so more than two lines keeps the icon available for
                            // collapsing. For example, a five-line answer shows three lines and
                            // the icon when collapsed; when expanded, lines is 5, which is more
                            // than 2, so the icon stays.
                            if (lines > 0)
                                if ((layout.getEllipsisCount(lines - 1) > 0) || (lines > 2 && notification.isExpanded)) {
                                    // isEllipsed is cached on the item so a later bind of this
                                    // item can set the icon before this listener runs.
                                    // requestLayout makes the row re-measure now that the icon is
                                    // visible.
                                    notification.isEllipsed = true;
                                    holder.moreIcon.setVisibility(View.VISIBLE);
                                    holder.view.requestLayout();
                                } else {
                                    notification.isEllipsed = false;
                                    holder.moreIcon.setVisibility(View.GONE);
                                }
                        }
                    }
                });

        // Applies the result cached by an earlier layout pass. The listener above sets it again
        // once this bind's layout completes.
        if (notification.isEllipsed)
            holder.moreIcon.setVisibility(View.VISIBLE);
        else
            holder.moreIcon.setVisibility(View.GONE);

        // Sets the line limit and ellipsis before the next layout pass, so the listener measures
        // the answer with the limits that match isExpanded.
        expandOrCollapseLayout(holder, notification);
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The expanded state lives on the item in isExpanded, so it survives
                // scrolling and recycling; each tap flips it.
                int position = holder.getAdapterPosition();
                // The position is read from the holder on each tap rather than captured at bind
                // time, because the row may have moved or been rebound since. NO_POSITION means
                // the holder is no longer tied to an item.
                if (position == RecyclerView.NO_POSITION)
                    return;
                Notification notificationItem = notificationList.get(position);
                notificationItem.isExpanded = !notificationItem.isExpanded;
                notificationList.set(position, notificationItem);
                expandOrCollapseLayout(holder, notification);

            }
        });


    }


    /**
     * isExpanded true: no ellipsis and no practical line limit. False means
     * collapsed to three lines with a trailing ellipsis.
     */
    public void expandOrCollapseLayout(MyAskAnExprtViewHolder holder, Notification notification) {
        // Both icons are loaded on every call. The one matching the state is tinted gray through
        // the Constants helper and set on moreIcon: read-less when expanded, read-more when
        // collapsed.
        Drawable readmoreicon = context.getResources().getDrawable(R.drawable.ic_readmore);
        Drawable readlessicon = context.getResources().getDrawable(R.drawable.ic_readless);
        if (notification.isExpanded) {
            holder.answerText.setEllipsize(null);
            holder.answerText.setMaxLines(10000);
            holder.moreIcon.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, readlessicon, R.color.gray));

        } else {
            holder.answerText.setEllipsize(TextUtils.TruncateAt.END);
            holder.answerText.setMaxLines(3);
            holder.moreIcon.setImageDrawable(Constants.getCustomColorTintAppliedDrawable(context, readmoreicon, R.color.gray));
        }
    }

    /**
     * Receives taps on enabled rows, with the adapter position and the tapped row view.
     */
    public interface ClickListener {
        public void onItemClick(int position, View view);

    }

}
