/*
 * Backs the registration popup lists. Each row shows a RegistrationListObject's name and a tick if
 * it is selected; country rows also show the item id as a code column. resetSelectedState is given
 * the tapped position. It moves the selection to that item and, depending on the list type, writes
 * the choice into the active User and pushes it to the registration pages through their static
 * members.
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
import com.excel.mlearn.features.profile.model.User;

import java.util.ArrayList;

public class RegistrationListAdapter extends BaseAdapter {

	private ArrayList<RegistrationListObject> list;
	Registration_enums listType;
	Context context;
	
	User user;
	
	public RegistrationListAdapter(Context context, ArrayList<RegistrationListObject> list, Registration_enums listType) {
		this.context = context;
		this.list = list;
		user = User.getActiveUser(context);
		this.listType = listType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.get(position) != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Recycles the given row view and inflates only when none is passed.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.registration_list_item, null);
		}
		
		// Only country rows show the code; other types hide it but keep its space.
		if(listType.equals(Registration_enums.COUNTRY)){
			((TextView)view.findViewById(R.id.code)).setText(list.get(position).getId());
		}else{
			((TextView)view.findViewById(R.id.code)).setVisibility(View.INVISIBLE);
		}
		
		((TextView)view.findViewById(R.id.itemName)).setText(list.get(position).getName());
		
		if(list.get(position).isSelected()){
			((ImageView)view.findViewById(R.id.itemSelectedStateImage)).setVisibility(View.VISIBLE);
		}else{
			((ImageView)view.findViewById(R.id.itemSelectedStateImage)).setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	/**
	 * Clears every flag and then sets the one at position, so exactly one item ends up ticked. A
	 * null or empty list does nothing, and position must lie within the list.
	 */
	public void resetSelectedState(int position){
		
		if(list == null || list.isEmpty()){
			return;
		}
		
		for(RegistrationListObject object : list){
			object.setSelected(false);
		}
		if(list.get(position) != null){
			RegistrationListObject object = list.get(position);
			object.setSelected(true);
			
			if(listType == Registration_enums.GENDER){
				user.setGender(object.getName());
				RegistrationFragmentOne.setGenderText(object.getName());
			}else if(listType == Registration_enums.OCCUPATION){
				user.setoccupationName(object.getName());
				user.setOccupationID(object.getId());
				// Choosing "other", in any case, shows the free-text occupation field and focuses
				// it.
				if(object.getName().equalsIgnoreCase("other")){
					((View)RegistrationFragmentThree.otherOccupationEditText.getParent()).setVisibility(View.VISIBLE);
					RegistrationFragmentThree.otherOccupationEditText.requestFocus();
				}else{
					((View)RegistrationFragmentThree.otherOccupationEditText.getParent()).setVisibility(View.INVISIBLE);
				}
				RegistrationFragmentThree.setOccupationText(object.getName());
			}else if(listType == Registration_enums.COUNTRY){
				// Picking the current country again keeps the state and city lists; a different
				// country clears both.
				if(!user.getCountry().equals(object.getName())){
					user.setCountry(object.getName());
					user.setCountryDialCode(object.getId());
					RegistrationFragmentTwo.setCountry(object.getName());
					RegistrationFragmentTwo.clearStatesList();
					RegistrationFragmentTwo.clearCitiesList();
				}
			}else if(listType == Registration_enums.STATE){
				// Likewise, only a different state id clears the city list.
				if(!user.getstateID().equals(object.getId())){
					user.setstateID(object.getId());
					RegistrationFragmentTwo.setState(object.getName());
					RegistrationFragmentTwo.clearCitiesList();
				}
				
			}else if(listType == Registration_enums.CITY){
				user.setCity(object.getName());
				user.setCityID(object.getId());
				RegistrationFragmentTwo.setCity(object.getName());
			}
		}
	}

}
