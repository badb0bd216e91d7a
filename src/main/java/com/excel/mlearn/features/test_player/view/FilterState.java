/*
 * Holds a question filter's selections: the status toggles, the bookmark and all-sections flags,
 * and the per-section Section entries. The constructor starts the section list empty rather than
 * null.
 */
package com.excel.mlearn.features.test_player.view;

import com.excel.mlearn.features.test_player.model.Section;

import java.util.ArrayList;

public class FilterState {

    public boolean isAttemptedTypeSelected = false;
    public boolean isAnsweredSelected= false ;
    public boolean isUnansweredSelected = false ;
    public boolean isBookmarkSelected = false ;
    public boolean isAllSectionsSelected = false ;
    public ArrayList<Section> sectionsStatus = null ;


    public FilterState(){
        sectionsStatus = new ArrayList<>();

    }
}
