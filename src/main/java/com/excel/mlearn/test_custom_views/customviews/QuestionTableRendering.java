/*
 * Turns a JSON table description into a grid of text cells inside a horizontal scroll view and
 * appends it to a given parent layout. renderTable reads maxCharInTable into a field and sizes the
 * GridLayout. It then hands each row group to designTable, which adds one TextView per cell made
 * by tableTextView. All cells get the same fixed width, derived from the measured width of a "W"
 * and that field, so renderTable must set the field before any cell is built.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.excel.mlearn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionTableRendering {
    /**
     * Longest cell text in characters, as read by the most recent renderTable call; it sets the
     * width of every cell built afterwards.
     */
    private int maxCharInTable;
    private Context context;

    public QuestionTableRendering(Context context){
        this.context = context;
    }
    /**
     * Expects a "tableContent" array whose entries are themselves arrays, each passed to
     * designTable. The context parameter builds the containers, while the constructor's context
     * builds the cell TextViews. The same parent is returned with the scroll view appended.
     */
    public LinearLayout renderTable(LinearLayout parentLayout, int questionIndex, Context context, JSONObject tableContent){
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The scroll view lets a table wider than the screen scroll sideways instead of squeezing
        // its cells.
        HorizontalScrollView scrollableTableContainer = new HorizontalScrollView(context);
        scrollableTableContainer.setLayoutParams(lp);

        GridLayout quesTableLayout = new GridLayout(context);
        // With horizontal orientation and no fixed cell positions, GridLayout fills each row left
        // to right up to the column count, then wraps, so the column count set below decides where
        // rows break.
        quesTableLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        quesTableLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_question_table));
        quesTableLayout.setLayoutParams(layoutParams);
        quesTableLayout.setPadding(1, 2, 1, 0);

        JSONArray tableContentArray = null;
        try {
            // This is read before any cell is built, because every cell's width depends on it. A
            // missing value gives the narrowest cells.
            maxCharInTable= tableContent.optInt("maxCharInTable");
            tableContentArray = tableContent.getJSONArray("tableContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The column count becomes the largest entry length; e.g. lengths 2, 4 and 3 give four
        // columns. It only grows, and an entry that fails to parse is skipped.
        int columnCount = 0;
        quesTableLayout.setRowCount(tableContentArray.length());
        for(int i = 0; i < tableContentArray.length(); i++) {
            try {
                JSONArray tableRowContentArray = tableContentArray.getJSONArray(i);
                if(tableRowContentArray.length() > columnCount) {
                    columnCount = tableRowContentArray.length();
                    quesTableLayout.setColumnCount(columnCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for(int i = 0; i < tableContentArray.length(); i++) {
            try {
                quesTableLayout = designTable(tableContentArray.getJSONArray(i), quesTableLayout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        scrollableTableContainer.addView(quesTableLayout);
        parentLayout.addView(scrollableTableContainer);
        return parentLayout;
    }

    @SuppressLint("NewApi")
    public GridLayout designTable(JSONArray tableContent, GridLayout quesTableLayout)
    {
        // Each element of tableContent is an array of cell objects with a required "columnText"
        // and optional string "colSpan" and "rowSpan". A JSONException stops the rest of this
        // call, but cells already added stay in the grid.
        String columnTxt = "", colSpan = "0", rowSpan = "0";
        try {
            for (int i = 0; i < tableContent.length(); i++) {
                JSONArray tableRowContentArray = tableContent.getJSONArray(i);
                for(int j = 0; j < tableRowContentArray.length(); j++) {
                    JSONObject tableRowContent = tableRowContentArray.getJSONObject(j);
                    // Spans are reset per cell, so a missing span reads as "0" (no span) instead
                    // of the previous cell's value.
                    colSpan = "0";
                    rowSpan = "0";
                    if(tableRowContent.has("colSpan")) {
                        colSpan = tableRowContent.getString("colSpan");
                    }
                    if(tableRowContent.has("rowSpan")) {
                        rowSpan = tableRowContent.getString("rowSpan");
                    }
                    columnTxt = tableRowContent.getString("columnText");

                    quesTableLayout.addView(tableTextView(columnTxt,
                            Integer.valueOf(colSpan), Integer.valueOf(rowSpan)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quesTableLayout;
    }

    public TextView tableTextView(String columnTxt, int colSpan, int rowSpan)
    {
        GridLayout.LayoutParams tableTextviewParam = new GridLayout.LayoutParams();
        int widthOfTableContent = calculateWidthOfTableContent();
        tableTextviewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tableTextviewParam.width = widthOfTableContent;
        // GridLayout.spec(GridLayout.UNDEFINED, n) leaves the start index to the layout and sets
        // the span size. A colSpan of "2" makes the cell span two columns.
        if (colSpan != 0)
            tableTextviewParam.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, colSpan) ;
        if (rowSpan != 0)
            tableTextviewParam.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, rowSpan) ;

        // The SP_15 dimension is in pixels; dividing by density gives a number that setTextSize
        // reads as sp, e.g. 30 px at density 2.0 gives 15.
        float textSize = this.context.getResources().getDimension(R.dimen.SP_15) / this.context.getResources().getDisplayMetrics().density;

        TextView tableTextview= new TextView(context);
        tableTextview.setLayoutParams(tableTextviewParam);
        tableTextview.setGravity(Gravity.LEFT);
        tableTextview.setTextSize((int)textSize);
        tableTextview.setTextColor(Color.BLACK);
        tableTextview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_question_table_text));
        tableTextview.setPadding(10, 10, 10, 10);
        // This measurement uses the SP_15-based size before any text is set. The size and color
        // set after it, SP_8 in pixels and heading_text_color, are what the cell finally shows.
        tableTextview.measure(0, 0);

        tableTextview.setTextColor(context.getResources().getColor(R.color.heading_text_color));
        tableTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.SP_8));
        tableTextview.setText(columnTxt);
        return tableTextview;

    }

    /**
     * Measures one "W" at the SP_15-based size with an unspecified measure spec, so the width
     * includes the TextView's default padding. A new TextView is built and measured on every call,
     * and tableTextView calls this once per cell.
     */
    public int getSingleCharWidthOfTextView(){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float textSize = this.context.getResources().getDimension(R.dimen.SP_15) / this.context.getResources().getDisplayMetrics().density;
        TextView textViewElem= new TextView(context);
        textViewElem.setLayoutParams(layoutParams);
        textViewElem.setText("W");
        textViewElem.setTextSize((int)textSize);
        textViewElem.measure(0, 0);
        int contentWidth = textViewElem.getMeasuredWidth();
        return contentWidth;
    }
    /**
     * Width in pixels is charWidth times max(maxCharInTable, 5), minus 10. With a 20 px "W",
     * maxCharInTable 12 gives 240 - 10 = 230, and maxCharInTable 3 uses the floor of 5 for 100 -
     * 10 = 90.
     */
    public int calculateWidthOfTableContent(){
        int maxwidth = 5;
        if(this.maxCharInTable > 5){
            maxwidth = this.maxCharInTable;
        }
        return (getSingleCharWidthOfTextView() * maxwidth) - 10;
    }
}
