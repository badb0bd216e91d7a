/*
 * Supplies a ViewPager with one hint page for each string in the array. Each page is inflated from
 * hint_pager_content, filled with its string and added to the container. The page view itself is
 * returned as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;

public class HintPagerAdapter extends PagerAdapter {
    private Context mContext;
    private String[] mResources;

    public HintPagerAdapter(Context context, String[] resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.hint_pager_content, container, false);

        TextView hintTextView = (TextView) itemView.findViewById(R.id.hintText);
        hintTextView.setText(mResources[position]);
        // Adds 4 dp of extra line spacing, converted to pixels and truncated, so density 3.0 gives
        // 12 px. The multiplier of 1 keeps normal spacing.
        hintTextView.setLineSpacing((int)(mContext.getResources().getDisplayMetrics().density * 4),1f);

        container.addView(itemView);
        itemView.bringToFront();

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
