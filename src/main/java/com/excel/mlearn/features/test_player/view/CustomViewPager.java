/*
 * A ViewPager that decides, on each touch, whether the user may swipe between questions. It uses
 * flags set through its setters and the shared test preferences. Both touch handlers check the
 * same gates in order: paging switch, preference lock, element drag and swipe disable, then the
 * skipping rule. A swipe-disabled touch posts HIDE_KEYBOARD to the handler given to setHandler. An
 * unanswered question that may not be skipped shows a "Please answer the question" snackbar once
 * per gesture.
 */
package com.excel.mlearn.features.test_player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.test_player.TestPlayerConstants;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestPreferences;

public class CustomViewPager extends ViewPager
{
    /**
     * Fetched once in the constructor. Its shouldAllowSkipping is queried on every touch event
     * rather than copied into a field.
     */
    private ExcelTestPreferences testPreferences = null;
    private boolean isCurrentQuestionAttempted = false;
    private boolean shouldDisableSwipe = false;
    private boolean isCustomQuesElementMoving = false;
    private boolean isNotMTF = true ;
    /**
     * Keeps the snackbar from repeating within one gesture. Only onInterceptTouchEvent clears it,
     * on ACTION_DOWN.
     */
    private boolean attemptQuestionToastShown =false ;
    private boolean lockForAnimation = false;
    private boolean preferenceBasedLock = false ;

    Handler handler ;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        testPreferences = ExcelTestPreferences.getPreferenceInstance();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(this.enabled)
        {

            if (preferenceBasedLock) {
                return false;
            }

            // Skipping allowed or the question already attempted lets the swipe through, unless
            // the swipe-disable or drag flags block it. Unlike interception, this path ignores
            // isNotMTF and lockForAnimation.
            if(testPreferences.shouldAllowSkipping() ||isCurrentQuestionAttempted)
            {
                if(shouldDisableSwipe){

                    Message.obtain(handler, TestPlayerConstants.HIDE_KEYBOARD, new Object()).sendToTarget();

                    return false;
                }

                if(isCustomQuesElementMoving){
                    return false;
                }

                return super.onTouchEvent(event);
            }
            else
            {
                // The flag is not reset here, so this snackbar can appear only if interception has
                // not already shown it during the gesture.
                if(!attemptQuestionToastShown){
                    Constants.myLearnSnackBar(this, "Please answer the question");
                    attemptQuestionToastShown = true;
                }

            }
            return false;

        }
        else
        {
            return false;
        }

    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(this.enabled) {

            if (preferenceBasedLock) {
                return false;
            }

            if(isCustomQuesElementMoving)
                return false;

            if(lockForAnimation)
                return false;

            if(shouldDisableSwipe){
                Message.obtain(handler, TestPlayerConstants.HIDE_KEYBOARD, new Object()).sendToTarget();
                return false;
            }

            // The block applies only when skipping is off, the question is not MTF and it is
            // unattempted. For example, with skipping off, isNotMTF true and no answer, each
            // ACTION_DOWN clears the flag and the first event shows the snackbar. The pager then
            // never intercepts.
            if(!testPreferences.shouldAllowSkipping() && isNotMTF && !isCurrentQuestionAttempted)
            {
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    attemptQuestionToastShown = false ;
                if(!attemptQuestionToastShown){
                    attemptQuestionToastShown = true ;
                    Constants.myLearnSnackBar(this, "Please answer the question");
                }
                 return false ;
            }

            return super.onInterceptTouchEvent(event);

        }
        else
        {
            return false;
        }
    }

    /**
     * Master switch, checked first in both handlers. False makes the pager ignore every touch,
     * whatever the other flags say.
     */
    private boolean enabled = true;


    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrentQuestionAttempted(boolean isAttempted){
        isCurrentQuestionAttempted = isAttempted ;
    }

    public void shouldDisablePagerSwipe(boolean isDisabled){
        shouldDisableSwipe = isDisabled;
    }

    public void lockForAnimationComplete(boolean toLock){
        lockForAnimation = toLock ;
    }

    public void setCustomQuesElementMoving(boolean value){
        isCustomQuesElementMoving = value ;
    }

    public void setHandler(Handler handler){
        this.handler = handler ;
    }
    public void setisNotMTF(boolean value){
        this.isNotMTF = value ;
    }

    /**
     * Sets the lock checked right after the master switch. It blocks swipes silently, before the
     * skipping rule and without a snackbar.
     */
    public void lockPager(boolean toLock){
        this.preferenceBasedLock = toLock ;
    }
}
