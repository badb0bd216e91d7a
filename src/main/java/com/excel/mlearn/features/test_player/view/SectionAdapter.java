/*
 * An ArrayAdapter listing test sections as "name (count)" rows, each with a checkbox. Toggling a
 * checkbox writes isChecked into the Section at the position stored in the checkbox tag, then
 * recounts the whole list. It then posts message 8 when all or none are checked and 7 for a mixed
 * selection, each carrying the list. getSelectedSection reads back the names of the checked
 * sections.
 */
package com.excel.mlearn.features.test_player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.test_player.model.Section;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter  extends ArrayAdapter<Section>  {

    private Context context;
    private ArrayList<Section> sectionList;
    private Handler handler ;
    /**
     * Recomputed from scratch on every checkbox change. It is not read anywhere else in this
     * class.
     */
    private int selectedSectionCount = 0 ;

    public SectionAdapter(Context context, int textViewResourceId,
                                    List<Section> objects, Handler handler) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // The cast requires callers to pass an ArrayList. getCount and the listener use this field
        // rather than the superclass's copy.
        this.sectionList = (ArrayList<Section>) objects;
        this.handler = handler ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // assign the view we are converting to a local variable
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.section_list_view, null);

            Drawable background = Drawables.getColorDrawableSelector(context.getResources().getColor(R.color.white),context.getResources().getColor(R.color.light_grey_color));

            view.setBackground(background);

            holder = new ViewHolder();

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.checkbox = (CheckBox) view
                    .findViewById(R.id.checkBox);

            view.setTag(holder);

            // Attached once per inflated row. Rows are recycled, so the listener reads the
            // position from the checkbox tag at event time rather than capturing it.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    int getPosition = (Integer) buttonView.getTag();
                    Section sectionObj = sectionList.get(getPosition);

                    if (buttonView.isChecked()) {
                        sectionObj.isChecked = buttonView.isChecked();
                    } else {
                        sectionObj.isChecked = buttonView.isChecked();
                    }

                    int unselectionCount = 0 ;
                    selectedSectionCount = 0 ;
                    for (Section getSection : sectionList) {
                        if (getSection.isChecked) {
                            selectedSectionCount++;
                        } else {
                            unselectionCount++;
                        }

                    }


                    // With three sections, all checked gives 3 selected and sends 8, none checked
                    // gives 3 unselected and sends 8, and two checked sends 7. An empty list
                    // matches both counts at 0 and sends 8.
                    if(selectedSectionCount == sectionList.size() || unselectionCount == sectionList.size())
                    {
                        Message.obtain(handler, 8, sectionList).sendToTarget();
                    }
                    else{

                        Message.obtain(handler, 7, sectionList).sendToTarget();
                    }
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Section sectionObj = sectionList.get(position);
        holder.name.setText("abc");
        // Replaces the placeholder text set just above.
        holder.name.setText(sectionObj.sectionName + " (" + sectionObj.count + ")");
        // The tag is set before setChecked. If a recycled row's state differs, the listener fires
        // and reads this position, writes back the same value and still posts a message.
        holder.checkbox.setTag(position);

        holder.checkbox.setChecked(sectionObj.isChecked);

        return view;
    }

    private class ViewHolder {
        TextView name;
        CheckBox checkbox;
    }

    @Override
    public int getCount() {
        return sectionList.size();
    }

    /**
     * Replaces only this field and does not notify the list, so the ArrayAdapter's own list stays
     * as it was.
     */
    public void setNewData(List<Section> newSection){
        this.sectionList = (ArrayList<Section>) newSection ;
    }

    /**
     * Names come back in list order, and the list is empty when nothing is checked.
     */
    public List<String> getSelectedSection() {

        List<String> getSelectedSection = new ArrayList<>();

        for (Section getSectionObj : sectionList) {
            if (getSectionObj.isChecked) {
                getSelectedSection.add(getSectionObj.sectionName);
            }

        }

        return getSelectedSection;
    }
}
