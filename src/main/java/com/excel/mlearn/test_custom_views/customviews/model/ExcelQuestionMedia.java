package com.excel.mlearn.test_custom_views.customviews.model;

/**
 * Media attached to a question. Two instances are equal when their uniqueQuestionId values match
 * ignoring case, and uniqueQuestionId must be non-null.
 */
public class ExcelQuestionMedia {

    public String uniqueQuestionId;
    public String uniqueTestId;
    public String uniqueTestUserId;
    public int mediaId;
    public String mediaType;
    public String mediaTypeName;
    public String mediaBasedUniqueId;
    public String mediaName;
    public String imageWidth;
    public String imageHeight;
    public String type;

    public int mediaCounter;
    public String mediaSrc;

    @Override
    public boolean equals(Object aThat) {
        if (aThat == null)
            return false;
        if (aThat == this)
            return true;


        ExcelQuestionMedia that = (ExcelQuestionMedia) aThat;

        return this.uniqueQuestionId.equalsIgnoreCase(that.uniqueQuestionId);
    }


    @Override
    public int hashCode(){
        int hashcode = 0;
        // Same result as String.hashCode of uniqueQuestionId with each char case-folded (upper, then
        // lower, as equalsIgnoreCase compares), and wraps on int overflow. For
        // example, "ab" gives 97*31+98 = 3105.
        for(int i = 0; i < uniqueQuestionId.length(); i++){
            hashcode = (hashcode * 31) + Character.toLowerCase(Character.toUpperCase(uniqueQuestionId.charAt(i)));
        }
        return hashcode;
    }
}
