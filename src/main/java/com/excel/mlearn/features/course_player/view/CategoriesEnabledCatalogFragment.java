/*
 * Shows catalog categories as tabs over a swipeable pager, and loads them through a request whose
 * reply comes back as a broadcast. onCreate registers a receiver on an action built from the class
 * name and app bundle id. onCreateView, or a pull-to-refresh, sends a category request tagged with
 * that action and with GET_ALL_CATEGORIES_CATALOG. onBroadcastReceived parses the reply into
 * Categories and calls setTablayout, which builds one tab per category, a pager adapter and a
 * popup list for jumping to a tab. tabSelectionListener and a pager page change listener keep the
 * tabs and the pages in step.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.ZoomOutPageTransformer;
import com.excel.mlearn.web_service.BroadcastInterface;
import com.excel.mlearn.web_service.CommonBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesEnabledCatalogFragment extends Fragment implements BroadcastInterface {
    /**
     * Set in onCreate and used there to build className and register the receiver; the rest of the
     * fragment mostly calls getContext or getActivity directly.
     */
    private Context context = null;
    private String className;
    private BroadcastReceiver receiver;

    /**
     * Sent as the request tag and compared with the reply's parcelType; only a reply of this type
     * is parsed into categories.
     */
    private String GET_ALL_CATEGORIES_CATALOG = "GetAllCategoriesForCatalog";
    private List<Categories> categoriesList = null;

    private ConstraintLayout CatgoriesEnabledEnrolledProgramsContainer, noDataView, moreLayout;
    private ImageView preLoaderImageView;
    private ViewPager viewPager;
    private TextView nodata_text_view;
    /**
     * Names for the popup list, replaced on each parsed reply; setTablayout hands this field to
     * setSpinnerAdapter, so it must be filled before setTablayout runs.
     */
    private ArrayList<String> listCategoryNames = null;
    private TabLayout tabLayout;
    private PopupWindow popUp;
    private ListView listView;
    /**
     * Width per tab used by setTablayout as the divisor of dpWidth to choose fixed or scrollable
     * tabs, and also set as the tab layout's minimum width.
     */
    private int minWidth = 80;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Screen width in dp, computed once in initUIElements from the display metrics.
     */
    private float dpWidth;

    public static CategoriesEnabledCatalogFragment newInstance() {
        CategoriesEnabledCatalogFragment categoriesEnabledCatalogFragment = new CategoriesEnabledCatalogFragment();
        return categoriesEnabledCatalogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        receiver = new CommonBroadcastReceiver(this);
        // This string serves as the receiver's filter action and is also passed as className to
        // getCatagoriesData, which ties category replies to this fragment's receiver.
        className = getClass().getName() + "-" + Constants.getBundelId(context);
        Constants.registerAppReceiver(context, receiver, new IntentFilter(className));
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_categories_enabled_container_layout, container, false);
        initUIElements(view);
        // Without a network no request is sent, so no reply arrives and the no-network text
        // replaces the tab container.
        if (Constants.isNetworkAvailable(getActivity())) {
            CoursePlayerConstants.startGifImage(preLoaderImageView, getContext());
            CategoryConstants.getCatagoriesData(getContext(), CategoryConstants.GET_CATEGORY_FOR_CATALOG, className, GET_ALL_CATEGORIES_CATALOG);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            nodata_text_view.setText(getContext().getString(R.string.no_network));
            CatgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
        }
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        return view;
    }


    //to initialize the popUpspinner with categories
    private void setSpinnerAdapter(ArrayList<String> listCategoryNames) {
        // Runs on every setTablayout call, so each load replaces the popup, its list and its
        // adapter.
        moreLayout.setVisibility(View.VISIBLE);
        popUp = new PopupWindow(getActivity());
        PopUpAdapter adapter = new PopUpAdapter(getActivity(), listCategoryNames);
        View view = getActivity().getLayoutInflater().inflate(R.layout.v2_popup, null);
        listView = (ListView) view.findViewById(R.id.drop_down_list_view);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        popUp.setContentView(view);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    popUp.dismiss();
                    // The list position is used directly as the tab index, so the names must be in
                    // the same order as the tabs; if no tab exists at that position, getTabAt
                    // returns null and the exception is caught and printed.
                    tabLayout.setScrollX(tabLayout.getWidth());
                    // Selecting the tab fires tabSelectionListener, which moves the pager to the
                    // matching page.
                    tabLayout.getTabAt(position).select();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUIElements(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.isNetworkAvailable(getActivity())) {
                    // A refresh repeats the first request; onBroadcastReceived stops the refresh
                    // spinner when the reply arrives.
                    CategoryConstants.getCatagoriesData(getContext(), CategoryConstants.GET_CATEGORY_FOR_CATALOG, className, GET_ALL_CATEGORIES_CATALOG);
                } else {
                    // No reply can come without a request, so the spinner is stopped here.
                    swipeRefreshLayout.setRefreshing(false);
                    Constants.showNoNetworkAvailableMessage(getContext());
                }
            }
        });
        CatgoriesEnabledEnrolledProgramsContainer = view.findViewById(R.id.CatgoriesEnabledEnrolledProgramsContainer);
        preLoaderImageView = view.findViewById(R.id.preLoaderImageView);
        noDataView = view.findViewById(R.id.noDataView);
        nodata_text_view = view.findViewById(R.id.nodata_text_view);
        tabLayout = view.findViewById(R.id.tabLayout);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        // For example, 1080 px wide at density 3.0 gives 360 dp.
        dpWidth = widthPixels / density;
        tabLayout.setMinimumWidth(minWidth);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        applyTheme();
        viewPager = (ViewPager) view.findViewById(R.id.dashboard_tab_container_view_pager);
        viewPager.setOffscreenPageLimit(1);
        moreLayout = (ConstraintLayout) view.findViewById(R.id.more_layout);

        Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_v2_menu);
        arrowDrawable.setColorFilter(getResources().getColor(R.color.grey_color), PorterDuff.Mode.SRC_IN);
        moreLayout.setOnClickListener(moreClickListener);
    }

    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // popUp exists only after setSpinnerAdapter has run; it is shown below moreLayout,
            // shifted 5 px to the right.
            popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popUp.showAsDropDown(moreLayout, 5, 0);
        }
    };

    public void setTablayout(List<Categories> categoriesList) {
        noDataView.setVisibility(View.GONE);
        CatgoriesEnabledEnrolledProgramsContainer.setVisibility(View.VISIBLE);
        // Clears the tabs from an earlier load before the new set is added.
        tabLayout.removeAllTabs();
        // Once tabs exist, the swipe-refresh layout is hidden.
        swipeRefreshLayout.setVisibility(View.GONE);
        for (int i = 0; i < categoriesList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categoriesList.get(i).name));
        }

        // With dpWidth 360 and minWidth 80 the limit is 4.5, so 4 tabs stay fixed and fill the
        // width, while 5 or more scroll and show the more button for the popup list.
        if (tabLayout.getTabCount() < (dpWidth / minWidth)) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            moreLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            moreLayout.setVisibility(View.VISIBLE);
        }
        setSpinnerAdapter(listCategoryNames);
        // The adapter receives the same list as the tabs, so page index i matches tab index i.
        DashboardTabContainerPagerAdapter adapter = new DashboardTabContainerPagerAdapter(getChildFragmentManager(), true, null);
        adapter.setCategoriesList(categoriesList);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setOffscreenPageLimit(1);
        // Swipes select the matching tab; tabSelectionListener covers the other direction, from
        // tab to page. Each call to setTablayout adds another such listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            // Scrolls the tab strip so the chosen tab is visible, which also matters when
            // selection comes from the popup list.
            tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting a tab moves the pager back to that tab's page.
            viewPager.setCurrentItem(tab.getPosition());
        }
    };

    private void applyTheme() {
        tabLayout.setSelectedTabIndicatorColor(Drawables.getThemeColor(getActivity(), R.attr.secondary_color));
        // Selected and unselected text get the same primary color, so only the indicator, in the
        // secondary color, marks the current tab.
        tabLayout.setTabTextColors(Drawables.getThemeColor(getActivity(), R.attr.primary_color), Drawables.getThemeColor(getActivity(), R.attr.primary_color));
    }

    @Override
    public void onBroadcastReceived(Intent intent) {
        Bundle bundle = intent.getExtras();
        // parcelType names the extra that holds the payload, and is also matched against
        // GET_ALL_CATEGORIES_CATALOG below.
        String parcelType = bundle.getString("parcelType", "");
        String parcelData = "";
        // Only one loading indicator is active: the refresh spinner after a pull, otherwise the
        // preloader gif started in onCreateView.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            CoursePlayerConstants.stopGifImage(preLoaderImageView);
        }
        JSONObject jsonObject = null;
        try {
            // parcelData is assigned before parsing, so the plain markers "serviceError" and
            // "networkError" are kept after the JSON parse throws and are checked below.
            parcelData = bundle.getString(parcelType, "");
            jsonObject = new JSONObject(parcelData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parcelData.equals("serviceError")) {
            noDataView.setVisibility(View.VISIBLE);
            nodata_text_view.setText(getContext().getString(R.string.noCategoriesAvailable));
            CatgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
        } else if (parcelData.equals("networkError")) {
            // A network error closes any open application dialog and shows the no-network message;
            // the current tabs and views stay as they are.
            ApplicationDialogManager.dismiss();
            Constants.showNoNetworkAvailableMessage(getActivity());
        } else {
            if (parcelType.equals(GET_ALL_CATEGORIES_CATALOG)) {
                try {
                    categoriesList = new ArrayList<>();
                    listCategoryNames = new ArrayList<>();
                    JSONArray category = jsonObject.getJSONObject(CategoryConstants.CATEGORY_RESPONSE).optJSONArray(CategoryConstants.CATEGORY);
                    // If the response object has no category array, nothing on screen changes
                    // beyond the loader already having stopped.
                    if (category != null) {
                        categoriesList = CategoryConstants.parseCategories(category);
                        listCategoryNames.clear();
                        // Tab names come from CategoryConstants after parseCategories has run, and
                        // are expected to follow the order of categoriesList.
                        listCategoryNames = CategoryConstants.getTabNames();
                        // An array that parses to no categories shows the no-categories message
                        // instead of empty tabs.
                        if (categoriesList.size() > 0) {
                            setTablayout(categoriesList);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            nodata_text_view.setText(getContext().getString(R.string.noCategoriesAvailable));
                            CatgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // An empty or non-JSON reply leaves jsonObject null and shows the
                    // no-categories message.
                    e.printStackTrace();
                    noDataView.setVisibility(View.VISIBLE);
                    nodata_text_view.setText(getContext().getString(R.string.noCategoriesAvailable));
                    CatgoriesEnabledEnrolledProgramsContainer.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is printed rather than thrown out of onDestroy.
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
