/*
 * Renders ExcelTheme entries as rows. Each row shows the theme name in its secondary colour, three
 * swatches for the primary, secondary and secondary-selected colours, and a check image visible
 * only when the theme is selected. Rows are inflated from the layout id given to the constructor,
 * or reused when the list supplies a recycled view.
 */
package com.excel.mlearn.features.course_player.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.ExcelTheme;

import java.util.ArrayList;

public class ThemeAdapter extends ArrayAdapter<ExcelTheme> {

    Context context;
    int resourceLayout;
    private ArrayList<ExcelTheme> themes = null;

    public ThemeAdapter(Context context, int resourceLayout, ArrayList<ExcelTheme> themes) {
        super(context, resourceLayout, themes);
        this.context = context;
        this.resourceLayout = resourceLayout;
        this.themes = themes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // The context must be an Activity, because the cast here throws for any other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resourceLayout, parent, false);
        }
        // primaryColor, secondaryColor and secondarySelectedColor are colour resource ids,
        // resolved through getColor below.
        ExcelTheme excelTheme = themes.get(position);
        TextView view = (TextView) row.findViewById(R.id.colorName);

        view.setText(excelTheme.themeName.name());
        view.setTextColor(context.getResources().getColor(excelTheme.secondaryColor));

        (row.findViewById(R.id.primary)).setBackgroundColor(context.getResources().getColor(excelTheme.primaryColor));
        (row.findViewById(R.id.secondary)).setBackgroundColor(context.getResources().getColor(excelTheme.secondaryColor));
        (row.findViewById(R.id.secondarySelected)).setBackgroundColor(context.getResources()
                .getColor(excelTheme.secondarySelectedColor));

        // Visibility is set in both branches because a recycled row may still show the previous
        // theme's check. INVISIBLE keeps the image's space in the layout.
        if (!excelTheme.isSelected) {
            ((ImageView) row.findViewById(R.id.colorSelectedImage)).setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) row.findViewById(R.id.colorSelectedImage)).setVisibility(View.VISIBLE);
        }
        return row;
    }

    /**
     * Returns the same list this adapter reads. Changes made to isSelected on its entries show up
     * the next time getView runs.
     */
    public ArrayList<ExcelTheme> getThemesList() {
        return this.themes;
    }

    public void setThemesList(ArrayList<ExcelTheme> themes) {
        this.themes = themes;
    }
}
