/*
 * Backs the selectable lists shown in the profile popups. Each RegistrationListObject is drawn as
 * a row with its name, a tick when selected and, for country lists only, its id as a code. When a
 * row is picked, resetSelectedState makes that item the single selected one. It then pushes the
 * item's name or id into static setters and fields of ProfileEditFragmentOne,
 * ProfileEditFragmentTwo or LoginActivity, chosen by the list type given at construction.
 * Selection state is kept on the list objects themselves, so the caller's list is changed in
 * place.
 */
package com.excel.mlearn.features.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.profile.model.User;

import java.util.ArrayList;

/**
 * This adapter is used for the list of values which shows in the popup,
 * For ex: Country List, State List, City list, Gender list & Occupation List.
 */
public class EditProfileListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<RegistrationListObject> list;
    User user;
    Registration_enums listType;

    public EditProfileListAdapter(Context context, ArrayList<RegistrationListObject> list, Registration_enums listType) {
        this.context = context;
        this.list = list;
        this.user = User.getActiveUser(context);
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Guards only against a null list or a null element; a position outside the list still
        // throws from get.
        return list != null && list.get(position) != null ? list.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; because a recycled row keeps
        // its old state, both the code label and the tick are set or hidden explicitly on every
        // call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.registration_list_item, null);
        }

        // For COUNTRY lists the code column shows the item's id; other types hide it with
        // INVISIBLE, which still keeps its layout space.
        if (listType.equals(Registration_enums.COUNTRY)) {
            ((TextView) convertView.findViewById(R.id.code)).setText(list.get(position).getId());
        } else {
            ((TextView) convertView.findViewById(R.id.code)).setVisibility(View.INVISIBLE);
        }

        ((TextView) convertView.findViewById(R.id.itemName)).setText(list.get(position).getName());

        // Set visibility of the tick mark if the item is already selected
        if (list.get(position).isSelected()) {
            ((ImageView) convertView.findViewById(R.id.itemSelectedStateImage)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) convertView.findViewById(R.id.itemSelectedStateImage)).setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    /**
     * Expects position to be a valid index; the item there must not be null for any of the updates
     * below to run.
     */
    public void resetSelectedState(int position) {
        if (list == null || list.isEmpty()) {
            return;
        }

        //Only one item is shown as selected at a time
        for (RegistrationListObject item :
                list) {
            item.setSelected(false);
        }

        //Assigning the selected values to the corresponding list items
        if (list.get(position) != null) {
            RegistrationListObject selectedItem = list.get(position);
            selectedItem.setSelected(true);

            // Each list type updates a different screen. For example, choosing a state whose id
            // differs from lastSelectedStateId records the id, sets the state name and clears the
            // cities, while picking the same state again changes nothing. Countries are compared
            // by name instead and also clear states and cities; lastSelectedCountryName and
            // lastSelectedStateId must be non-null for these comparisons.
            if (listType == Registration_enums.GENDER) {
                ProfileEditFragmentOne.setGenderText(selectedItem.getName());
            } else if (listType == Registration_enums.OCCUPATION) {
                // The match ignores case, so "Other" or "OTHER" also shows the container of the
                // extra occupation field and focuses that field; any other choice hides it again.
                if (selectedItem.getName().equalsIgnoreCase("other")) {
                    ((View) ProfileEditFragmentOne.otherOccupationEditText.getParent()).setVisibility(View.VISIBLE);
                    ProfileEditFragmentOne.otherOccupationEditText.requestFocus();
                }else {
                    ((View) ProfileEditFragmentOne.otherOccupationEditText.getParent()).setVisibility(View.INVISIBLE);
                }
                ProfileEditFragmentOne.setOccupationText(selectedItem.getName());
            } else if (listType == Registration_enums.COUNTRY) {
                if (!ProfileEditFragmentTwo.lastSelectedCountryName.equals(selectedItem.getName())) {
                    ProfileEditFragmentTwo.lastSelectedCountryName = selectedItem.getName();
                    ProfileEditFragmentTwo.setCountry(selectedItem.getName());
                    ProfileEditFragmentTwo.clearStatesList();
                    ProfileEditFragmentTwo.clearCitiesList();
                }
            } else if (listType == Registration_enums.STATE) {
                if (!ProfileEditFragmentTwo.lastSelectedStateId.equals(selectedItem.getId())) {
                    ProfileEditFragmentTwo.lastSelectedStateId = selectedItem.getId();
                    ProfileEditFragmentTwo.setState(selectedItem.getName());
                    ProfileEditFragmentTwo.clearCitiesList();
                }
            } else if (listType == Registration_enums.CITY) {
                // Cities have no dependent lists, so the choice is applied every time without
                // comparing it to the previous one.
                ProfileEditFragmentTwo.lastSelectedCityId = selectedItem.getId();
                ProfileEditFragmentTwo.setCity(selectedItem.getName());
            } else if (listType == Registration_enums.DOMAIN_NAME) {
                LoginActivity.setDomainName(selectedItem.getName());
            }
        }
    }
}
