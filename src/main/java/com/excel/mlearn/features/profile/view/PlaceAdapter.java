/*
 * Supplies Place objects to a spinner-style list, inflating one row per position and putting each
 * place's name into the row's text view. The row's image view is looked up but never changed.
 */
package com.excel.mlearn.features.profile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.profile.model.Place;

import java.util.ArrayList;

public class PlaceAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    ArrayList<Place> arrayPlace;

    public PlaceAdapter(Context applicationContext, ArrayList<Place> arrayPlace) {
        this.context = applicationContext;
        this.arrayPlace = arrayPlace;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return arrayPlace.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position yields a null item and an id of 0, so the adapter gives listeners no item
        // object or distinct id.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Place listObj= arrayPlace.get(i);
        // A new row is inflated on each call and the passed-in view is not reused, which is why
        // the ViewHolder lint warning is suppressed.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) view.findViewById(R.id.imageView);
        TextView names = (TextView) view.findViewById(R.id.textView);
        names.setText(listObj.name);
        return view;
    }
}
