/*
 * Holds global settings and helpers for the app. The static initializer takes the app code from
 * the app-code.properties resource. reinitializeGlobalConstants then overwrites the URL roots,
 * default language and version name from the settings file AppPreferences uses, so it must run
 * before those fields are read. Other methods check the network, show dialogs, format counts and
 * times, apply the theme and language, work out file types and paths, build JSON request bodies
 * sent through CommonDataService, and track the push token and login state. currentTheme is the
 * mutable state that setAppTheme and getThemesList share.
 */
package com.excel.mlearn.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.excel.mlearn.R;
import com.excel.mlearn.core.progress.CustomDialog;
import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.view_model.KnowledgeBooster;
import com.excel.mlearn.features.course_player.view.KnowledgeBoosterWebViewActivity;
import com.excel.mlearn.features.jetking.JetkingDashboardActivity;
import com.excel.mlearn.features.offline_manager.offline_views.OfflineResourceListingActivity;
import com.excel.mlearn.features.profile.model.User;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;
import com.excel.mlearn.web_service.CommonDataService;
import com.excel.mlearn.web_service.data_service.RESPONSE_TYPE;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * App-wide values and helpers. The URL roots are not compile-time constants: reinitializeGlobalConstants
 * fills them from the web configuration MlearnApplication stores, before any class that builds its
 * service URLs from them is loaded.
 */
public class Constants {

    // URL roots, in the order of each web_configurations group (see res/values/config.xml)
    public static String BASE_ADDRESS = "";
    public static String FCM_URL = "";
    public static String LMS_REPOSITORY_PATH = "";
    public static String LMS_IMAGE_DOWNLOAD_PATH = "";
    public static String ISARAS_IMAGE_DOWNLOAD_PATH = "";
    public static String KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH = "";
    public static String IMAGE_DOWNLOAD_PATH_IP = "";
    public static String OFFLINE_REPOSITORY_PATH = "";
    public static String COURSE_SCO_PLAYER_URL = "";
    public static String MOBILE_SCO_PLAYER_LOADER_HTML_PATH = "";
    public static String MOBILE_SCO_PLAYER_PROGRESSION_HTML_PATH = "";

    /**
     * Language id as text; reinitializeGlobalConstants replaces it with the stored
     * global_default_language.
     */
    public static String DEFAULT_LANGUAGE = "1";

    // the app code sent to the server and used in the app setting keys is APP_DOMAIN + APP_CODE; the build
    // chooses it (app.code in app-code.properties, e.g. "CORPORATE-PRODUCT" gives "CORPORATE-" + "PRODUCT")
    public static String APP_DOMAIN = "CORPORATE-";
    /**
     * These defaults stay when the properties resource or its app.code key is missing, because the
     * static block catches the failure.
     */
    public static String APP_CODE = "PRODUCT";

    static {
        // Runs once when the class loads. A missing resource gives a null stream, so load throws
        // and the exception is caught.
        try (InputStream in = Constants.class.getResourceAsStream("/app-code.properties")) {
            Properties build = new Properties();
            build.load(in);
            String code = build.getProperty("app.code");
            // The split is at the first hyphen, which stays in the domain, so "A-B-C" gives "A-"
            // and "B-C". Without a hyphen indexOf is -1, so the domain becomes "" and the whole
            // value becomes APP_CODE.
            APP_DOMAIN = code.substring(0, code.indexOf('-') + 1);
            APP_CODE = code.substring(code.indexOf('-') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced by the installed package's versionName in reinitializeGlobalConstants;
     * getServerAppVersionCode returns it.
     */
    public static String APP_VERSION_NAME = "1.0";

    public static boolean isTimeTraceRequired = false;
    public static boolean shouldEnableAnimation = true;
    public static final String TIMEZONE = "Asia/Kolkata";
    public static final String SELECTED_DASHBOARD_TAB = "SELECTED_DASHBOARD_TAB";

    /**
     * Lowercase and with the dot; getDocumentType recognises more extensions than are listed here.
     */
    public static final String[] acceptedFileExtensionsForKnowledgeBooster = {".jpg", ".jpeg", ".png", ".gif", ".bmp",
            ".mp4", ".3gp", ".mp3", ".wav", ".aac", ".m4a", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx",
            ".txt", ".html", ".htm"};

    /**
     * Stores the name() of a THEME_NAME; setAppTheme matches it exactly, case included.
     */
    private static final String KEY_SELECTED_THEME = "selectedTheme";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    /**
     * Set by setAppTheme and read by getThemesList to mark the selected entry; it stays BLUE until
     * setAppTheme runs.
     */
    private static ExcelTheme.THEME_NAME currentTheme = ExcelTheme.THEME_NAME.BLUE;

    /**
     * getDocumentType returns one of these, or null.
     */
    public enum DOC_TYPE {VIDEO, AUDIO, WORD_DOC, WORD_PPT, WORD_EXCEL, PDF, HTML, IMAGE, TEXT}

    public enum PROCESSING_STATUS {DEFALUT, PROCESSING, SUCCESS, FAILURE, NO_NETWORK, NO_DATA}

    public enum DASHBOARD_TABS_SELECTION {MY_ACTVITY, CATALOG, LEADERBOARD, KNOWLEDGE_BOOSTER, MY_ASSESSMENT}

    public enum AVAILABLE_SPACE_CHECK_SELECTION {PRIVATE_MEMEORY, EXTERNAL_STORAGE}

    /**
     * Assigns the URL roots from the stored group selected by global_web_service_url.
     */
    public static void reinitializeGlobalConstants(Context context) {
        AppPreferences preferences = AppPreferences.getInstance();
        SharedPreferences sp = context.getSharedPreferences(AppPreferences.PREFERENCE_FILE, Context.MODE_PRIVATE);
        try {
            // global_web_configurations holds a JSON array of groups, each an array of URL
            // strings. An unset key reads as "" and fails to parse, so every root keeps its value.
            JSONArray groups = new JSONArray(preferences.getStringSharedPreferenceValue(context, "global_web_configurations"));
            // global_web_service_url picks the group, and group 0 is used when it is unset. An
            // index past the end throws before any root changes.
            JSONArray urls = groups.getJSONArray(sp.getInt("global_web_service_url", 0));
            // Indexes follow the field order. If the group has fewer than eleven entries, the
            // roots before the missing index are updated and the rest keep their old values.
            BASE_ADDRESS = urls.getString(0);
            FCM_URL = urls.getString(1);
            LMS_REPOSITORY_PATH = urls.getString(2);
            LMS_IMAGE_DOWNLOAD_PATH = urls.getString(3);
            ISARAS_IMAGE_DOWNLOAD_PATH = urls.getString(4);
            KNOWLEDGE_REPOSITORY_DOWNLOAD_PATH = urls.getString(5);
            IMAGE_DOWNLOAD_PATH_IP = urls.getString(6);
            OFFLINE_REPOSITORY_PATH = urls.getString(7);
            COURSE_SCO_PLAYER_URL = urls.getString(8);
            MOBILE_SCO_PLAYER_LOADER_HTML_PATH = urls.getString(9);
            MOBILE_SCO_PLAYER_PROGRESSION_HTML_PATH = urls.getString(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the URL parsing failed; an unset key gives "1".
        DEFAULT_LANGUAGE = String.valueOf(sp.getInt("global_default_language", 1));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName keeps the previous value.
            if (info.versionName != null)
                APP_VERSION_NAME = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppCode(Context context) {
        return APP_DOMAIN + APP_CODE;
    }

    public static String getServerAppVersionCode(Context context) {
        return APP_VERSION_NAME;
    }

    /**
     * Raw value text of one stored app setting entry (AppSettingCode -> AppSettingValue), "" when absent.
     */
    public static String getAppSettingValue(Context context, String key) {
        try {
            // key_app_setting holds a JSON array of objects that each have AppSettingCode and
            // AppSettingValue.
            JSONArray settings = new JSONArray(AppPreferences.getInstance().getStringSharedPreferenceValue(context, "key_app_setting"));
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                // The first matching entry wins. A null key throws here and the method returns "".
                // optString also gives "" for a missing AppSettingValue.
                if (key.equals(setting.optString("AppSettingCode")))
                    return setting.optString("AppSettingValue");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBundelId(Context context) {
        return context.getPackageName();
    }

    public static String getClassName(Class cls) {
        return cls.getName();
    }

    // ---------------------------------- network / messages ----------------------------------

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network instead of raising an exception.
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, and that also counts as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * No-network dialog; when offline mode is enabled it also offers to open the offline resources.
     */
    /**
     * Registers a receiver for this app's own broadcasts. From Android 13 it is registered as not
     * exported, so broadcasts from other apps do not reach it.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void showNoNetworkAvailableMessage(final Context context) {
        boolean offlineEnabled = false;
        try {
            // Offline mode needs an Activity, because the offline button casts the context to
            // finish it. An exception while reading the settings counts as disabled.
            offlineEnabled = context instanceof Activity
                    && ApplicationSettings.getInstance(context).applicationFeaturesObj.isOfflineEnabled;
        } catch (Exception e) {
            offlineEnabled = false;
        }
        if (!offlineEnabled) {
            showNoNetworkAvailableMessageWithoutOffline(context);
            return;
        }
        myLearnDialogWithMessage(context, context.getString(R.string.no_network), context.getString(R.string.network_error),
                context.getString(R.string.ok), null, context.getString(R.string.go_offline), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The offline list starts first and then the current activity finishes, so
                        // the user lands on the offline resources.
                        context.startActivity(new Intent(context, OfflineResourceListingActivity.class));
                        ((Activity) context).finish();
                    }
                });
    }

    public static void showNoNetworkAvailableMessageWithoutOffline(Context context) {
        myLearnDialogWithMessage(context, context.getString(R.string.no_network), context.getString(R.string.network_error),
                context.getString(R.string.ok), null, null, null);
    }

    public static void myLearnSnackBar(View view, String message) {
        // A null view is ignored, and failures while making the Snackbar are only logged.
        if (view == null)
            return;
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's message dialog. A button closes the dialog and then runs its listener (if any); no
     * second button when negativeText is null.
     */
    public static void myLearnDialogWithMessage(Context context, String message, String title, String positiveText,
                                                final View.OnClickListener positiveListener, String negativeText,
                                                final View.OnClickListener negativeListener) {
        // Nothing is shown for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        try {
            final CustomDialog dialog = new CustomDialog(context);
            // The dialog is shown before its title, text and buttons are set.
            dialog.show();
            dialog.setDialogeTitle(title);
            dialog.setDialogeContentString(message);
            // The positive button is added with 0 and the optional negative with 1. Each listener
            // is wrapped by dialogButtonListener.
            dialog.addButton(new Button(context), positiveText, 0, dialogButtonListener(dialog, positiveListener));
            if (negativeText != null)
                dialog.addButton(new Button(context), negativeText, 1, dialogButtonListener(dialog, negativeListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static View.OnClickListener dialogButtonListener(final CustomDialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that starts another screen or finishes this
                // one leaves no dialog open.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        };
    }

    public static void printLine(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static String getDate() {
        // Uses the device's default time zone, not TIMEZONE, with a 24-hour clock and English
        // digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static int getInputTypeForNoSuggestsInput() {
        // A plain text keyboard with suggestions turned off, the two flags OR-ed together.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    public static Drawable getCustomColorTintAppliedDrawable(Context context, Drawable drawable, int colorRes) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }

    /**
     * 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M".
     */
    public static String getCountStringFormat(int count) {
        if (count < 1000)
            return String.valueOf(count);
        // From 1000000 the unit is M. Negative counts fall under the first check and print
        // unchanged.
        String unit = count < 1000000 ? "K" : "M";
        double value = count < 1000000 ? count / 1000.0 : count / 1000000.0;
        // Truncates to one decimal instead of rounding. For 1999: 1.999 * 10 = 19.99, floor gives
        // 19, and 19 / 10 = 1.9, so the result is "1.9K". 999999 gives "999.9K", and 2000 gives
        // "2.0", which the next step trims to "2K".
        String text = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0"))
            text = text.substring(0, text.length() - 2);
        return text + unit;
    }

    /**
     * Shows the remaining time of a countdown of the given milliseconds as mm:ss.
     */
    public static CountDownTimer runCountDownTimer(final TextView textView, int milliseconds) {
        // Ticks once per second, and the first tick comes at start. For 90000 ms the first tick
        // shows 90 seconds as "01:30".
        CountDownTimer timer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // The last tick before zero may be skipped, so onFinish writes the zero display
                // itself.
                textView.setText("00:00");
            }
        };
        timer.start();
        // Returned so the caller can stop it later with stopCountdownTimer.
        return timer;
    }

    public static void stopCountdownTimer(TextView textView, CountDownTimer timer) {
        // Both arguments may be null; the text is cleared even when no timer was running.
        if (timer != null)
            timer.cancel();
        if (textView != null)
            textView.setText("");
    }

    // ---------------------------------- theme / language ----------------------------------

    /**
     * Applies the stored theme; must run before super.onCreate.
     */
    public static void setAppTheme(Activity activity) {
        String name = AppPreferences.getInstance().getStringSharedPreferenceValue(activity, KEY_SELECTED_THEME);
        // Reset first, so a stored name that matches no theme, or an unset key read as "", gives
        // BLUE.
        currentTheme = ExcelTheme.THEME_NAME.BLUE;
        for (ExcelTheme.THEME_NAME themeName : ExcelTheme.THEME_NAME.values()) {
            if (themeName.name().equals(name))
                currentTheme = themeName;
        }
        // Only GREEN has its own style; every other theme uses AppTheme.
        activity.setTheme(currentTheme == ExcelTheme.THEME_NAME.GREEN ? R.style.AppTheme_Green : R.style.AppTheme);
    }

    public static ArrayList<ExcelTheme> getThemesList() {
        ArrayList<ExcelTheme> themes = new ArrayList<ExcelTheme>();
        // The entry equal to currentTheme is flagged as selected, so the list reflects the last
        // setAppTheme call.
        themes.add(new ExcelTheme(ExcelTheme.THEME_NAME.BLUE, R.color.theme_ipru_primary, R.color.theme_ipru_secondary,
                R.color.theme_ipru_secondary_selected, currentTheme == ExcelTheme.THEME_NAME.BLUE));
        themes.add(new ExcelTheme(ExcelTheme.THEME_NAME.GREEN, R.color.theme_green_primary, R.color.theme_green_secondary,
                R.color.theme_green_secondary_selected, currentTheme == ExcelTheme.THEME_NAME.GREEN));
        return themes;
    }

    /**
     * Sets the locale of the context's resources from the stored language ("En" or "vi").
     */
    public static void applyLanguage(Context context) {
        String key = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "DefalutLanguage");
        // Any value other than "vi", in any case, gives English; an unset key reads as "" and also
        // gives English.
        Locale locale = "vi".equalsIgnoreCase(key) ? new Locale("vi") : Locale.ENGLISH;
        android.content.res.Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * Crashlytics is not part of this build.
     */
    public static void initCrashlytics(Context context) {
    }

    // ---------------------------------- files / documents ----------------------------------

    /**
     * Type of a document from the extension of its path or URL; null when not recognised.
     */
    public static DOC_TYPE getDocumentType(String path) {
        // Lowercased, so "video.MP4?t=1" gives "MP4", then "mp4", then VIDEO. A path without an
        // extension gives "", which reaches default and returns null.
        String extension = getDocumentExtension(path).toLowerCase(Locale.ENGLISH);
        switch (extension) {
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "webm": case "m4v":
                return DOC_TYPE.VIDEO;
            case "mp3": case "wav": case "aac": case "m4a": case "amr": case "ogg":
                return DOC_TYPE.AUDIO;
            case "doc": case "docx":
                return DOC_TYPE.WORD_DOC;
            case "ppt": case "pptx": case "pps": case "ppsx":
                return DOC_TYPE.WORD_PPT;
            case "xls": case "xlsx": case "csv":
                return DOC_TYPE.WORD_EXCEL;
            case "pdf":
                return DOC_TYPE.PDF;
            case "html": case "htm":
                return DOC_TYPE.HTML;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return DOC_TYPE.IMAGE;
            case "txt":
                return DOC_TYPE.TEXT;
            default:
                return null;
        }
    }

    /**
     * Extension (without the dot) of the last path segment, ignoring any query; "" when none.
     */
    public static String getDocumentExtension(String path) {
        if (path == null)
            return "";
        String name = path;
        int query = name.indexOf('?');
        // The query is cut off first, so dots in it do not count; "a/b.pdf?v=1.2" gives "pdf".
        if (query >= 0)
            name = name.substring(0, query);
        // With no slash lastIndexOf is -1, so adding 1 keeps the whole name. A dot only in a
        // folder, as in "dir.v2/file", then gives "".
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "file." gives "" and ".hidden" gives "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null)
            return null;
        // file URIs carry the path directly; other schemes are looked up through the content
        // resolver's DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // Null when the provider returns no row or the query fails; a non-null cursor is
            // closed in finally.
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Free bytes of internal storage or of external storage.
     */
    public static long getAvailableSpace(AVAILABLE_SPACE_CHECK_SELECTION selection) {
        // getUsableSpace counts the bytes this app can use, which can be less than the free space.
        File root = selection == AVAILABLE_SPACE_CHECK_SELECTION.EXTERNAL_STORAGE
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return root.getUsableSpace();
    }

    public static void launchKnowledgeBooster(String url, Context context) {
        Intent intent = new Intent(context, KnowledgeBoosterWebViewActivity.class);
        // The URL is passed in the extra named "assetUrl".
        intent.putExtra("assetUrl", url);
        context.startActivity(intent);
    }

    // ---------------------------------- server requests ----------------------------------

    /**
     * Body of GetCatalogueDetails.
     */
    public static JSONObject getCatalogRequestObj(Context context, String appCode, String userId, String parentId, String userType,
                                                  String languageId, String categoryId, String searchKey) {
        // A null argument leaves that field out, because JSONObject.put with a null value removes
        // the key.
        JSONObject request = new JSONObject();
        try {
            request.put("appCode", appCode);
            request.put("userId", userId);
            request.put("parentId", parentId);
            request.put("userType", userType);
            request.put("languageId", languageId);
            request.put("categoryId", categoryId);
            request.put("searchKey", searchKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    public static JSONObject getCatalogRequestObj(Context context, String appCode, String userId, String parentId, String userType,
                                                  String languageId, String categoryId, String searchKey, int pageNumber, int pageSize) {
        // Builds the base body and adds the paging fields, so both overloads send the same field
        // names.
        JSONObject request = getCatalogRequestObj(context, appCode, userId, parentId, userType, languageId, categoryId, searchKey);
        try {
            request.put("pageNumber", pageNumber);
            request.put("pageSize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Tells the server a knowledge resource was viewed (updateKRViews); the reply is broadcast on className.
     */
    public static void createAndSendKnowledgeBoosterViewCountRequest(KnowledgeBooster knowledgeBooster, Context context, String className, String parcelName) {
        try {
            // Any failure here, such as no active user, is logged and no request is sent.
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            JSONObject request = new JSONObject();
            request.put("appCode", appCode);
            request.put("userId", User.getActiveUser(context).getLMSUserId(appCode));
            request.put("KRId", knowledgeBooster.id);
            JSONObject callbackData = new JSONObject();
            // callbackData goes to CommonDataService with the request and holds the resource's
            // text form under jsonRequest.
            callbackData.put("jsonRequest", knowledgeBooster.toString());
            new CommonDataService(context, className, parcelName, callbackData)
                    .volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_KNOWLEDGE_BOOSTER_VIEW_COUNT, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the push token to the app server (SaveTokenDetails); the reply is broadcast on className
     * under "SendFCMTokenToAppServer".
     */
    public static void registerFCM(Context context, String className) {
        try {
            String appCode = ApplicationSettings.getInstance(context).applicationDetailsObj.appCode;
            JSONObject request = new JSONObject();
            request.put("appCode", appCode);
            request.put("userId", User.getActiveUser(context).getLMSUserId(appCode));
            // A null token leaves the token key out of the body.
            request.put("token", FirebaseInstanceId.getInstance().getToken());
            request.put("deviceType", "Android");
            // The token is not stored here. checkIsFCMTokenRegisterRequired keeps returning true
            // until saveTokenInSharedPreference stores the same token.
            new CommonDataService(context, className, "SendFCMTokenToAppServer", null)
                    .volleyFetchData(RESPONSE_TYPE.JSON_OBJECT, Request.Method.POST, CoursePlayerConstants.SERVICE_FCM_SAVE_TOKEN, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when there is a push token that has not been registered yet.
     */
    public static boolean checkIsFCMTokenRegisterRequired(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // An unset stored token reads as "", so any non-null token needs registering, while a null
        // token never does.
        return token != null && !token.equals(AppPreferences.getInstance().getStringSharedPreferenceValue(context, KEY_FCM_TOKEN));
    }

    public static void saveTokenInSharedPreference(Context context, String token) {
        // null is stored as "", which checkIsFCMTokenRegisterRequired treats as not registered.
        AppPreferences.getInstance().setSharedPreferenceValue(context, KEY_FCM_TOKEN, token == null ? "" : token);
    }

    /**
     * Marks the active user as logged out.
     */
    public static void logOut(Context context) {
        User user = User.getActiveUser(context);
        // With no active user this does nothing; otherwise only the logged-in flag changes before
        // the user is saved.
        if (user != null) {
            user.setLoggedInStatus(false);
            user.saveUser();
        }
    }

    public static void navigateToJetKingDashboard(Context context) {
        Intent intent = new Intent(context, JetkingDashboardActivity.class);
        // NEW_TASK allows the start from a non-activity context; CLEAR_TOP removes activities
        // above an existing dashboard instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
