/*
 * Adapts a JSONArray of country objects to listitem_country rows. Each row shows the object's
 * countryName and shows or hides a tick mark. With defaultCheck set, the tick marks the row whose
 * countryId equals the active user's country id. Otherwise, when setDefault is set, only the first
 * rendering of row 0 gets the tick. The row count is the array length.
 */
package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.profile.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerAdapterCountry extends BaseAdapter {

    Context context;
    JSONArray CountryJsonArray;
    boolean defaultCheck=false;
    boolean setDefault=false;




    public SpinnerAdapterCountry(Context context,JSONArray arry,boolean defaultCheck,boolean setDefault) {
        this.CountryJsonArray=arry;
        this.context=context;
        this.defaultCheck=defaultCheck;
        this.setDefault=setDefault;

    }




    @Override
    public int getCount() {
        return CountryJsonArray.length()  ;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // If the position doesn't hold a JSONObject, json stays null and the view is returned
        // without its text or tick being set.
        JSONObject json=null;
        try {
            json=CountryJsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A recycled row view is reused; only a missing one is inflated.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listitem_country, null);
        }


        TextView txtView=(TextView) view.findViewById(R.id.itemTxt);
        if(json!=null){
            try {
                if(defaultCheck) {
                    if (User.getActiveUser(context).getCountryId().equals(json.getString("countryId"))) {
                        view.findViewById(R.id.tickMark).setVisibility(View.VISIBLE);
                        txtView.setText("xyz");
                    } else {
                        view.findViewById(R.id.tickMark).setVisibility(View.INVISIBLE);
                    }
                }else {
                    if(position==0 && setDefault){
                        view.findViewById(R.id.tickMark).setVisibility(View.VISIBLE);
                        txtView.setText("abc");
                        // Cleared after first use, so later renderings of row 0 take the else
                        // branch and hide the tick.
                        setDefault=false;
                    } else {
                        view.findViewById(R.id.tickMark).setVisibility(View.INVISIBLE);
                    }

                }
                // Runs after the tick-mark choice for every row whose object parsed.
                txtView.setText(json.getString("countryName"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        return view;
    }

}
