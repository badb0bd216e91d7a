/*
 * Adapts a map from group title to a list of Points for an ExpandableListView: each key is one
 * group, and each Points in its list is one child row showing its type and points text. Groups
 * follow the HashMap's iteration order. Every method turns a group position into a key by walking
 * that order, through either entrySet or keySet().toArray(), so the two stay consistent as long as
 * the map is not changed. Each group view expands its own group as it is drawn, so drawn groups
 * appear open.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Content;
import com.excel.mlearn.features.course_player.entities.asset_point_details.Points;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandardPointsDetailsExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private TextView standardText;
    private TextView standardPointsText;
    HashMap<String, ArrayList<Points>> hashMap;
    ArrayList<Content> contentList;
    private ArrayList<Points> childStandardPoints;
    /**
     * Scratch field set by getChildrenCount and getGroupView as they walk the map; its value only
     * means something right after one of those loops.
     */
    String key;

    public StandardPointsDetailsExpandableListAdapter(Context context, HashMap<String, ArrayList<Points>> contentHashMap) {
        this.context = context;
        this.hashMap = contentHashMap;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Walks entries until index reaches groupPosition: if the map iterates A then B, position
        // 1 stops on B and returns B's list size. A position past the end leaves key on the last
        // entry.
        int index = 0;
        for (Map.Entry<String, ArrayList<Points>> itr : hashMap.entrySet()) {
            key = itr.getKey();
            if (index == groupPosition) {
                break;
            }
            index++;
        }
        return hashMap.get(key).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hashMap.get(hashMap.keySet().toArray()[groupPosition]).get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        new ArrayList<>();
        Points childPoints = hashMap.get(hashMap.keySet().toArray()[groupPosition]).get(childPosition);
        String title = childPoints.type;
        // The row view is reused when one is passed in, so both text views are rewritten for the
        // current child each time.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.v2_standardpoints_child_listadapter, null);
        }


        standardText = view.findViewById(R.id.child_standard_points_text);
        standardPointsText = view.findViewById(R.id.child_standard_points_points);
        standardText.setText(title);
        standardPointsText.setText(childPoints.points);

        return view;
    }

    View view;

    @Override
    public int getGroupCount() {
        return hashMap.size();
    }


    /**
     * Ids are just positions and hasStableIds is false, so the list does not rely on ids surviving
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hashMap.keySet().toArray()[groupPosition];
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int index = 0;
        for (Map.Entry<String, ArrayList<Points>> itr : hashMap.entrySet()) {
            key = itr.getKey();
            if (index == groupPosition) {
                break;
            }
            index++;
        }
        final String title = key;


        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.v2_standardpoints_expandablelistadapter, null);
        }
        TextView standardPointsText = convertView.findViewById(R.id.standard_points_text_view);
        standardPointsText.setText(title);
        // parent is cast to ExpandableListView, so this adapter only works when attached to one;
        // expanding here keeps every drawn group open.
        ExpandableListView expandableListView = (ExpandableListView) parent;
        expandableListView.expandGroup(index);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children cannot be selected, so taps on child rows have no selection effect.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }
}
