/*
 * Shows a list of Language entries, one row per language, each with its name and a selection image
 * that is visible only when the entry is marked selected. Rows are inflated from the layout id
 * given to the constructor and reused when the list hands back an existing view.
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
import com.excel.mlearn.core.Language;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Language> {

    Context context;
    int resourceLayout;
    private ArrayList<Language> language = null;

    public LanguageAdapter(Context context, int layoutResourceId, ArrayList<Language> language) {
        super(context, layoutResourceId, language);
        this.context = context;
        this.resourceLayout = layoutResourceId;
        this.language = language;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            // The context must be an Activity, because its inflater is taken through a cast.
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            mView = vi.inflate(resourceLayout, parent, false);
        }
        Language mLanguage = language.get(position);
        TextView t = mView.findViewById(R.id.languageNameTextView);
        t.setText(mLanguage.languageName);
        // Both branches set the visibility explicitly because a reused row may still carry the
        // image state of the language it showed before.
        if (mLanguage.selected == false) {
            ImageView imageViewSelected = mView.findViewById(R.id.languageSelectedImage);
            imageViewSelected.setVisibility(View.INVISIBLE);
        } else {
            ImageView imageViewSelected = mView.findViewById(R.id.languageSelectedImage);
            imageViewSelected.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    public ArrayList<Language> getLanguageList() {
        return language;
    }

    /**
     * This replaces only the list that getView reads; the row count still comes from the list
     * passed to the superclass constructor.
     */
    public void setLanguageList(ArrayList<Language> language) {
        this.language = language;
    }

}
