/*
 * Holds one question's table content and ties equality and hashing to uniqueQuestionId alone,
 * ignoring case, so entries for the same question collide in hash-based collections whatever their
 * other fields hold.
 */
package com.excel.mlearn.test_custom_views.customviews.model;

public class ExcelQuestionTableContent {
    public String uniqueQuestionId;
    public String uniqueTestId;
    public String uniqueTestUserId;
    public int tableId;
    public String type;

    public int tableCounter;
    public String trContent;
    public String maxCharInTable;

    @Override
    public boolean equals(Object aThat) {
        if (aThat == null)
            return false;
        if (aThat == this)
            return true;


        // Arguments of another class throw ClassCastException here; a null uniqueQuestionId on
        // this object throws NullPointerException, while a null one on the argument gives false.
        ExcelQuestionTableContent that = (ExcelQuestionTableContent) aThat;

        return this.uniqueQuestionId.equalsIgnoreCase(that.uniqueQuestionId);
    }


    @Override
    public int hashCode(){
        int hashcode = 0;
        // Same result as String.hashCode of the case-folded uniqueQuestionId. For example, "ab" or
        // "AB" gives 97*31+98 = 3105.
        for(int i = 0; i < uniqueQuestionId.length(); i++){
            hashcode = (hashcode * 31) + Character.toLowerCase(Character.toUpperCase(uniqueQuestionId.charAt(i)));
        }
        return hashcode;
    }
}
