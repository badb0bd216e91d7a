/*
 * Supplies the dashboard's tab pages and their custom tab views from one shared tabTitles list,
 * whose order and size define every position and the page count. getItem resolves a tab's title
 * string and maps it to a fragment. For the activity and catalog tabs it picks a category-aware
 * fragment when categories are enabled for the current user. The CustomTablayoutInterface methods
 * build each tab's icon-and-label view and recolor it on selection. Selection also sets the
 * toolbar header and logs Firebase events for the catalog and leaderboard tabs. setCustomToolBar
 * is optional: without it, selection skips the header update.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomToolBar;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.entities.DashboardTabsEntities;
import com.excel.mlearn.features.course_player.view.AssessmentFragment;
import com.excel.mlearn.features.course_player.view.BlankFragment;
import com.excel.mlearn.features.course_player.view.CatalogFragment;
import com.excel.mlearn.features.course_player.view.CategoriesEnabledCatalogFragment;
import com.excel.mlearn.features.course_player.view.CategoriesEnabledProgramFragment;
import com.excel.mlearn.features.course_player.view.KnowledgeBoosterFragment;
import com.excel.mlearn.features.course_player.view.LeaderBoardFragment;
import com.excel.mlearn.features.course_player.view.ProgramFragment;
import com.excel.mlearn.features.custom_layouts.CustomTabLayout;
import com.excel.mlearn.features.profile.model.User;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONObject;

/**
 * CustomTabLayoutPagerAdapter is the adapter class for tab layout
 */

public class CustomTabLayoutPagerAdapter extends FragmentStatePagerAdapter implements CustomTabLayout.CustomTablayoutInterface {
    Context context;
    Activity activity;
    List<DashboardTabsEntities> tabTitles;
    private CustomToolBar toolBar;
    private FirebaseAnalytics mFirebaseAnalytics;

    public CustomTabLayoutPagerAdapter(FragmentManager fm, Context context, List<DashboardTabsEntities> tabTitles) {
        super(fm);
        this.context = context;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.tabTitles = tabTitles;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }


    public void setCustomToolBar(CustomToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The preference is parsed as a JSON object whose keys are user ids and whose values are
        // per-user category flags.
        String s = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "showCategories");
        boolean isCategoryEnabled = false;
        String tab = context.getResources().getString(tabTitles.get(position).tabName);
        try {
            // An empty preference falls back to the app-wide isCategoryRequired flag. Otherwise
            // that flag only gates the lookup, and optBoolean returns false when the user's id is
            // absent. A null preference or malformed JSON ends in the catch block, which leaves
            // isCategoryEnabled false.
            if (s.length() == 0) {
                isCategoryEnabled = ApplicationSettings.getInstance(context).applicationFeaturesObj.isCategoryRequired;
            } else {
                JSONObject userJsonObj = new JSONObject(s);
                User user = User.getActiveUser(context);
                if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCategoryRequired) {
                    isCategoryEnabled = userJsonObj.optBoolean(user.getUserId());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The ternary checks the titles in this order, ignoring case. Either activity title gives
        // ProgramFragment, or CategoriesEnabledProgramFragment when categories are enabled. Either
        // catalog title gives CatalogFragment, or CategoriesEnabledCatalogFragment. Then come
        // leaderboard, knowledge booster and assessments. Any other title gets BlankFragment. For
        // example, a tab whose title equals dashboard_catalog, with categories disabled, yields
        // CatalogFragment.newInstance("0", "").
        return !(context.getResources().getString(R.string.dashboard_myActivity).equalsIgnoreCase(tab) || context.getResources().getString(R.string.iifl_my_activity_text).equalsIgnoreCase(tab)) ? !(context.getResources().getString(R.string.dashboard_catalog).equalsIgnoreCase(tab) || context.getResources().getString(R.string.iifl_catalog_dashboard_tile_text).equalsIgnoreCase(tab)) ? context.getResources().getString(R.string.dashboard_leaderboard).equalsIgnoreCase(tab) ? LeaderBoardFragment.newInstance() : context.getResources().getString(R.string.dashboard_knowledge_booster).equalsIgnoreCase(tab) ? KnowledgeBoosterFragment.newInstance() : (context.getResources().getString(R.string.dashboard_assessments).equalsIgnoreCase(tab)) ? AssessmentFragment.newInstance() : BlankFragment.newInstance() : isCategoryEnabled ? CategoriesEnabledCatalogFragment.newInstance() : CatalogFragment.newInstance("0", "") : isCategoryEnabled ? CategoriesEnabledProgramFragment.newInstance() : ProgramFragment.newInstance("0", null, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DashboardTabsEntities generic_dashboard_model = tabTitles.get(position);
        return activity.getString(generic_dashboard_model.tabName);
    }

    public View getTabView(int position) {
        // The view is inflated without a parent, so the root's layout params are dropped and the
        // tab layout supplies its own when it attaches the view.
        ViewGroup v = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.v2_custom_tab_item, null);
        TextView tv = v.findViewById(R.id.custom_text);
        ImageView imgView = v.findViewById(R.id.tab_image);
        DashboardTabsEntities tabsEntity = tabTitles.get(position);
        tv.setVisibility(View.VISIBLE);
        // The label and icon are both resource ids held on the entity, resolved through the
        // activity.
        tv.setText(activity.getString(tabsEntity.tabName));
        imgView.setImageDrawable(activity.getResources().getDrawable(tabsEntity.tabImage));
        return v;
    }

    @Override
    public View getTabViewLayout(int position) {
        return getTabView(position);
    }

    @Override
    public void setSelectionStatus(int position, View tabLayoutView, boolean selected) {
        ImageView imgView = tabLayoutView.findViewById(R.id.tab_image);
        TextView tv = tabLayoutView.findViewById(R.id.custom_text);
        // The selected branch tints the icon red and leaves the label color unchanged; only the
        // unselected branch recolors the label, to dark gray.
        if (selected) {
            DashboardTabsEntities tabsEntity = tabTitles.get(position);
            if (toolBar != null) {
                // The header text is the tab title in upper case, shown only when a toolbar was
                // set.
                toolBar.setHeaderText(activity.getString(tabsEntity.tabName).toUpperCase());
            }
            imgView.setColorFilter(context.getResources().getColor(R.color.redColor), PorterDuff.Mode.SRC_IN);
            String tab = context.getResources().getString(tabTitles.get(position).tabName);
            // This comparison is case-sensitive and covers only dashboard_catalog and
            // dashboard_leaderboard. Tabs titled with the alternate catalog string that getItem
            // accepts therefore log no event.
            if (tab.equals(context.getResources().getString(R.string.dashboard_catalog))) {
                fireBaseLogEvent("catalog");
            } else if (tab.equals(context.getResources().getString(R.string.dashboard_leaderboard))) {
                fireBaseLogEvent("leader_board");
            }
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.darkGray));
            imgView.setColorFilter(context.getResources().getColor(R.color.darkGray), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Logs the event with the active user's name and Constants.getDate(), so it needs an active
     * user to exist when a tracked tab is selected.
     */
    private void fireBaseLogEvent(String event) {
        User user = User.getActiveUser(context);
        Bundle params = new Bundle();
        params.putString("user_name", user.getUserName());
        params.putString("date", Constants.getDate());
        mFirebaseAnalytics.logEvent(event, params);
    }


    public void searchCatalog(String query) {

    }
}
