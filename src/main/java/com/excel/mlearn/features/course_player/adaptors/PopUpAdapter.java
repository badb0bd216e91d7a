package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of a drop-down popup list: one line of text per entry.
 */
public class PopUpAdapter extends ArrayAdapter<String> {

    public PopUpAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
