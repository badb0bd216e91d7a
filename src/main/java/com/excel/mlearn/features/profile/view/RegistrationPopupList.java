/*
 * Shows RegistrationListObject items in a cancelable AlertDialog inflated from
 * registration_popup_list, drawn by a RegistrationListAdapter built with the list type. Items come
 * from the constructor or setItemsList and must be set before showListPopup, which shows nothing
 * for a null or empty list. Tapping a row passes its position to the adapter's resetSelectedState,
 * refreshes the list and cancels the dialog; isShowing reports false until a dialog exists.
 */
package com.excel.mlearn.features.profile.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.excel.mlearn.R;

import java.util.ArrayList;

public class RegistrationPopupList {

    Context context;
    ListView itemsListView;
    ArrayList<RegistrationListObject> itemsList;
    AlertDialog.Builder listPopup;
    AlertDialog dialog;
    /**
     * GENDER is only the initial value; both constructors overwrite it.
     */
    Registration_enums listType = Registration_enums.GENDER;

    public RegistrationPopupList(Context context, Registration_enums listType)
    {
        this.context = context;
        listPopup = new AlertDialog.Builder(context);
        this.listType=listType;
    }
    public RegistrationPopupList(Context context, ArrayList<RegistrationListObject> list, Registration_enums listType)
    {
        this.context = context;
        listPopup = new AlertDialog.Builder(context);
        itemsList = list;
        this.listType=listType;
    }

    public void setItemsList(ArrayList<RegistrationListObject> list)
    {
        itemsList = list;
    }

    public void showListPopup()
    {
        if(itemsList == null || itemsList.size() == 0)
        {
            return;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        final View view = activity.getLayoutInflater().inflate(R.layout.registration_popup_list, null);

        itemsListView = (ListView)view.findViewById(R.id.registrationList);
        final RegistrationListAdapter listAdapter = new RegistrationListAdapter(context, itemsList, listType);
        itemsListView.setAdapter(listAdapter);

        // The builder is reused, so each call sets a fresh view and creates a new dialog that
        // replaces the dialog field.
        listPopup.setView(view);

        dialog = listPopup.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;
        dialog.setCancelable(true);
        dialog.show();

        itemsListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.resetSelectedState(position);
                listAdapter.notifyDataSetChanged();

                dialog.cancel();
            }
        });

    }

    public boolean isShowing(){
        if(dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

}
