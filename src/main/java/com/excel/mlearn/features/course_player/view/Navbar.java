/*
 * Builds and drives the side navigation drawer. initUIElements looks up each row of the inflated
 * drawer view, shows or hides it according to the flags in ApplicationSettings, tints its icon and
 * attaches a click handler. Listeners from setListeners are attached during that setup, so
 * setListeners has to run before initUIElements, and the later refresh methods expect
 * initUIElements to have filled the view fields. Two toggles, show-categories (per user) and
 * course expiry, live in AppPreferences and are read back whenever their icons are drawn. Most
 * handlers check connectivity before starting another activity, and logout can pass through
 * SessionManagement, which calls back into this class to finish signing out.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.excel.mlearn.R;
import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.CircularNetworkImageView;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.dashboard_tiles.view.DashboardTiles;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.offline_manager.OfflineManagerConstant;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.profile.Navigation;
import com.excel.mlearn.features.profile.ProfileConstants;
import com.excel.mlearn.features.profile.SessionManagement;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.profile.view.LoginActivity;
import com.excel.mlearn.features.profile.view.ProfileEditActivity;
import com.excel.mlearn.features.profile.view.ProfilePhotoEditActivity;
import com.excel.mlearn.features.profile.view.RegisterActivity;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.features.utilities.Drawables;
import com.excel.mlearn.features.utilities.RoundedImageBitmapTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the session callback so that a logout checked through SessionManagement comes back
 * here to complete the sign-out.
 */
public class Navbar implements SessionManagement.SessionManagementCallBack {
    public static final String PROFILE_GET_CURRENT_USER_DETAILS = "getProfileData";

    /**
     * Supplied by the host through setListeners and attached in initUIElements; the drawer-close,
     * user, theme and language rows get these directly, while courseExpiryDashClickListener is
     * invoked only after the course-expiry toggle has been saved.
     */
    private View.OnClickListener drawerCloseClickListener;
    private View.OnClickListener userClick;
    private View.OnClickListener themesListner;
    private View.OnClickListener languageClickListener;
    private View.OnClickListener courseExpiryDashClickListener;
    private ConstraintLayout languageLayout;
    private ImageView drawerCloseImage;
    private ConstraintLayout userProfileLayout;
    private ConstraintLayout logoutLayout;
    private ConstraintLayout changePasswordLayout;
    private ConstraintLayout themeLayout;
    private ConstraintLayout helpLayout;
    private ConstraintLayout linearOfflineOnlineMode;
    private ImageView imageViewUserProfile;
    private Context context;
    private Activity activity;
    private TextView textVIewUserName;
    private TextView textViewEmail;
    private TextView textViewUserProfile;
    private TextView textViewChangePassword;
    private TextView textViewSettings;
    private TextView textViewTheme;
    private TextView textViewHelp;
    private TextView textViewFaq;
    private TextView textViewLogOut;
    private TextView textViewLanguage;
    private TextView textViewShowCategories;
    private TextView textViewNetworkMode;
    private TextView textViewSurvey;
    private CircularNetworkImageView profileImage;
    private ImageLoader mImageLoader;
    private ImageView userIcon;
    private ImageView themeIcon;
    private ImageView changePasswordIcon;
    private ImageView settingsIcon;
    private ImageView faqIcon;
    private ImageView logoutIcon;
    private ImageView languageIcon;
    private ImageView helpIcon;
    private ImageView categoriesIcon;
    private ImageView offlineDownloadIcon;
    private ImageView surveyIcon;
    private ConstraintLayout faqLayout;
    private ConstraintLayout showCategoryLayout;
    private ConstraintLayout linearLayoutCourseExpiry;
    private ConstraintLayout settingsLayout;
    private ConstraintLayout linearLayoutHaed;
    private ConstraintLayout linearLayoutSurvey;
    private ImageView imageViewCourseExpiry;
    private ImageView unCheck;
    private ImageView check;
    /**
     * Scratch drawable shared by every icon assignment and both toggle handlers; each step
     * overwrites it with a freshly loaded resource just before tinting, so no value carries over
     * from one step to the next.
     */
    private Drawable background;

    /**
     * The same Activity serves as context for resources, preferences and dialogs and as the
     * starter of new activities; logOut and the offline handler also cast context back to Activity
     * to finish it.
     */
    public Navbar(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    public void setListeners(View.OnClickListener drawerCloseClickListener, View.OnClickListener userClick,
                             View.OnClickListener themesListner, View.OnClickListener languageClickListener, View.OnClickListener courseExpiryDashClickListener) {
        this.drawerCloseClickListener = drawerCloseClickListener;
        this.userClick = userClick;
        this.themesListner = themesListner;
        this.languageClickListener = languageClickListener;
        this.courseExpiryDashClickListener = courseExpiryDashClickListener;
    }

    /**
     * Opens SurveyActivity only while a network connection is available; otherwise only the
     * no-network message appears.
     */
    View.OnClickListener surveyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, SurveyActivity.class);
                activity.startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * Attached only when profile-picture editing is enabled. With a connection it opens the photo
     * editor; without one, the message depends on the stored app mode: ONLINE gets the plain
     * no-network message and OFFLINE gets the variant without the offline option.
     */
    private View.OnClickListener profileImageClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                Intent intent = new Intent(context, ProfilePhotoEditActivity.class);
                activity.startActivity(intent);
            } else {
                OfflineManagerConstant.NETWORK_MODE navigationMode = OfflineManagerConstant.getAppModeFromPreference(context);
                if (navigationMode == OfflineManagerConstant.NETWORK_MODE.ONLINE)
                    Constants.showNoNetworkAvailableMessage(context);
                else if (navigationMode == OfflineManagerConstant.NETWORK_MODE.OFFLINE)
                    Constants.showNoNetworkAvailableMessageWithoutOffline(context);
            }
        }
    };

    private View.OnClickListener settingsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener changePassowrdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                // The change-password flow is recorded before RegisterActivity starts, so the flow
                // value is already set when that screen opens.
                ProfileConstants.setNavigationFlow(context, Navigation.CHANGEPASSWORDFLOW);
                Intent intent = new Intent(context, RegisterActivity.class);
                activity.startActivity(intent);
            } else {
                Constants.showNoNetworkAvailableMessage(context);
            }
        }
    };

    /**
     * Flips the current user's show-categories flag. The icon is drawn for the new state, so a
     * flag that is currently true gets the uncheck icon. Example: stored {"42":true} with active
     * user 42 gives status true, the uncheck icon, and a saved string of {"42":false}.
     */
    View.OnClickListener showCategoriesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean status = getCategoriesEnabledStatus();
                if (status) {
                    background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
                } else {
                    background = context.getResources().getDrawable(R.drawable.ic_v2_check);
                }

                categoriesIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
                User currentUser = User.getActiveUser(context);
                String storedpreferenceValue = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "showCategories");
                JSONObject preferenceObject;
                // A missing or empty preference starts a new object; otherwise the stored object
                // is parsed so that entries for other user ids survive the put below.
                if (storedpreferenceValue == null || storedpreferenceValue.equals("")) {
                    preferenceObject = new JSONObject();
                } else {

                    preferenceObject = new JSONObject(storedpreferenceValue);
                }
                preferenceObject.put(currentUser.getUserId(), !status);
                AppPreferences.getInstance().setSharedPreferenceValue(context, "showCategories", preferenceObject.toString());
                // Without dashboard tiles the host is expected to be a Dashboard, which is
                // refreshed to apply the new flag; if the cast fails, the exception lands in the
                // catch below and the already saved flag stays.
                if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled)
                    ((Dashboard) activity).refreshViews();
            } catch (Exception e) {
                // Any failure, including malformed stored JSON, is only logged; by then the icon
                // may already show the new state.
                e.printStackTrace();
            }
        }
    };

    /**
     * Flips the course-expiry flag. status is negated first, so the icon and the saved value both
     * reflect the new state; for example, stored false becomes true with the check icon. After
     * saving and the optional Dashboard refresh, the host's courseExpiryDashClickListener receives
     * the same view, which relies on setListeners having run.
     */
    View.OnClickListener courseExpiryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean status = getCourseExpiryRequired();
                status = !status;
                if (status) {
                    background = context.getResources().getDrawable(R.drawable.ic_v2_check);
                } else {
                    background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
                }

                imageViewCourseExpiry.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
                setCourseExpiryRequired(status);
                if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled)
                    ((Dashboard) activity).refreshViews();
                courseExpiryDashClickListener.onClick(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Help and FAQ both open HelpActivity and differ only in the pageName extra and in which URL
     * from the application features is passed; each needs a network connection.
     */
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                Intent helpActivity = new Intent(context, com.excel.mlearn.features.course_player.view.HelpActivity.class);
                helpActivity.putExtra("pageName", "HELP");
                helpActivity.putExtra("url", ApplicationSettings.getInstance(context).applicationFeaturesObj.helpFileUrl);
                activity.startActivity(helpActivity);
            } else
                Constants.showNoNetworkAvailableMessage(context);
        }
    };

    private View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Constants.isNetworkAvailable(context)) {
                Intent helpActivity = new Intent(context, com.excel.mlearn.features.course_player.view.HelpActivity.class);
                helpActivity.putExtra("pageName", "FAQ");
                helpActivity.putExtra("url", ApplicationSettings.getInstance(context).applicationFeaturesObj.faqFileUrl);
                activity.startActivity(helpActivity);
            } else
                Constants.showNoNetworkAvailableMessage(context);
        }
    };

    /**
     * Moves between modes by navigation. From ONLINE it opens the offline resource list and
     * finishes this activity. From OFFLINE with a connection, the configuration picks the
     * destination: JetkingDashboardActivity for that app code when dashboard tiles are enabled,
     * DashboardTiles for other codes, or Dashboard when tiles are disabled. It then finishes this
     * activity. Without a connection it shows a dialog and stays.
     */
    private View.OnClickListener offlineModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OfflineManagerConstant.NETWORK_MODE mode = OfflineManagerConstant.getAppModeFromPreference(context);
            if (mode == OfflineManagerConstant.NETWORK_MODE.ONLINE) {
                Intent intent = new Intent(context, OfflineResourceListingActivity.class);
                // context and activity are the same Activity, so starting through context here
                // behaves like activity.startActivity elsewhere.
                context.startActivity(intent);
                ((Activity) context).finish();
            } else if (mode == OfflineManagerConstant.NETWORK_MODE.OFFLINE) {
                if (Constants.isNetworkAvailable(context)) {
                    if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isDashboardEnabled) {
                        if (ApplicationSettings.getInstance(context).applicationDetailsObj.appCode.equals("VOCATIONAL-JETKING")) {
                            Intent intent = new Intent(context, JetkingDashboardActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DashboardTiles.class);
                            context.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, Dashboard.class);
                        context.startActivity(intent);
                    }

                    ((Activity) context).finish();
                } else {
                    ProfileConstants.myLearnDialogWithMessage(context, context.getString(R.string.no_network), context.getString(R.string.network_error), context.getString(R.string.ok), null, null, null);
                }
            }
        }
    };

    /**
     * Asks for confirmation first; only the dialog's OK handler signs out, and the cancel button
     * is given no handler.
     */
    private View.OnClickListener logOutOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProfileConstants.myLearnDialogWithMessage(context, context.getResources().getString(R.string.logout_msg),
                    context.getResources().getString(R.string.logout_heading), context.getResources().getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With session management, sign-out is deferred: checkValidSession
                            // runs the logout flow and reports back through
                            // SessionManagementCallBack, which calls logOut. Without session
                            // management, logOut runs immediately.
                            if (ApplicationSettings.getInstance(context).sessionManagementFeaturesObj.isSessionManagementRequired) {
                                SessionManagement sessionManagement = SessionManagement.getInstance(context, Navbar.this, SessionManagement.SessionManagementFlow.logout);
                                String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
                                User.getActiveUser(context).getLMSUserId(appCode);
                                sessionManagement.checkValidSession();
                            } else {
                                logOut();
                            }
                        }
                    }, context.getResources().getString(R.string.cancel_button_text), null);
        }
    };

    /**
     * Must run after setListeners and before any refresh method, because it fills every view field
     * those methods use. Each optional row is shown and wired only when its ApplicationSettings
     * flag is set and is set to GONE otherwise.
     */
    public void initUIElements(View view) {
        linearLayoutHaed = (ConstraintLayout) view.findViewById(R.id.linearLayoutHaed);
        // The header takes the theme's primary_color attribute; refreshNavbarView repeats this
        // step later.
        linearLayoutHaed.setBackgroundColor(Drawables.getThemeColor(context, R.attr.primary_color));
        drawerCloseImage = (ImageView) view.findViewById(R.id.imageViewHistory);
        drawerCloseImage.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.transparent_selected)));
        drawerCloseImage.setOnClickListener(drawerCloseClickListener);
        userProfileLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutUserProfile);
        userProfileLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        userProfileLayout.setClickable(true);
        userProfileLayout.setOnClickListener(userClick);
        changePasswordLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutChangePassword);
        changePasswordLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        // Rows hidden by a flag are left without a click listener, so the flag also removes their
        // action, not just their visibility.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isChangePassworedEnabled) {
            changePasswordLayout.setVisibility(View.VISIBLE);
            changePasswordLayout.setClickable(true);
            changePasswordLayout.setOnClickListener(changePassowrdClickListener);
        } else {
            changePasswordLayout.setVisibility(View.GONE);
        }
        changePasswordIcon = (ImageView) view.findViewById(R.id.imageViewChangePassword);
        background = context.getResources().getDrawable(R.drawable.ic_change_password);
        changePasswordIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        settingsLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutSettings);
        settingsLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        settingsLayout.setClickable(true);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isSettingsEnabled) {
            settingsLayout.setVisibility(View.VISIBLE);
            settingsLayout.setClickable(true);
            settingsLayout.setOnClickListener(settingsClick);
        } else {
            settingsLayout.setVisibility(View.GONE);
        }
        themeLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutTheme);
        themeLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        themeLayout.setClickable(true);
        themeLayout.setOnClickListener(themesListner);
        helpLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutHelp);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isHelpRequired) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
            helpLayout.setClickable(true);
            helpLayout.setOnClickListener(helpClickListener);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        faqLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutFaq);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isFaqRequired) {
            faqLayout.setVisibility(View.VISIBLE);
            faqLayout.setTag(R.id.textAndThemeStyles, context.getResources().getString(R.string.cp_reltivelayout_press));
            faqLayout.setClickable(true);
            faqLayout.setOnClickListener(faqClickListener);
        } else {
            faqLayout.setVisibility(View.GONE);
        }

        offlineDownloadIcon = (ImageView) view.findViewById(R.id.imageViewNetworkMode);
        linearOfflineOnlineMode = (ConstraintLayout) view.findViewById(R.id.linearOfflineOnlineMode);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled) {
            linearOfflineOnlineMode.setVisibility(View.VISIBLE);
            linearOfflineOnlineMode.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
            linearOfflineOnlineMode.setClickable(true);
            // textViewNetworkMode is looked up only when offline support is enabled, and it is
            // read only inside this branch.
            textViewNetworkMode = (TextView) view.findViewById(R.id.textViewNetworkMode);
            linearOfflineOnlineMode.setOnClickListener(offlineModeClickListener);

            // The row label names the mode a tap switches to. In ONLINE mode it shows the offline
            // label and icon, and in OFFLINE mode the online label and icon, matching what
            // offlineModeClickListener does for each mode.
            OfflineManagerConstant.NETWORK_MODE navigationMode
                    = OfflineManagerConstant.getAppModeFromPreference(context);
            if (navigationMode == OfflineManagerConstant.NETWORK_MODE.ONLINE) {
                textViewNetworkMode.setText(context.getResources().getString(R.string.cp_Offline));
                background = context.getResources().getDrawable(R.drawable.ic_v2_offline_mode);
                offlineDownloadIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
            } else if (navigationMode == OfflineManagerConstant.NETWORK_MODE.OFFLINE) {
                textViewNetworkMode.setText(context.getResources().getString(R.string.cp_Online));
                background = context.getResources().getDrawable(R.drawable.ic_v2_online_mode);
                offlineDownloadIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
            }
        } else {
            linearOfflineOnlineMode.setVisibility(View.GONE);
        }

        logoutLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutLogOut);
        logoutLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        logoutLayout.setClickable(true);
        logoutLayout.setOnClickListener(logOutOnclick);
        languageLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutLanguage);
        languageLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
        languageLayout.setClickable(true);
        languageLayout.setOnClickListener(languageClickListener);
        // The language row gets its listener but is then hidden whatever the flags say; while the
        // row is GONE, the visibility set on its icon below does not make it show.
        languageLayout.setVisibility(View.GONE);
        showCategoryLayout = (ConstraintLayout) view.findViewById(R.id.linearLayoutShowCategories);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isUserLevelCategoryRequired) {
            showCategoryLayout.setVisibility(View.VISIBLE);
            showCategoryLayout.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
            showCategoryLayout.setClickable(true);
            showCategoryLayout.setOnClickListener(showCategoriesClickListener);
        } else {
            showCategoryLayout.setVisibility(View.GONE);
        }
        linearLayoutCourseExpiry = (ConstraintLayout) view.findViewById(R.id.linearLayoutCourseExpiry);
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseExpiryRequired) {
            linearLayoutCourseExpiry.setVisibility(View.VISIBLE);
            linearLayoutCourseExpiry.setBackground(Drawables.getSelectedColorDrawable(context.getResources().getColor(R.color.colorLightGray)));
            linearLayoutCourseExpiry.setClickable(true);
            linearLayoutCourseExpiry.setOnClickListener(courseExpiryClickListener);
        } else {
            linearLayoutCourseExpiry.setVisibility(View.GONE);
        }
        userIcon = (ImageView) view.findViewById(R.id.imageViewUserProfile);
        background = context.getResources().getDrawable(R.drawable.ic_user_green);
        userIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        themeIcon = (ImageView) view.findViewById(R.id.imageViewTheme);
        background = context.getResources().getDrawable(R.drawable.ic_theme);
        themeIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        settingsIcon = (ImageView) view.findViewById(R.id.imageViewSettings);
        background = context.getResources().getDrawable(R.drawable.ic_settings);
        settingsIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        helpIcon = (ImageView) view.findViewById(R.id.imageViewHelp);
        background = context.getResources().getDrawable(R.drawable.ic_v2_help);
        helpIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        faqIcon = (ImageView) view.findViewById(R.id.imageViewFaq);
        background = context.getResources().getDrawable(R.drawable.ic_v2_faq);
        faqIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        logoutIcon = (ImageView) view.findViewById(R.id.imageViewLogOut);
        background = context.getResources().getDrawable(R.drawable.ic_logout);
        logoutIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));

        languageIcon = (ImageView) view.findViewById(R.id.imageViewLanguage);
        background = context.getResources().getDrawable(R.drawable.ic_language);
        languageIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        languageIcon.setVisibility(View.VISIBLE);
        // The categories and course-expiry icons show the stored state when the drawer is built:
        // check for true, uncheck for false. Reading the categories status can also write a
        // default false entry for the current user.
        categoriesIcon = (ImageView) view.findViewById(R.id.imageViewCategories);
        if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isUserLevelCategoryRequired) {
            categoriesIcon.setVisibility(View.GONE);
        } else {
            categoriesIcon.setVisibility(View.VISIBLE);
            if (getCategoriesEnabledStatus()) {
                background = context.getResources().getDrawable(R.drawable.ic_v2_check);
            } else
                background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
            categoriesIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        }
        imageViewCourseExpiry = (ImageView) view.findViewById(R.id.imageViewCourseExpiry);
        if (!ApplicationSettings.getInstance(context).applicationFeaturesObj.isCourseExpiryRequired) {
            imageViewCourseExpiry.setVisibility(View.GONE);
        } else {
            imageViewCourseExpiry.setVisibility(View.VISIBLE);
            if (getCourseExpiryRequired()) {
                background = context.getResources().getDrawable(R.drawable.ic_v2_check);
            } else
                background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
            imageViewCourseExpiry.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        }

        imageViewUserProfile = (ImageView) view.findViewById(R.id.profileImage);
        User userObj = User.getActiveUser(context);
        if (userObj != null) {
            userObj.getFirstName();
            userObj.getEmailId();
        }

        textVIewUserName = (TextView) view.findViewById(R.id.textVIewUserName);

        textViewEmail = (TextView) view.findViewById(R.id.textViewEmail);
        textViewUserProfile = (TextView) view.findViewById(R.id.textViewUserProfile);
        textViewChangePassword = (TextView) view.findViewById(R.id.textViewChangePassword);
        textViewSettings = (TextView) view.findViewById(R.id.textViewSettings);
        textViewTheme = (TextView) view.findViewById(R.id.textViewTheme);
        textViewHelp = (TextView) view.findViewById(R.id.textViewHelp);
        textViewFaq = (TextView) view.findViewById(R.id.textViewFaq);
        textViewLogOut = (TextView) view.findViewById(R.id.textViewLogOut);
        textViewLanguage = (TextView) view.findViewById(R.id.textViewLanguage);
        textViewShowCategories = (TextView) view.findViewById(R.id.textViewCategories);
        profileImage = (CircularNetworkImageView) view.findViewById(R.id.profileImage);
        // The result of stringToURL decides the source. An empty path shows the bundled picture, a
        // path without "http" is prefixed with ISARAS_IMAGE_DOWNLOAD_PATH, and a full URL is used
        // as it is.
        String imagePath = CoursePlayerConstants.stringToURL(userObj.getProfilePicPath());
        if (imagePath.length() != 0) {
            if (!imagePath.contains("http")) {
                imagePath = Constants.ISARAS_IMAGE_DOWNLOAD_PATH + imagePath;
            }
            // Picasso resizes the image to 300x400 and delivers it into a rounded-bitmap target;
            // the placeholder and the error image are both the default user picture.
            RoundedImageBitmapTarget profileTarget = new RoundedImageBitmapTarget(context, profileImage);
            Picasso.with(context).load(imagePath).resize(300, 400)
                    .placeholder(R.drawable.ic_user_pic)
                    .error(R.drawable.ic_user_pic)
                    .into(profileTarget);
            // Picasso holds a Target only weakly, so storing it as the view's tag keeps it
            // reachable until the load finishes.
            profileImage.setTag(profileTarget);
        } else {
            profileImage.setImageResource(R.drawable.ic_user_pic);
        }

        // The picture opens the editor only when this flag is set; otherwise no listener is
        // attached to it.
        if (ApplicationSettings.getInstance(context).applicationFeaturesObj.isProfilePicEditEnabled)
            profileImage.setOnClickListener(profileImageClickListner);

        userIcon = (ImageView) view.findViewById(R.id.imageViewUserProfile);
        background = context.getResources().getDrawable(R.drawable.ic_user_green);
        userIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        themeIcon = (ImageView) view.findViewById(R.id.imageViewTheme);
        background = context.getResources().getDrawable(R.drawable.ic_theme);
        themeIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        settingsIcon = (ImageView) view.findViewById(R.id.imageViewSettings);
        background = context.getResources().getDrawable(R.drawable.ic_settings);
        settingsIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));

        logoutIcon = (ImageView) view.findViewById(R.id.imageViewLogOut);
        background = context.getResources().getDrawable(R.drawable.ic_logout);
        logoutIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        offlineDownloadIcon = (ImageView) view.findViewById(R.id.imageViewNetworkMode);

        // Runs after every row is configured, so its hiding overrides the flag-based visibility
        // set above; it needs the profile, categories, change-password and help layouts to be
        // assigned already.
        displayMenuInOfflineMode();

        surveyIcon = (ImageView) view.findViewById(R.id.imageViewSurvey);
        textViewSurvey = (TextView) view.findViewById(R.id.textViewSurvey);
        linearLayoutSurvey = (ConstraintLayout) view.findViewById(R.id.linearLayoutSurvey);
        background = context.getResources().getDrawable(R.drawable.ic_survey_nav);
        surveyIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
        // The survey row gets its listener with no feature-flag check; connectivity is checked
        // only on tap.
        linearLayoutSurvey.setOnClickListener(surveyClickListener);


    }

    /**
     * In any mode other than ONLINE, hides the user profile, categories, change-password and help
     * rows. It never makes a row visible, so a row hidden here stays hidden until initUIElements
     * runs again.
     */
    private void displayMenuInOfflineMode() {
        OfflineManagerConstant.NETWORK_MODE mode = OfflineManagerConstant.getAppModeFromPreference(context);
        if (mode != OfflineManagerConstant.NETWORK_MODE.ONLINE) {
            userProfileLayout.setVisibility(View.GONE);
            showCategoryLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.GONE);


        }
    }

    /**
     * The reported status is not inspected. Both session-validation preferences are reset to the
     * string "false", and then the shared logOut runs.
     */
    @Override
    public void SessionManagementCallBack(SessionManagement.SessionManagenentStatus status) {
        AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionIsUserLoggedIn", "false");
        AppPreferences.getInstance().setSharedPreferenceValue(context, "ValidateSessionRequired", "false");
        logOut();
    }

    /**
     * Clears the session through Constants.logOut, blanks the active user's name, starts
     * LoginActivity in a new task and finishes the current activity, so Back does not return to
     * it.
     */
    private void logOut() {
        Constants.logOut(context);
        User userObj = User.getActiveUser(context);
        userObj.setUserName("");
        Intent logoutIntent = new Intent(context, LoginActivity.class);
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(logoutIntent);
        ((Activity) context).finish();
    }

    /**
     * Re-tints five icons by setting their image drawables, while initUIElements set the same
     * icons as backgrounds. The two toggle icons are redrawn from the stored state. This needs
     * initUIElements to have run first.
     */
    public void applyColorToSideBarImageViews() {
        background = context.getResources().getDrawable(R.drawable.ic_user_green);
        userIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, background));
        background = context.getResources().getDrawable(R.drawable.ic_settings);
        settingsIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, background));
        background = context.getResources().getDrawable(R.drawable.ic_logout);
        logoutIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, background));
        background = context.getResources().getDrawable(R.drawable.ic_theme);
        themeIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, background));
        background = context.getResources().getDrawable(R.drawable.ic_change_password);
        changePasswordIcon.setImageDrawable(Drawables.getSecondaryTintAppliedDrawable(context, background));

        if (getCategoriesEnabledStatus()) {
            background = context.getResources().getDrawable(R.drawable.ic_v2_check);
        } else
            background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
        categoriesIcon.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));

        if (getCourseExpiryRequired()) {
            background = context.getResources().getDrawable(R.drawable.ic_v2_check);
        } else
            background = context.getResources().getDrawable(R.drawable.ic_v2_uncheck);
        imageViewCourseExpiry.setBackground(Drawables.getSecondaryTintAppliedDrawable(context, background));
    }

    /**
     * Returns the current user's show-categories flag from the JSON object stored under
     * "showCategories". An empty stored string or a missing user key writes false for that user
     * and returns false; for example, stored {"7":true} with active user 8 becomes
     * {"7":true,"8":false} and returns false. If the read yields null or malformed JSON, the
     * exception is caught inside the try, logged, and the method returns false.
     */
    public boolean getCategoriesEnabledStatus() {
        String storedpreferenceValue = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "showCategories");
        boolean status = false;
        try {

            User currentUser = User.getActiveUser(context);
            if (storedpreferenceValue.equals("")) {
                JSONObject preferenceObject = new JSONObject();
                preferenceObject.put(currentUser.getUserId(), false);
                AppPreferences.getInstance().setSharedPreferenceValue(context, "showCategories", preferenceObject.toString());
            } else {
                JSONObject preferenceObject = new JSONObject(storedpreferenceValue);
                if (!preferenceObject.has(currentUser.getUserId())) {
                    new JSONObject();
                    preferenceObject.put(currentUser.getUserId(), false);
                    AppPreferences.getInstance().setSharedPreferenceValue(context, "showCategories", preferenceObject.toString());
                } else {
                    // optBoolean also accepts a stored "true" or "false" string and falls back to
                    // false for any other value.
                    status = preferenceObject.optBoolean(currentUser.getUserId(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads a single course-expiry flag whose key does not include the user id; any exception from
     * the preference layer gives false.
     */
    public boolean getCourseExpiryRequired() {

        boolean stardardCaldardCourseExpiry = false;
        try {
            stardardCaldardCourseExpiry = AppPreferences.getInstance().getBooleanSharedPreferenceValue(context, "showCourseExpiryRequired");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stardardCaldardCourseExpiry;
    }

    /**
     * Writes under the same key that getCourseExpiryRequired reads; any exception is only logged.
     */
    public void setCourseExpiryRequired(boolean value) {
        try {
            AppPreferences.getInstance().setSharedPreferenceValue(context, "showCourseExpiryRequired", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the theme's primary color when called and applies it to the header;
     * linearLayoutHaed must already be assigned by initUIElements.
     */
    public void refreshNavbarView() {
        linearLayoutHaed.setBackgroundColor(Drawables.getThemeColor(context, R.attr.primary_color));
    }

    /**
     * Reloads the picture, name and email from the active user. This is the only place these texts
     * are set, because initUIElements looks up the name and email views but leaves them unchanged.
     */
    public void updateUserDetailsInNavBar() {
        User userObj = User.getActiveUser(context);
        String imagePath = CoursePlayerConstants.stringToURL(userObj.getProfilePicPath());
        if (imagePath.length() != 0) {
            if (!imagePath.contains("http")) {
                imagePath = Constants.ISARAS_IMAGE_DOWNLOAD_PATH + imagePath;
            }
            // Spaces are encoded before loading; for example, a relative "pics/my photo.png"
            // becomes the download path followed by "pics/my%20photo.png".
            imagePath = imagePath.replaceAll(" ", "%20");
            RequestCreator requestCreator = Picasso.with(context).load(imagePath).resize(300, 400)
                    .placeholder(R.drawable.ic_user_pic)
                    .error(R.drawable.ic_user_pic);
            RoundedImageBitmapTarget bitmapTarget = new RoundedImageBitmapTarget(context, profileImage);

            requestCreator.into(bitmapTarget);
            profileImage.setTag(bitmapTarget);
        } else {
            profileImage.setImageResource(R.drawable.ic_user_pic);
        }
        textVIewUserName.setText(userObj.getUserName());
        textViewEmail.setText(userObj.getEmailId());
    }

    /**
     * Saves the profile JSON through ProfileConstants, then opens ProfileEditActivity only when
     * isUpdate is false; the returned value is isUpdate as passed in.
     */
    public boolean setUSERObj(JSONObject profileJsonObj, boolean isUpdate) throws JSONException {
        ProfileConstants.saveUserDetails(profileJsonObj, this.context);
        if (!isUpdate) {
            Intent profileEditIntent = new Intent(context, ProfileEditActivity.class);
            activity.startActivity(profileEditIntent);
        }
        return isUpdate;
    }
}
