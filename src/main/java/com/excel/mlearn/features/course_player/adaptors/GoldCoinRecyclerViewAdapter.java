/*
 * Lists GoldCoinsMetadata entries in a ListView, one text row each. getView lets ArrayAdapter
 * inflate or reuse the row and then overwrites its text, so the row layout must stay a plain
 * TextView.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.GoldCoinsMetadata;

import java.util.List;

/**
 * Rows of the assessment gold coins popup (a ListView): one line per score range and its coins.
 */
public class GoldCoinRecyclerViewAdapter extends ArrayAdapter<GoldCoinsMetadata> {

    public GoldCoinRecyclerViewAdapter(Context context, List<GoldCoinsMetadata> goldCoins) {
        super(context, android.R.layout.simple_list_item_1, goldCoins);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        GoldCoinsMetadata goldCoin = getItem(position);
        // The format string receives start range, end range and coins in that order, so its
        // placeholders must follow it.
        row.setText(getContext().getString(R.string.gold_coins_range_row, goldCoin.startRange, goldCoin.endRange, goldCoin.coins));
        return row;
    }
}
