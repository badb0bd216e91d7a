/*
 * Holds two int fields, tabImage and tabName, with an empty constructor.
 */
package com.excel.mlearn.features.course_player.entities;

public class DashboardTabsEntities  {
   public int tabImage, tabName;

    public DashboardTabsEntities() {
    }

}
