/*
 * A PagerAdapter that builds one page per ExcelTestQuestion. It inflates question_container and
 * lets the question render itself into it. It also tracks the current and previous positions.
 * onPageSelected is a public method of its own, not a PagerAdapter override. It posts
 * HANDLER_UPDATE_ON_NAVIGATION with a QuestionIndexMetaData holding both positions and their
 * question IDs. The first instantiateItem after construction or setNewData fires
 * onPageSelected(0), so the handler hears about the opening page.
 */
package com.excel.mlearn.features.test_player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.TestPlayerConstants;
import com.excel.mlearn.features.test_player.model.QuestionIndexMetaData;
import com.excel.mlearn.test_custom_views.customviews.model.ExcelTestQuestion;

import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {

    private List<ExcelTestQuestion> queDetails;
    private Context context;
    Handler handler ;
    int previousPosition = 0 ;
    int currentPosition = 0;
    /**
     * Makes the initial onPageSelected(0) fire only once per data set.
     */
    boolean isFirst ;
    public int viewPagerWidth ;
    public int viewpagerHeight ;

    public CustomViewPagerAdapter(List<ExcelTestQuestion> quesDetails, Context context, Handler handler, int miniViewPagerWidth, int miniViewPagerHeight) {
        this.queDetails = quesDetails;
        this.context = context;
        this.handler = handler ;
        this.isFirst = true ;
        viewPagerWidth = miniViewPagerWidth ;
        viewpagerHeight = miniViewPagerHeight ;
    }

    @Override
    public int getCount() {
        return queDetails.size();
    }

    /**
     * Resets positions and the first-page flag but does not notify the pager of the new list.
     */
    public void setNewData(List<ExcelTestQuestion> newQuesDetails){
        currentPosition = 0;
        previousPosition = 0;
        this.queDetails = newQuesDetails ;
        isFirst =true ;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the RelativeLayouts returned by instantiateItem, so identity comparison after
        // the cast matches a page to its key.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Runs before any page is inflated and reads queDetails.get(0), so the list must not be
        // empty.
        if(isFirst)
        {
            onPageSelected(0);
            isFirst = false ;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        RelativeLayout containerView = (RelativeLayout)inflater.inflate(R.layout.question_container, container, false);

        containerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero specs mean MeasureSpec.UNSPECIFIED with size 0, so the container is measured
        // unconstrained before the question renders into it.
        containerView.measure(0,0);
        queDetails.get(position).renderComplete(containerView);
        container.addView(containerView);
        return  containerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
    public  void onPageSelected(int position ){
        // Moving from 3 to 4 gives previous 3 and current 4. Selecting 0 while at 0 keeps both at
        // 0, and 0 to 1 gives previous 0 and current 1.
        if(position==0 &&currentPosition==0){
            previousPosition=0 ;
            currentPosition=0;
        }
        else if(position == 1 && currentPosition == 0){
            previousPosition = 0;
            currentPosition = 1;
        }
        else
        {
            previousPosition = currentPosition;
            currentPosition = position ;
        }


        
        // Both IDs come from the current list, so both positions must lie within it.
        QuestionIndexMetaData temp = new QuestionIndexMetaData();
        temp.currectPositionQuestionID = queDetails.get(currentPosition).questionID ;
        temp.previousPositionQuestionID = queDetails.get(previousPosition).questionID ;
        temp.questionCurrectPosition = currentPosition ;
        temp.previousCurrectPosition = previousPosition ;
        Message.obtain(handler, TestPlayerConstants.HANDLER_UPDATE_ON_NAVIGATION, temp).sendToTarget();
    }



}
