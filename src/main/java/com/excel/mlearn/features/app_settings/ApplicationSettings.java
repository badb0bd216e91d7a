/*
 * Builds and caches one process-wide set of feature settings parsed from the JSON array stored
 * under the preference key_app_setting. getInstance rebuilds the lookup keys with the app code
 * appended, creates the single instance on first use, and calls initAppSettingObj. That method
 * flattens the array into a code-to-value map and parses each known entry into its own settings
 * object. The instance, the context and the keys are static and shared by every caller. A missing
 * APP entry leaves getInstance returning null, any other missing entry yields a
 * default-constructed object, and resetAppSettings makes the next getInstance parse again.
 */
package com.excel.mlearn.features.app_settings;

import android.content.Context;

import com.excel.mlearn.core.AppPreferences;
import com.excel.mlearn.core.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSettings {

    /**
     * Field names read from each element of the stored array: the code becomes the map key, and
     * the value, itself a JSON string, becomes the map value.
     */
    private static final String APP_SETTING_KEY = "AppSettingCode";
    private static final String APP_SETTING_VALUE = "AppSettingValue";

    private static final String TAG = "ApplicationSettings";
    /**
     * Shared singleton; getInstance creates it, and resetAppSettings or a missing APP entry in
     * initAppSettingObj clears it.
     */
    private static ApplicationSettings appSettingInstance = null;
    /**
     * Static, so each construction through the Context constructor replaces the context held for
     * the whole class.
     */
    private static Context context = null;

    /**
     * Filled by initAppSettingObj; each of these except applicationDetailsObj gets a
     * default-constructed object when its entry is absent from the stored settings.
     */
    public ApplicationDetails applicationDetailsObj;
    public ApplicationFeatures applicationFeaturesObj;
    public RegistrationFeatures registrationFeaturesObj;
    public DashboardFeatures dashboardFeaturesObj;
    public DomainName domainNameObj;
    public CourseFeatures courseFeaturesObj;
    public CatalogFeatures catalogFeaturesObj;
    public AssessmentFeatures assessmentFeaturesObj;
    public AcademicDetails academicDetailsObj;
    public KnowledgeBoosterFeatures knowledBoosterFeatureObj;
    public SessionManagementFeatures sessionManagementFeaturesObj;

    /**
     * Not final: before any lookup, getInstance rewrites each of these to its base name plus the
     * app code, so the values here are only the base names.
     */
    private static String APP_KEY = "APP";
    private static String FEATURES_KEY = "FEATURES";
    private static String REG_MANDATORY_FIELDS_KEY = "REGMANDATORYFIELDS";
    private static String DASHBOARD_FEATURES_KEY = "DASHBOARDFEATURES";
    private static String COURSE_FEATURES_KEY = "COURSEFEATURES";
    private static String CATALOG_FEATURES_KEY = "COURSEFEATURES";
    private static String ASSESSMENT_FEATURES_KEY = "ASSESSMENTFEATURES";
    private static String ACADEMIC_DETAILS = "ACADEMICDETAILS";
    private static String KNOWLEDGE_BOOSTER_FEATURE = "KNOWLEDGEBOOSTERFEATURE";
    private static String DOMAIN_NAME = "DOMAINNAME";
    private static String SESSION_MANAGEMENT_FEATURES = "SESSIONMANAGEMENTFEATURES";


    private ApplicationSettings() {

    }

    private ApplicationSettings(Context context) {
        this.context = context;
    }

    public static ApplicationSettings getInstance(Context context) {

        // Keys are reset and suffixed with the app code on every call
        APP_KEY = "APP";
        FEATURES_KEY = "FEATURES";
        REG_MANDATORY_FIELDS_KEY = "REGMANDATORYFIELDS";
        DASHBOARD_FEATURES_KEY = "DASHBOARDFEATURES";
        COURSE_FEATURES_KEY = "COURSEFEATURES";
        CATALOG_FEATURES_KEY = "COURSEFEATURES";
        ASSESSMENT_FEATURES_KEY = "ASSESSMENTFEATURES";
        ACADEMIC_DETAILS = "ACADEMICDETAILS";
        KNOWLEDGE_BOOSTER_FEATURE = "KNOWLEDGEBOOSTERFEATURE";
        DOMAIN_NAME = "DOMAINNAME";
        SESSION_MANAGEMENT_FEATURES = "SESSIONMANAGEMENTFEATURES";


        // Example: with an app code of AB, APP_KEY becomes APPAB and FEATURES_KEY becomes
        // FEATURESAB; the reset above keeps a second call from producing APPABAB.
        APP_KEY = APP_KEY + getAppCode(context);
        FEATURES_KEY = FEATURES_KEY + getAppCode(context);
        REG_MANDATORY_FIELDS_KEY = REG_MANDATORY_FIELDS_KEY + getAppCode(context);
        DASHBOARD_FEATURES_KEY = DASHBOARD_FEATURES_KEY + getAppCode(context);
        COURSE_FEATURES_KEY = COURSE_FEATURES_KEY + getAppCode(context);
        CATALOG_FEATURES_KEY = CATALOG_FEATURES_KEY + getAppCode(context);
        ASSESSMENT_FEATURES_KEY = ASSESSMENT_FEATURES_KEY + getAppCode(context);
        ACADEMIC_DETAILS = ACADEMIC_DETAILS + getAppCode(context);
        KNOWLEDGE_BOOSTER_FEATURE = KNOWLEDGE_BOOSTER_FEATURE + getAppCode(context);
        DOMAIN_NAME = DOMAIN_NAME + getAppCode(context);
        SESSION_MANAGEMENT_FEATURES = SESSION_MANAGEMENT_FEATURES + getAppCode(context);

        // The first call creates and parses; a later call reuses the cached instance without
        // reading preferences again.
        if (appSettingInstance == null) {
            ApplicationSettings settings = new ApplicationSettings(context);
            settings.initAppSettingObj(context);
            appSettingInstance = settings;
        }
        if (appSettingInstance.applicationFeaturesObj == null) {
            appSettingInstance.initAppSettingObj(context);
        }
        return appSettingInstance;
    }

    /**
     * Both helpers ignore the context and return fixed values from Constants.
     */
    public static String getAppDomain(Context context) {
        return Constants.APP_DOMAIN;
    }

    public static String getAppCode(Context context) {
        return Constants.APP_CODE;
    }

    /**
     * Parses the stored settings into this instance's fields and returns this, or null when the
     * APP entry is missing. A JSONException stops parsing at that point but still returns this;
     * fields not yet reached stay null, or keep the values from an earlier parse.
     */
    private ApplicationSettings initAppSettingObj(Context context) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The stored string must be a JSON array of objects, each holding AppSettingCode and
            // AppSettingValue as strings.
            String appSettingsJsonStr = AppPreferences.getInstance().getStringSharedPreferenceValue(context, "key_app_setting");
            JSONArray appSettingsJsonArr = new JSONArray(appSettingsJsonStr);

            // Flattens the array into one object keyed by code; if a code repeats, the later
            // element's value replaces the earlier one.
            for (int i = 0; i < appSettingsJsonArr.length(); i++) {
                JSONObject appSettingJsonObj = appSettingsJsonArr.getJSONObject(i);
                jsonObject.put(appSettingJsonObj.getString(APP_SETTING_KEY), appSettingJsonObj.getString(APP_SETTING_VALUE));
            }

            // APP is the only required entry; without it the singleton is cleared and no later
            // entry is parsed.
            if (!jsonObject.has(APP_KEY)) {
                Constants.printLine(TAG, "No value for " + APP_KEY);
                // Incase of value not found
                appSettingInstance = null;
                return null;
            } else {
                // Each value is a JSON document stored as a string, so it is parsed a second time
                // into an object.
                String featureAppJson = jsonObject.getString(APP_KEY);
                JSONObject featureAppJsonObj = new JSONObject(featureAppJson);
                applicationDetailsObj = new ApplicationDetails(featureAppJsonObj);
                // The parsed app code is replaced by the domain followed by the app code from
                // Constants.
                applicationDetailsObj.appCode = getAppDomain(context) + getAppCode(context);
            }

            // Unlike the other entries, this value is parsed as a JSON array.
            if (!jsonObject.has(DOMAIN_NAME)) {
                Constants.printLine(TAG, "No value for " + DOMAIN_NAME);
                domainNameObj = new DomainName();
            } else {
                String featureJson = jsonObject.getString(DOMAIN_NAME);
                JSONArray jsonArray = new JSONArray(featureJson);
                domainNameObj = new DomainName(jsonArray);

            }

            // The remaining entries follow one pattern: a missing key logs a message and installs
            // a default-constructed object, and a present key is parsed into a JSONObject and
            // passed to that type's constructor.
            if (!jsonObject.has(FEATURES_KEY)) {
                Constants.printLine(TAG, "No value for " + FEATURES_KEY);
                applicationFeaturesObj = new ApplicationFeatures();
            } else {
                String featureJson = jsonObject.getString(FEATURES_KEY);
                JSONObject jsonObj = new JSONObject(featureJson);
                applicationFeaturesObj = new ApplicationFeatures(jsonObj);

            }


            if (!jsonObject.has(REG_MANDATORY_FIELDS_KEY)) {
                Constants.printLine(TAG, "No value for " + REG_MANDATORY_FIELDS_KEY);
                registrationFeaturesObj = new RegistrationFeatures();
            } else {
                String registrationJsonStr = jsonObject.getString(REG_MANDATORY_FIELDS_KEY);
                JSONObject registrationJson = new JSONObject(registrationJsonStr);
                registrationFeaturesObj = new RegistrationFeatures(registrationJson);

            }

            if (!jsonObject.has(DASHBOARD_FEATURES_KEY)) {
                Constants.printLine(TAG, "No value for " + DASHBOARD_FEATURES_KEY);
                dashboardFeaturesObj = new DashboardFeatures();
            } else {
                String dashboardFeatureJsonStr = jsonObject.getString(DASHBOARD_FEATURES_KEY);
                JSONObject dashboardFeatureJson = new JSONObject(dashboardFeatureJsonStr);
                dashboardFeaturesObj = new DashboardFeatures(dashboardFeatureJson);

            }

            if (!jsonObject.has(COURSE_FEATURES_KEY)) {
                Constants.printLine(TAG, "No value for " + COURSE_FEATURES_KEY);
                courseFeaturesObj = new CourseFeatures();
            } else {
                String courseJsonStr = jsonObject.getString(COURSE_FEATURES_KEY);
                JSONObject courseFeatureJson = new JSONObject(courseJsonStr);
                courseFeaturesObj = new CourseFeatures(courseFeatureJson);

            }

            if (!jsonObject.has(CATALOG_FEATURES_KEY)) {
                Constants.printLine(TAG, "No value for " + CATALOG_FEATURES_KEY);
                catalogFeaturesObj = new CatalogFeatures();
            } else {
                String catalogJsonStr = jsonObject.getString(CATALOG_FEATURES_KEY);
                JSONObject catalogFeatureJson = new JSONObject(catalogJsonStr);
                catalogFeaturesObj = new CatalogFeatures(catalogFeatureJson);

            }

            if (!jsonObject.has(ASSESSMENT_FEATURES_KEY)) {
                Constants.printLine(TAG, "No value for " + ASSESSMENT_FEATURES_KEY);
                assessmentFeaturesObj = new AssessmentFeatures();
            } else {
                String assessmentJsonStr = jsonObject.getString(ASSESSMENT_FEATURES_KEY);
                JSONObject assessmentFeatureJson = new JSONObject(assessmentJsonStr);
                assessmentFeaturesObj = new AssessmentFeatures(assessmentFeatureJson);

            }

            if (!jsonObject.has(ACADEMIC_DETAILS)) {
                Constants.printLine(TAG, "No value for " + ACADEMIC_DETAILS);
                academicDetailsObj = new AcademicDetails();
            } else {
                String academicJsonStr = jsonObject.getString(ACADEMIC_DETAILS);
                JSONObject academicFeatureJson = new JSONObject(academicJsonStr);
                academicDetailsObj = new AcademicDetails(academicFeatureJson);

            }

            if (!jsonObject.has(KNOWLEDGE_BOOSTER_FEATURE)) {
                Constants.printLine(TAG, "No value for " + KNOWLEDGE_BOOSTER_FEATURE);
                knowledBoosterFeatureObj = new KnowledgeBoosterFeatures();
            } else {
                String knowledgeBoosterJsonStr = jsonObject.getString(KNOWLEDGE_BOOSTER_FEATURE);
                JSONObject knowledgeBoosterJson = new JSONObject(knowledgeBoosterJsonStr);
                knowledBoosterFeatureObj = new KnowledgeBoosterFeatures(knowledgeBoosterJson);

            }

            if (!jsonObject.has(SESSION_MANAGEMENT_FEATURES)) {
                Constants.printLine(TAG, "Default value for " + SESSION_MANAGEMENT_FEATURES);
                sessionManagementFeaturesObj = new SessionManagementFeatures();
            } else {
                String sessionManagementJsonStr = jsonObject.getString(SESSION_MANAGEMENT_FEATURES);
                JSONObject sessionManagementJson = new JSONObject(sessionManagementJsonStr);
                sessionManagementFeaturesObj = new SessionManagementFeatures(sessionManagementJson);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ApplicationFeatureParsingException e) {
            e.printStackTrace();
            System.out.println("Error--"+e.getMessage());
            // An ApplicationFeatureParsingException from any settings constructor is rethrown as a
            // RuntimeException with no message or cause.
            throw new RuntimeException();
        }

        return this;
    }

    /**
     * Clears only the shared reference; the next getInstance builds a new instance and reads
     * preferences again, while objects already handed out keep their values.
     */
    public void resetAppSettings() {
        appSettingInstance = null;
    }


}
