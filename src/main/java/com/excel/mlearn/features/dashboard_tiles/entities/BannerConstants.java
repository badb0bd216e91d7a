/*
 * Maps the server's JSON banner array into Banner objects, using the key names declared here as
 * constants. parseBannerData walks the array in order and keeps only the entries that carry every
 * required key.
 */
package com.excel.mlearn.features.dashboard_tiles.entities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerConstants {
    public static final String BANNER_ID = "id";
    public static final String BANNER_LMS_PRODUCT_ID = "lmsProductId";
    public static final String BANNER_NAME="name";
    public static final String BANNER_DESCRIPTION="description";
    /**
     * JSON keys are case-sensitive, so "imageURL" with this exact casing is the key that getString
     * looks up to fill imageUrl.
     */
    public static final String BANNER_IMAGE_URL="imageURL";
    public static final String BANNER_ENROLlED_COUNT="enrolledCount";
    public static final String BANNER_COMPLETED_COUNT="completedCount";
    public static final String BANNER_GOLD_COINS="goldCoins";
    public static final String BANNER_APP_CODE="appCode";
    public static final String BANNER_REQUEST_TYPE="requestType";
    public static final String BANNER_IS_PURCHASED="isPurchased";

    public static final String BANNER_LMS_USERID="lmsUserId";
    public static final String BANNER_PRODUCT_CODE="productCode";

    public static ArrayList<Banner> parseBannerData(JSONArray bannerArray) {
        ArrayList<Banner> list = new ArrayList<>();
        for (int i = 0; i < bannerArray.length(); i++) {
            JSONObject bannerObj = null;
            Banner banner=null;
            // A missing or mistyped required key makes getInt or getString throw. The whole entry
            // is then skipped after its stack trace is printed, and the loop moves on. For
            // example, a three-entry array whose second object lacks "goldCoins" yields a two-item
            // list, and an empty array yields an empty list.
            try {
                bannerObj = bannerArray.getJSONObject(i);
                banner=new Banner();
                banner.id=bannerObj.getInt(BANNER_ID);
                banner.lmsProductId=bannerObj.getString(BANNER_LMS_PRODUCT_ID);
                banner.name=bannerObj.getString(BANNER_NAME);
                banner.description=bannerObj.getString(BANNER_DESCRIPTION);
                banner.imageUrl=bannerObj.getString(BANNER_IMAGE_URL);
                banner.enrolledCount=bannerObj.getInt(BANNER_ENROLlED_COUNT);
                banner.completedCount=bannerObj.getInt(BANNER_COMPLETED_COUNT);
                banner.goldCoins=bannerObj.getInt(BANNER_GOLD_COINS);
                banner.appCode=bannerObj.getString(BANNER_APP_CODE);
                banner.requestType=bannerObj.getString(BANNER_REQUEST_TYPE);
                banner.isPurchased=bannerObj.getString(BANNER_IS_PURCHASED);
                // These two keys are optional: optString returns "" when they are absent, so they
                // never cause an entry to be dropped.
                banner.LMSUserId = bannerObj.optString(BANNER_LMS_USERID,"");
                banner.productCode = bannerObj.optString(BANNER_PRODUCT_CODE,"");
                list.add(banner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
