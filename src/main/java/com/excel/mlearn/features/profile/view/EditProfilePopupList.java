/*
 * Shows a list of registration choices in a cancellable dialog and applies the picked choice
 * through EditProfileListAdapter. The list can be supplied at construction or later through
 * setItemsList. The context must be an Activity, because showListPopup casts it to inflate the
 * dialog layout. Each click marks the chosen row, refreshes the list and closes the dialog.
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

public class EditProfilePopupList {

    Context context;
    AlertDialog.Builder listPopup;
    ListView itemsListView;
    ArrayList<RegistrationListObject> itemsList;
    /**
     * Defaults to GENDER, though both constructors overwrite it.
     */
    Registration_enums listType = Registration_enums.GENDER;

    public EditProfilePopupList(Context context, ArrayList<RegistrationListObject> itemsList, Registration_enums listType) {

        this.context = context;
        listPopup = new AlertDialog.Builder(context);
        this.itemsList = itemsList;
        this.listType = listType;
    }

    /**
     * Leaves itemsList null, so showListPopup does nothing until setItemsList supplies a non-empty
     * list.
     */
    public EditProfilePopupList(Context context, Registration_enums listType) {

        this.context = context;
        listPopup = new AlertDialog.Builder(context);
        this.listType = listType;
    }

    public void setItemsList(ArrayList<RegistrationListObject> itemsList) {

        this.itemsList = itemsList;
    }

    public void showListPopup() {

        //Exiting the list popup if the items are not available in the list
        if (itemsList == null || itemsList.size() == 0) {

            return;
        }

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.registration_popup_list, null);
        itemsListView = (ListView) view.findViewById(R.id.registrationList);
        final EditProfileListAdapter listAdapter = new EditProfileListAdapter(context, itemsList, listType);

        itemsListView.setAdapter(listAdapter);

        // The same builder is reused on every call, so the view set here replaces any view from an
        // earlier call.
        listPopup.setView(view);

        final AlertDialog dialog = listPopup.create();

        // Set before show() so the window opens with this animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimations_grow;

        dialog.setCancelable(true);

        dialog.show();

        // Handling the list items add on click method here
        itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection and the updates into the profile screens happen before the redraw and
                // the dismissal; cancel() closes the dialog as a cancellation rather than through
                // a button.
                listAdapter.resetSelectedState(position);
                listAdapter.notifyDataSetChanged();
                dialog.cancel();
            }

        });
    }
}
