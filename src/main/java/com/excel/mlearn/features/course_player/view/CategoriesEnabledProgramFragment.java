/*
 * Shows programs grouped by category as tabs over a ViewPager, loading the category list through a
 * broadcast round trip. onCreate registers a receiver on an action unique to this class, and
 * onResume, pull-to-refresh and swipeListener each ask CategoryConstants to fetch categories with
 * that action as the reply target. onBroadcastReceived parses the reply. It then builds the tabs
 * and pager adapter the first time, reconciles existing tabs when the category count changes, or
 * refreshes the loaded pages when the count is the same. When tabs overflow the screen, a popup
 * list opened from the more view lets the user jump straight to any tab.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.progress.ApplicationDialogManager;
import com.excel.mlearn.features.course_player.adaptors.DashboardTabContainerPagerAdapter;
import com.excel.mlearn.features.course_player.adaptors.PopUpAdapter;
import com.excel.mlearn.features.course_player.entities.Categories;
import com.excel.mlearn.features.course_player.entities.CategoryConstants;
import com.excel.mlearn.features.course_player.view_model.SwipeInterface;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesEnabledProgramFragment extends Fragment implements BroadcastInterface, SwipeInterface {
    /**
     * Tag sent with each category request; onBroadcastReceived only parses replies whose
     * parcelType matches it.
     */
    private final String GET_ALL_CATEGORIES_PROGRAMS = "GetAllCategoriesForPrograms";
    /**
     * Stays null until the first categories reply; its size before each reply decides whether tabs
     * are rebuilt or only pages refreshed.
     */
    List<Categories> categoriesList = null;

    private ViewPager viewPager;
    private String classname;
    private TabLayout tabLayout;
    private PopupWindow popUp;
    private View view;
    private BroadcastReceiver receiver;
    private ConstraintLayout moreLayout;


    float dpWidth;                     // screen width in dp.
    private ImageView preLoaderImageView;


    private ConstraintLayout catgoriesEnabledEnrolledProgramsContainer;

    private ConstraintLayout noDataView;
    private TextView noDataTextView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Width per tab in dp that is compared against dpWidth to choose between fixed and scrollable
     * tab modes.
     */
    int minWidth = 80;
    /**
     * Category names shown in the popup list, replaced from CategoryConstants.getTabNames on each
     * reply that carries a category array.
     */
    ArrayList<String> listCategoryNames = null;
    /**
     * -1 means there is no selection to restore; otherwise it holds the tab index captured before
     * a reload, so setTablayout can reopen the same page.
     */
    int previousSelectedPagerPosition = -1;

    public static CategoriesEnabledProgramFragment newInstance() {
        return new CategoriesEnabledProgramFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new CommonBroadcastReceiver(this);
        // The action joins the class name and the app's bundle id, so this receiver only gets
        // replies addressed to this fragment.
        classname = getClass().getName() + Constants.getBundelId(getContext());
        Constants.registerAppReceiver(getContext(), receiver, new IntentFilter(classname));


        getArguments();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.v2_fragment_categories_enabled_container_layout, container, false);
        // Must run before the network check, because it binds noDataView, noDataTextView and the
        // container used below.
        initUIElements();
        if (!Constants.isNetworkAvailable(getActivity())){
            noDataView.setVisibility(View.VISIBLE);
            noDataTextView.setText(getContext().getString(R.string.no_network));
            catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Offline, nothing is requested here; onCreateView has already shown the no-network
        // message.
        if (Constants.isNetworkAvailable(getActivity())) {
            // Selection is captured only when tabs exist, so a first load keeps -1 and does not
            // try to restore a page.
            if (tabLayout.getTabCount() > 0)
                previousSelectedPagerPosition = tabLayout.getSelectedTabPosition();
            // The preloader stays visible and both content views stay hidden until
            // onBroadcastReceived stops the gif and shows one of them.
            CoursePlayerConstants.startGifImage(preLoaderImageView, getContext());
            catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            CategoryConstants.getCatagoriesData(getContext(), CategoryConstants.GET_CATEGORY_FOR_PROGRAM, classname, GET_ALL_CATEGORIES_PROGRAMS);
        }
    }


    /**
     * A new popup is built on every call from the current names list; tapping row n dismisses it
     * and selects tab n, which moves the pager through tabSelectionListener.
     */
    private void setSpinnerAdapter(ArrayList<String> listCategoryNames) {
        popUp = new PopupWindow(getActivity());
        PopUpAdapter popUpAdapter = new PopUpAdapter(getActivity(), listCategoryNames);
        View view = getActivity().getLayoutInflater().inflate(R.layout.v2_popup, null);
        ListView listView = view.findViewById(R.id.drop_down_list_view);
        listView.setAdapter(popUpAdapter);
        listView.setDividerHeight(1);
        popUp.setContentView(view);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    popUp.dismiss();
                    // getTabAt returns null when the row index is past the last tab, and the
                    // resulting exception is caught and logged instead of crashing.
                    tabLayout.setScrollX(tabLayout.getWidth());
                    tabLayout.getTabAt(position).select();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Tapping a tab moves the pager; the opposite direction, swipe to tab, is handled by the
     * TabLayoutOnPageChangeListener added in setTablayout.
     */
    private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void initUIElements() {

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner is stopped in onBroadcastReceived when the reply arrives, or straight away
        // here when offline.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.isNetworkAvailable(getActivity())) {
                    CategoryConstants.getCatagoriesData(getContext(), CategoryConstants.GET_CATEGORY_FOR_PROGRAM, classname, GET_ALL_CATEGORIES_PROGRAMS);


                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Constants.showNoNetworkAvailableMessage(getContext());
                }
            }
        });
        preLoaderImageView = view.findViewById(R.id.preLoaderImageView);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Example: 1080 px wide at density 3.0 gives 360 dp.
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        tabLayout.setMinimumWidth(minWidth);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = view.findViewById(R.id.dashboard_tab_container_view_pager);

        moreLayout = view.findViewById(R.id.more_layout);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_v2_menu);
        drawable.setColorFilter(getResources().getColor(R.color.grey_color), PorterDuff.Mode.SRC_IN);

        catgoriesEnabledEnrolledProgramsContainer = view.findViewById(R.id.CatgoriesEnabledEnrolledProgramsContainer);
        noDataView = view.findViewById(R.id.noDataView);
        noDataTextView = view.findViewById(R.id.nodata_text_view);
        applyTheme();

    }

    /**
     * Builds the tabs and a new pager adapter from scratch; the reply handler uses it for the
     * first load and refreshExistingFragments uses it when no adapter is attached.
     */
    public void setTablayout(List<Categories> categoriesList) {
        noDataView.setVisibility(View.GONE);
        catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.VISIBLE);
        tabLayout.removeAllTabs();
        for (int i = 0; i < categoriesList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categoriesList.get(i).name));
        }
        // With 360 dp and minWidth 80 the limit is 4.5, so up to 4 tabs share the width in fixed
        // mode, and 5 or more scroll and bring up the more button.
        if (tabLayout.getTabCount() < dpWidth / minWidth) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            moreLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            moreLayout.setVisibility(View.VISIBLE);
        }

        // listCategoryNames must already be set by onBroadcastReceived, since the popup adapter is
        // built from it.
        setSpinnerAdapter(listCategoryNames);
        moreLayout.setOnClickListener(moreClickListener);
        adapter = new DashboardTabContainerPagerAdapter(getChildFragmentManager(), false, this);
        adapter.setCategoriesList(categoriesList);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps the tab indicator in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Restores the page open before the reload, falling back to the first page when the new
        // list is too short for it, for example index 4 with only 3 categories.
        if (previousSelectedPagerPosition != -1) {
            if (categoriesList.size() > previousSelectedPagerPosition) {
                viewPager.setCurrentItem(previousSelectedPagerPosition);
            } else viewPager.setCurrentItem(0);

        }
    }


    /**
     * reuse tabs if already exist or it might end up recreating a new instance.
     */
    private void refreshTabs() {
        noDataView.setVisibility(View.GONE);
        catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.VISIBLE);
        // Tabs are reused and relabelled instead of removed and recreated, so the pager adapter
        // and its fragments stay in place.
        int existingTabsCount = tabLayout.getTabCount();
        int categoryCount = categoriesList.size();
        // When shrinking, the loop walks backward so that removing a tab does not shift the
        // indexes still to visit. Example: 6 tabs and 4 categories remove indexes 5 and 4, then
        // relabel 3 down to 0.
        if (existingTabsCount > categoryCount) {
            for (int i = existingTabsCount - 1; i >= 0; i--) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (i >= categoryCount && tab != null) {
                    tabLayout.removeTab(tab);
                    // Jumps to the first page, since the selected page may have been one of the
                    // removed tabs.
                    viewPager.setCurrentItem(0);
                } else if (tab != null) {
                    tab.setText(categoriesList.get(i).name);
                } else {

                    tabLayout.addTab(tabLayout.newTab().setText(categoriesList.get(i).name));
                }
            }
        } else {
            // Growing or same size: existing tabs are relabelled and missing ones appended.
            // Example: 3 tabs and 5 categories relabel 0 to 2 and add 3 and 4.
            for (int i = 0; i < categoryCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText(categoriesList.get(i).name);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(categoriesList.get(i).name));
                }
            }
        }
        setSpinnerAdapter(listCategoryNames);
        // The adapter was created by setTablayout; this method only runs when tabs already exist,
        // and only setTablayout and this method add tabs.
        adapter.setCategoriesList(categoriesList);
        adapter.notifyDataSetChanged(); // notify existing fragment adapters.
    }

    private void applyTheme() {
        tabLayout.setSelectedTabIndicatorColor(Drawables.getThemeColor(getActivity(), R.attr.secondary_color));
        tabLayout.setTabTextColors(Drawables.getThemeColor(getActivity(), R.attr.primary_color), Drawables.getThemeColor(getActivity(), R.attr.primary_color));
    }

    private void showNoData() {
        // Clears both loading indicators before showing the no-programs message in place of the
        // tab container.
        CoursePlayerConstants.stopGifImage(preLoaderImageView);
        ApplicationDialogManager.dismiss();
        noDataView.setVisibility(View.VISIBLE);
        noDataTextView.setText(getResources().getString(R.string.no_program_available_text));
        catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
    }

    private void showData() {
        catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);

    }

    @Override
    public void onBroadcastReceived(Intent intent) {

        // parcelType names the extra that holds the response body, and it is also matched against
        // the request tag below.
        String parcelType = intent.getExtras().getString("parcelType", "");
        String response = "";

        // Stops whichever indicator began this request: the refresh spinner for pull-to-refresh,
        // otherwise the preloader gif.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
        }

        JSONObject result = null;
        // A parse failure leaves result null; plain error markers such as serviceError do not
        // parse and are checked next.
        try {
            response = intent.getExtras().getString(parcelType, "");
            result = new JSONObject(response);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        if (response.equals("serviceError")) {
            showNoData();
            return;
        }

        if (response.equals("networkError")) {
            ApplicationDialogManager.dismiss();
            Constants.showNoNetworkAvailableMessage(getActivity());
            showNoData();
            return;
        }
        if (parcelType.equals(GET_ALL_CATEGORIES_PROGRAMS)) {
            try {
                int categoriesListSize = 0;
                // The old size is saved before the list is replaced, so the new size can be
                // compared with it below.
                if (categoriesList != null) categoriesListSize = categoriesList.size();
                categoriesList = new ArrayList<>();
                listCategoryNames = new ArrayList<>();
                // A reply with no parsable JSON counts as no data, after the lists have already
                // been reset.
                if (result == null) {
                    showNoData();
                    return;
                }
                JSONObject object = result.getJSONObject(CategoryConstants.CATEGORY_RESPONSE);
                JSONArray jsonArray = object.optJSONArray(CategoryConstants.CATEGORY);
                if (jsonArray != null) {
                    categoriesList = CategoryConstants.parseCategories(jsonArray);
                    if (categoriesList.size() > 0) {
                        // A count change rebuilds the tab structure. Example: on the first load
                        // the old size is 0 and no tabs exist, so 5 categories go to setTablayout;
                        // on a later reload from 5 to 6, refreshTabs reconciles them.
                        if (categoriesList.size() != categoriesListSize) {
                            listCategoryNames.clear();
                            listCategoryNames = CategoryConstants.getTabNames();
                            if (tabLayout.getTabCount() > 0) {
                                refreshTabs();
                            } else {
                                setTablayout(categoriesList);
                            }

                        } else {
                            // With the same count the tab titles are left as they are; only the
                            // names list and the loaded pages are updated.
                            listCategoryNames.clear();
                            listCategoryNames = CategoryConstants.getTabNames();
                            noDataView.setVisibility(View.GONE);
                            catgoriesEnabledEnrolledProgramsContainer.setVisibility(View.VISIBLE);
                            refreshExistingFragments();
                        }
                    } else {
                        // An empty category array clears the names and shows the no-programs view.
                        listCategoryNames.clear();
                        listCategoryNames = CategoryConstants.getTabNames();
                        showNoData();
                    }
                } else {
                    showNoData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNoData();
            }
        }
    }

    /**
     * The popup opens under the more view, shifted 5 px right, and sizes itself to its content.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popUp.showAsDropDown(moreLayout, 5, 0);
        }
    };

    /**
     * Refreshes the current page and its direct neighbours, because ViewPager keeps the pages next
     * to the current one alive by default. Example: at page 0 of 3 only pages 1 and 0 are
     * refreshed.
     */
    private void refreshExistingFragments() {
        if (adapter != null && viewPager.getAdapter() != null) {
            adapter.setCategoriesList(categoriesList);
            int currentPosition = viewPager.getCurrentItem();
            if (currentPosition > 0) {
                adapter.refreshDataInCurrentFragment(currentPosition - 1);
            }
            if (currentPosition < viewPager.getAdapter().getCount() - 1) // refresh the next page only if one exists.
            {
                adapter.refreshDataInCurrentFragment(currentPosition + 1);
            }
            adapter.refreshDataInCurrentFragment(currentPosition);
        } else {
            // No adapter is attached yet, so the full build runs instead.
            setTablayout(categoriesList);
        }


    }

    /**
     * Created in setTablayout; stays null until a reply with at least one category arrives.
     */
    DashboardTabContainerPagerAdapter adapter = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration in onCreate; any failure while unregistering is logged and
            // ignored.
            getContext().unregisterReceiver(receiver);
            popUp = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void swipeListener() {
        // Called by the pages through SwipeInterface: it saves the current tab for restoring and
        // requests the categories again, and onBroadcastReceived handles the reply as usual.
        previousSelectedPagerPosition = tabLayout.getSelectedTabPosition();
        if (Constants.isNetworkAvailable(getActivity()))
            CategoryConstants.getCatagoriesData(getContext(), CategoryConstants.GET_CATEGORY_FOR_PROGRAM, classname, GET_ALL_CATEGORIES_PROGRAMS);
    }
}
