/*
 * Lets a learner fill EditText blanks in questionRelativeLayout with the text of TextView choices
 * in chooseRelativeLayout. This works by tapping a choice and a blank in either order, by dragging
 * a choice onto a blank, or both, as qusType decides. renderView must run once after construction
 * to attach the listeners, and the context must be an Activity. The fields oldTextView and
 * oldEditText hold the current tap selection, and holdView holds the choice hidden while it is
 * dragged. Every bulk restyle or setup goes through findAndApplyStyleOrData, which walks a view
 * tree and applies the action named in a QuestionViewHolder to each leaf.
 */
package com.excel.mlearn.test_custom_views.tapanddrag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.R;

public class TapAndDragInShadow {
    /**
     * The blank currently selected by a tap and highlighted, or null. While it is set, the next
     * tap or touch on a choice fills it.
     */
    private View oldEditText;
    private ViewGroup questionRelativeLayout;
    private ViewGroup chooseRelativeLayout;
    private Context conxt;
    private ClipboardManager myClipboard;
    private ClipData clipData;
    /**
     * The choice currently selected by a tap, or null. The next tap on a blank copies its text.
     */
    private View oldTextView;
    private QustionTypes qusType;
    /**
     * The choice that most recently started a drag. It is hidden during the drag and shown again
     * on drop or on drag end.
     */
    View holdView;
    /**
     * Handles a tap on a choice. Tapping the selected choice again deselects it. If a blank is
     * selected, the choice's text fills that blank and every blank loses its highlight. Otherwise
     * this choice becomes the only highlighted choice.
     */
    private View.OnClickListener textViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (oldTextView != v) {
                if (oldEditText != null) {// a prospect view is selected: copy the tapped text into it
                    ((EditText) oldEditText).setText(((TextView) v).getText().toString());
                    ((EditText) oldEditText).setBackgroundResource(R.drawable.edittext_style_narmal);
                    QuestionViewHolder holder = new QuestionViewHolder();
                    holder.type = TypeOfMove.RESET_EDIT_TEXT;
                    holder.styleResourceID = R.drawable.edittext_style_narmal;
                    holder.qustionType = qusType;
                    findAndApplyStyleOrData(questionRelativeLayout, holder);
                    oldEditText = null;
                } else {//if any of the choosen view is blue the make it normal and set color to blue
                    QuestionViewHolder holder = new QuestionViewHolder();
                    holder.type = TypeOfMove.RESET_TEXT;
                    holder.styleResourceID = R.drawable.edittext_style_narmal;
                    holder.qustionType = qusType;
                    findAndApplyStyleOrData(chooseRelativeLayout, holder);
                    oldTextView = v;
                    v.setBackgroundResource(R.drawable.edittext_color_change_style);
                }
            } else {
                v.setBackgroundResource(R.drawable.edittext_style_narmal);
                oldTextView = null;
            }
        }
    };
    /**
     * Handles a tap on a blank, mirroring the choice listener. With a choice selected, it fills
     * this blank and clears the choice highlights; otherwise it makes this blank the only
     * highlighted blank. Tapping the same blank again deselects it. It is not attached in
     * DRAG_AND_DROP mode.
     */
    private View.OnClickListener editTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (oldEditText != v) {
                if (oldTextView != null) {// a choice text is selected: copy it into this prospect view
                    ((EditText) v).setText(((TextView) oldTextView).getText().toString());
                    ((TextView) oldTextView).setBackgroundResource(R.drawable.edittext_style_narmal);
                    QuestionViewHolder holder = new QuestionViewHolder();
                    holder.type = TypeOfMove.RESET_TEXT;
                    holder.styleResourceID = R.drawable.edittext_style_narmal;
                    holder.qustionType = qusType;
                    findAndApplyStyleOrData(chooseRelativeLayout, holder);
                    oldTextView = null;
                } else {
                    // No choice is selected yet, so every blank's highlight is cleared first and
                    // only this blank ends up selected.
                    QuestionViewHolder holder = new QuestionViewHolder();
                    holder.type = TypeOfMove.RESET_EDIT_TEXT;
                    holder.styleResourceID = R.drawable.edittext_style_narmal;
                    holder.qustionType = qusType;
                    findAndApplyStyleOrData(questionRelativeLayout, holder);
                    v.setBackgroundResource(R.drawable.edittext_color_change_style);
                    oldEditText = v;
                }

            } else {
                v.setBackgroundResource(R.drawable.edittext_style_narmal);
                oldEditText = null;
            }
        }
    };
    /**
     * Handles a touch on a choice; it is attached only outside TAP_AND_TAP. dx and dy hold the
     * ACTION_DOWN point in the view's own coordinates and are used to tell a drag from a press
     * that stays still.
     */
    private View.OnTouchListener onTouchLisTextviews = new View.OnTouchListener() {
        private float dx;
        private float dy;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // With no blank selected, the touch may become a drag. Otherwise the branch below
            // fills the selected blank at once.
            if (oldEditText == null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dx = event.getX();
                    dy = event.getY();
                }
                // Any action other than a move, such as up or cancel, falls to the else below and
                // makes the choice visible again.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    float x = event.getX();
                    float y = event.getY();

                    // Movement under one pixel on both axes is not a drag. For a down at (10,10),
                    // a move to (10.5,10.4) returns here, while a move to (12,10) starts the drag.
                    if (Math.abs(x - dx) < 1 && Math.abs(y - dy) < 1) {
                        // didnt move
                        return false;
                    }
                    QuestionViewHolder holder = new QuestionViewHolder();
                    holder.type = TypeOfMove.RESET_TEXT;
                    holder.styleResourceID = R.drawable.edittext_style_narmal;
                    holder.qustionType = qusType;
                    findAndApplyStyleOrData(chooseRelativeLayout, holder);//remove the blue style if any

                    // The clip carries the text that ADD_LISTENER saved in the viewTag tag, and
                    // the clip is also placed on the system clipboard.
                    clipData = ClipData.newPlainText("", v.getTag(R.id.viewTag).toString());
                    myClipboard.setPrimaryClip(clipData);
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    MyDragShadowBuilder shado = new MyDragShadowBuilder(v);
                    // The touch point inside the choice is kept so that dropTextInsideProspectView
                    // can shift the last drag location back by this x offset.
                    v.setTag(R.id.offsetX, x);
                    v.setTag(R.id.offsetY, y);
                    // The choice itself is passed as local state, which dragAndDropForLayout reads
                    // back with getLocalState.
                    v.startDrag(clipData, shado, v, 0);
                    holdView = v;
                    holdView.setVisibility(View.INVISIBLE);
                } else
                    v.setVisibility(View.VISIBLE);

                // Returning true in DRAG_AND_DROP consumes the touch, so the click listener never
                // fires. In the other modes the press still reaches onClick for tap selection.
                return qusType == QustionTypes.DRAG_AND_DROP ? true : false;
            } else {
                // A prospect view is selected: fill it with the touched text
                ((EditText) oldEditText).setText(((TextView) v).getText().toString());
                ((EditText) oldEditText).setBackgroundResource(R.drawable.edittext_style_narmal);
                QuestionViewHolder holder = new QuestionViewHolder();
                holder.type = TypeOfMove.RESET_EDIT_TEXT;
                holder.styleResourceID = R.drawable.edittext_style_narmal;
                holder.qustionType = qusType;
                // Clears every blank's highlight, including the one just filled.
                findAndApplyStyleOrData(questionRelativeLayout, holder);
                oldEditText = null;
                // Consuming the event keeps this same touch from also running the choice's click
                // listener.
                return true;
            }
        }
    };

    /**
     * Stores both layouts and the mode and fetches the clipboard service. Nothing is attached to
     * the views until renderView runs.
     */
    public TapAndDragInShadow(ViewGroup questionRelativeLayout, ViewGroup chooseRelativeLayout, Context conxt, QustionTypes qusType) {
        this.questionRelativeLayout = questionRelativeLayout;
        this.chooseRelativeLayout = chooseRelativeLayout;
        this.conxt = conxt;
        this.qusType = qusType;
        myClipboard = (ClipboardManager) conxt.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Sets up the blanks before the choices. In TAP_AND_TAP no layout drag listener is set, and
     * because choices get no touch listener in that mode, no drag can start.
     */
    public void renderView() {
        if (qusType != QustionTypes.TAP_AND_TAP)
            questionRelativeLayout.setOnDragListener(dragAndDropForLayout); //set for prospectViews
        QuestionViewHolder holder = new QuestionViewHolder();
        holder.type = TypeOfMove.INIT_EDIT_TEXT;
        holder.clickListener = editTextOnClickListener;
        holder.qustionType = qusType;
        findAndApplyStyleOrData(questionRelativeLayout, holder);


        QuestionViewHolder holder1 = new QuestionViewHolder();
        holder1.type = TypeOfMove.ADD_LISTENER;
        holder1.clickListener = textViewOnClickListener;
        holder1.touchListener = onTouchLisTextviews;
        holder1.qustionType = qusType;
        // Tags the choices and attaches their listeners. After that the soft keyboard is kept
        // hidden, which needs conxt to be an Activity.
        findAndApplyStyleOrData(chooseRelativeLayout, holder1);
        ((Activity) conxt).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Walks the tree depth-first: containers are only descended into, and the action runs on each
     * view that is not a ViewGroup. A leaf that throws, such as a TextView cast to EditText under
     * ACTION_TEXT_DROPPED, is caught in that leaf's own call, so its siblings are still visited.
     */
    private void findAndApplyStyleOrData(View view, QuestionViewHolder holder) {
        try {

            // Walk the view tree recursively and apply the requested action to every leaf view
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;

                for (int i = 0; i < vg.getChildCount(); i++) {
                    findAndApplyStyleOrData(vg.getChildAt(i), holder);
                }

            } else {
                if (view instanceof View) {
                    switch (holder.type) {// one type at the time.
                        // EditText extends TextView, so this case also restyles any blanks inside
                        // the walked tree.
                        case RESET_TEXT:
                            if (view instanceof TextView) {
                                ((TextView) view).setBackgroundResource(holder.styleResourceID);
                            }
                            break;
                        case RESET_EDIT_TEXT:
                            if (view instanceof EditText) {
                                ((EditText) view).setBackgroundResource(holder.styleResourceID);
                            }
                            break;
                        // The choice's text is copied into the viewTag tag, which later becomes
                        // the drag clip text.
                        case ADD_LISTENER:
                            if (view instanceof TextView) {
                                ((TextView) view).setTag(R.id.viewTag, ((TextView) view).getText().toString());
                                if (qusType != QustionTypes.TAP_AND_TAP) {
                                    ((TextView) view).setOnTouchListener(holder.touchListener);
                                    ((TextView) view).setOnClickListener(holder.clickListener);
                                } else
                                    ((TextView) view).setOnClickListener(holder.clickListener);
                            }
                            break;
                        case INIT_EDIT_TEXT:
                            // Blanks become single-line fields that cannot take focus, so taps
                            // raise click events instead of editing. DRAG_AND_DROP blanks get no
                            // click listener and can only be filled by a drop.
                            if (view instanceof EditText) {
                                ((EditText) view).setFocusable(false);
                                ((EditText) view).setLines(1);
                                ((EditText) view).setSingleLine(true);
                                ((EditText) view).setTextSize(14);
                                ((EditText) view).setEms(6);
                                if (qusType != QustionTypes.DRAG_AND_DROP)
                                    ((EditText) view).setOnClickListener(holder.clickListener);
                                ((EditText) view).setOnDragListener(dragAndDropForLayout);
                            }
                            break;
                        // Both drop actions go to the overlap check, which casts the leaf to
                        // EditText.
                        case ACTION_TEXT_DROPPED:
                        case ACTION_TEX_ON_MOVE:
                            dropTextInsideProspectView(view, holder);
                            break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Attached to questionRelativeLayout and to every blank. It records where the drag was last
     * seen as tags on the dragged choice, writes the clip text into a blank on drop, and on drag
     * end runs the overlap check over the view it is attached to.
     */
    private View.OnDragListener dragAndDropForLayout = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {

            // For location and drop events, x and y are in the coordinates of v, the view
            // receiving the event.
            final int action = event.getAction();
            String string;
            float x = event.getX();
            float y = event.getY();

            // The local state is the choice that onTouchLisTextviews passed to startDrag.
            View view = (View) event.getLocalState();
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:

                    // The location tags start at 0, so a later parse still finds a number if no
                    // location event arrives before the drop.
                    view.setTag(R.id.lastLocationX, 0);
                    view.setTag(R.id.lastLocationY, 0);

                    string = " ACTION_DRAG_STARTED   ";
                    Log.e(string, "Drag ");
                    // Returning true for STARTED lets this view receive the rest of the drag's
                    // events.
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:

                    string = "ACTION_DRAG_ENTERED   ";
                    Log.e(string, "Drag");
                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:
                    string = "Drag   ";
                    Log.e(string, "ACTION_DRAG_LOCATION");

                    // Each move over this view overwrites the last location, in this view's
                    // coordinates.
                    view.setTag(R.id.lastLocationX, x);
                    view.setTag(R.id.lastLocationY, y);
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    string = "ACTION_DRAG_EXITED   ";
                    Log.e(string, "Drag ");
                    return true;

                case DragEvent.ACTION_DROP:
                    string = "ACTION_DROP   ";
                    Log.e(string, "");

                    // Dropped, x-y
                    view.setTag(R.id.lastLocationX, x);
                    view.setTag(R.id.lastLocationY, y);

                    // The hidden choice reappears whether or not v is a blank.
                    holdView.setVisibility(View.VISIBLE);

                    // The first clip item holds the choice text set in onTouch.
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    CharSequence dragData = item.getText();

                    // Only a blank takes the text. A drop on the layout itself just shows the
                    // choice again.
                    if (v instanceof EditText) {

                        EditText textView = ((EditText) v);
                        textView.setText("");
                        textView.setText(dragData.toString());
                        textView.setBackgroundResource(R.drawable.edittext_style_narmal);
                    }
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Sent to every view that accepted the drag, whether or not a drop happened,
                    // so the choice is shown again in every case.
                    holdView.setVisibility(View.VISIBLE);
                    string = "ACTION_DRAG_ENDED   ";
                    Log.e(string, "Drag");

                    View transparentView = holdView;
                    // Runs ACTION_TEXT_DROPPED on v's leaves: the whole blank tree when v is the
                    // layout, or only v itself when v is a blank.
                    if (view instanceof TextView) {
                        QuestionViewHolder holder = new QuestionViewHolder();
                        holder.type = TypeOfMove.ACTION_TEXT_DROPPED;
                        holder.viewBeingDragged = (TextView) view;
                        findAndApplyStyleOrData(v, holder);
                    }
                    return true;
            }

            return false;
        }
    };


    /**
     * Decides whether the dragged choice's last known bounds overlap a blank. The choice's
     * rectangle starts at the last drag location minus the touch offset on x, enlarged by
     * SCALE_FACTOR to match the shadow; the blank's rectangle starts at its screen position. On
     * overlap, ACTION_TEXT_DROPPED clears all blank and choice highlights, while
     * ACTION_TEX_ON_MOVE highlights this blank or restores it.
     */
    private void dropTextInsideProspectView(View v, QuestionViewHolder holder) {
        TextView viewbeingDraged = holder.viewBeingDragged;
        EditText prospectView = ((EditText) v);
        int[] loc = getScreenLocation(prospectView);
        // REview and check if intersacts
        float prospextX = loc[0];
        float prospextY = loc[1];
        // These reads sit outside the try below, so a missing location tag throws out to the catch
        // in findAndApplyStyleOrData.
        float Xlast = Float.parseFloat((viewbeingDraged.getTag(R.id.lastLocationX)).toString());
        float Ylast = Float.parseFloat((viewbeingDraged.getTag(R.id.lastLocationY)).toString());
        float oldX;
        // Without an offset tag on the dragged view, the check stops here.
        try {
            oldX = Float.parseFloat((viewbeingDraged.getTag(R.id.offsetX)).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Log.e("222*************** ", "prospectView Left/Top X===> " + prospectView.getLeft() + " Y===> " + prospectView.getTop());
        Log.e("333*************** ", "Prospect View LOS X===> " + prospextX + " Y===> " + prospextY);
        Log.e("444########################### Prospect View w/h", prospectView.getWidth() + "====" + prospectView.getHeight());
        Log.e("555########################### Prospect View Right/Bottom", prospectView.getRight() + "====" + prospectView.getBottom());

        CustomPoint prospectViewTopLeft = new CustomPoint(prospextX, prospextY);
        CustomRectangle prospectViewReciptionArea =
                new CustomRectangle(prospectViewTopLeft, prospectView.getWidth(), prospectView.getHeight());
        CustomPoint movingViewTopLeft = new CustomPoint(Xlast - oldX, Ylast);
        float width = viewbeingDraged.getWidth() * SCALE_FACTOR;
        float height = viewbeingDraged.getHeight() * SCALE_FACTOR;
        CustomRectangle movingViewBounds = new CustomRectangle(movingViewTopLeft, width, height);

        // The test runs both ways because a corner test alone misses one rectangle lying wholly
        // inside the other. Example: a blank at screen (100,200) sized 80x40, with last location
        // (150,210) and offset 20, gives a top-left of (130,210). That point is inside 100..180
        // and 200..240, so the two overlap.
        boolean intersects = movingViewBounds.intersectsRectangle(prospectViewReciptionArea) || prospectViewReciptionArea.intersectsRectangle(movingViewBounds);
        if (intersects) {
            if (holder.type == TypeOfMove.ACTION_TEX_ON_MOVE) {
                prospectView.setBackgroundResource(R.drawable.edittext_style_backround);
            } else if (holder.type == TypeOfMove.ACTION_TEXT_DROPPED) {
                QuestionViewHolder holder1 = new QuestionViewHolder();
                holder1.type = TypeOfMove.RESET_EDIT_TEXT;
                holder1.styleResourceID = R.drawable.edittext_style_narmal;
                holder1.qustionType = qusType;
                findAndApplyStyleOrData(questionRelativeLayout, holder1);

                QuestionViewHolder holder2 = new QuestionViewHolder();
                holder2.type = TypeOfMove.RESET_TEXT;
                holder2.styleResourceID = R.drawable.edittext_style_narmal;
                holder2.qustionType = qusType;
                findAndApplyStyleOrData(chooseRelativeLayout, holder2);
            }
        } else {
            if (holder.type == TypeOfMove.ACTION_TEX_ON_MOVE)
                prospectView.setBackgroundResource(R.drawable.edittext_style_narmal);// restore
        }

    }

    /**
     * Returns the x and y of v's top-left corner in screen pixels.
     */
    private int[] getScreenLocation(View v) {
        int[] fl = {0, 0};
        v.getLocationOnScreen(fl);
        return fl;
    }

    /**
     * 6 / 4.5 is about 1.333, so a 90x45 view gives a 120x60 shadow. The shadow and the overlap
     * bounds share this factor, so both use the same size.
     */
    private static final float SCALE_FACTOR = (6 / 4.5f);


    /**
     * Draws the drag shadow at SCALE_FACTOR times the view's size, with the finger at its centre.
     */
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        /**
         * Holds the shadow size in pixels; the framework calls onProvideShadowMetrics
         * before onDrawShadow, so it is set by then.
         */
        private Point mShadowSize;

        public MyDragShadowBuilder(View v) {
            super(v);
        }

        /**
         * Example: a 90x45 view sets size to 120x60 and the touch point to (60,30). The float
         * sizes are truncated to int.
         */
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {

            // Scale the width of the shadow from the width of the original View
            float shadowWidth = getView().getWidth() * SCALE_FACTOR;
            // Scale the height of the shadow from the height of the original View
            float shadowHeight = getView().getHeight() * SCALE_FACTOR;

            // Sets the dimensions of the shadow canvas
            size.set((int) shadowWidth, (int) shadowHeight);

            // Keep the shadow size for onDrawShadow
            mShadowSize = size;

            //  Sets the touch point's position to be in the middle of the drag shadow
            touch.set((int) (shadowWidth / 2), (int) (shadowHeight / 2));


        }

        /**
         * Scales by shadow size over view size, 120/90 in the example, so the whole view fills the
         * enlarged shadow.
         */
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Scale the Canvas to the new size.
            canvas.scale(mShadowSize.x / (float) getView().getWidth(), mShadowSize.y / (float) getView().getHeight());

            // Draws the view in the Canvas passed in from the system.
            getView().draw(canvas);
        }
    }

}
