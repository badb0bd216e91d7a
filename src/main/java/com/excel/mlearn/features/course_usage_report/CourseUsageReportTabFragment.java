/*
 * Shows usage reports for a list of course elements as tabs over a ViewPager. The list arrives in
 * the argument bundle. When it is present, one tab per element is added and the pager gets a
 * CourseUsageReportTabAdapter over the same list; when it is absent, a no-reports message replaces
 * the tabs. Selection is kept in step both ways: tab selection moves the pager through
 * tabSelectionListener, and page swipes move the tab through a TabLayoutOnPageChangeListener.
 */
package com.excel.mlearn.features.course_usage_report;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view_model.CourseElement;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.ArrayList;
import java.util.List;

public class CourseUsageReportTabFragment extends Fragment {

    View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ConstraintLayout moreLayout;
    private ArrayList<CourseElement> elementList;
    private PopupWindow popUp;
    private TextView noDataTextView;
    /**
     * putParcelableArrayList requires the elements to be Parcelable, so CourseElement travels
     * through the bundle and is read back in onCreateView.
     */
    public static CourseUsageReportTabFragment newInstance(ArrayList<CourseElement> elementList) {
        CourseUsageReportTabFragment fragment = new CourseUsageReportTabFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("CourseUsageReportList", elementList);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_couse_usage_report_tab_layout, container, false);
        if (getArguments() != null) {
            elementList = getArguments().getParcelableArrayList("CourseUsageReportList");
        }
        initUIElements();
        // Only a missing list shows the message. A non-null but empty list takes this branch and
        // adds no tabs and no pages.
        if (elementList != null) {
            tabLayout.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            setTabData(elementList);
        } else {
            tabLayout.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
            noDataTextView.setText(getResources().getString(R.string.no_reports_available_text));
        }
        return view;
    }

    private void initUIElements() {
        tabLayout = view.findViewById(R.id.course_usage_report_tabLayout);
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        tabLayout.setSelectedTabIndicatorColor(Drawables.getThemeColor(getActivity(),R.attr.secondary_color));
        // Unselected tab text is black, and the selected tab's text and indicator use the theme's
        // secondary colour.
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.blackColor),Drawables.getThemeColor(getActivity(),R.attr.secondary_color));
        viewPager = view.findViewById(R.id.course_usage_report_view_pager);
        moreLayout = view.findViewById(R.id.course_usage_report_more_layout);
        noDataTextView = view.findViewById(R.id.no_data_text_view);
    }

    private void setTabData(ArrayList<CourseElement> courseElements) {
        // Existing tabs are cleared first, so calling this again does not duplicate them.
        tabLayout.removeAllTabs();
        addTabs(courseElements);
        // The child fragment manager is used because the report pages are nested inside this
        // fragment.
        final CourseUsageReportTabAdapter adapter = new CourseUsageReportTabAdapter(getChildFragmentManager(), courseElements);
        viewPager.setAdapter(adapter);
        // This covers the page-to-tab direction; the tab-to-page direction is handled by
        // tabSelectionListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            // Also scrolls the tab strip so the indicator lands on the chosen tab, with an offset
            // of 0 meaning exactly on it.
            tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Elements whose node name is null get a tab with no text, so tabs and pages stay in step.
     */
    private void addTabs(List<CourseElement> elements) {
        // Tab i and adapter position i both come from the same list in the same order, which keeps
        // the two listeners' positions consistent.
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).node.name != null) {
                tabLayout.addTab(tabLayout.newTab().setText(elements.get(i).node.name));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(""));
            }
        }
    }
}
