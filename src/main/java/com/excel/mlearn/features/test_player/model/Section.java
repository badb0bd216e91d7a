package com.excel.mlearn.features.test_player.model;

public class Section {
    public String sectionName;
    public String sectionID;
    public int sectionOrder;
    public boolean isChecked;
    public int count;

    /**
     * Used for sections
     * @param sectionID
     * @param sectionOrder
     * @param sectionName
     * @param isChecked
     * @param count
     */
    public Section(String sectionID, int sectionOrder, String sectionName, boolean isChecked, int count) {
        this.sectionName = sectionName;
        this.sectionID = sectionID;
        this.sectionOrder = sectionOrder;
        this.isChecked = isChecked;
        this.count = count;
    }

    /**
     * Used for sections.
     * @param sectionName
     * @param isChecked
     */
    public Section(String sectionName, boolean isChecked){
        // With this constructor sectionID stays null, and sectionOrder and count stay 0.
        this.sectionName = sectionName;
        this.isChecked = isChecked;
    }

    /**
     * Used for sections
     * @param sectionName
     * @param isChecked
     * @param count
     */
    public Section(String sectionName, boolean isChecked, int count){
        // sectionID stays null and sectionOrder stays 0. Only the name, check state and count are
        // set.
        this.sectionName = sectionName;
        this.isChecked = isChecked;
        this.count = count;
    }



}
