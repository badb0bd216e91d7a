/*
 * Fills a pop-up list whose rows show a caption from the string list and an icon chosen by row
 * position, tinted with the primary color. Positions 0 to 3 each map to a fixed drawable. Rows are
 * reused through convertView.
 */
package com.excel.mlearn.features.course_player.adaptors;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.features.utilities.Drawables;

import java.util.List;

public class CreateContentPopUpListAdapter extends BaseAdapter
{
    Context context;
    List<String> list;

    /**
     * Reassigned on every getView call, so these fields only refer to the row being built at that
     * moment.
     */
    ImageView image;
    private TextView titleText;

    public CreateContentPopUpListAdapter(Context context, List<String> list)
    {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    /**
     * Rows expose no item object or id; callers work from the position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry skips binding and returns convertView as it was received.
        if(list.get(position)!=null){
            String rowText = list.get(position);
            // Stays null for positions above 3, since only 0 to 3 assign a drawable, and is passed
            // to the tint call as it is.
            Drawable drawable = null;
            if(convertView==null)
            {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the layout parameters on the row root in the XML
                // are not applied.
                convertView = mInflater.inflate(R.layout.create_content_pop_up_row, null);
            }
            titleText = (TextView)convertView.findViewById(R.id.create_content_pop_up_row_title);
            image = (ImageView) convertView.findViewById(R.id.create_content_pop_up_row_image);
            if(position==0)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_v2_pop_up_camera);
                image.setImageResource(R.drawable.ic_v2_pop_up_camera);
            }
            if(position==1){
                drawable = context.getResources().getDrawable(R.drawable.ic_v2_pop_up_gallary);
                image.setImageResource(R.drawable.ic_v2_pop_up_gallary);
            }
            if(position==2)
            {
                drawable = context.getResources().getDrawable(R.drawable.ic_v2_pop_up_file);
                image.setImageResource(R.drawable.ic_v2_pop_up_file);
            }
            if(position==3){
                drawable = context.getResources().getDrawable(R.drawable.ic_v2_pop_up_audio);
                image.setImageResource(R.drawable.ic_v2_pop_up_audio);
            }
            // The tinted drawable replaces the resource set in the branches above, so for
            // positions 0 to 3 the icon shown is the primary-tinted copy.
            Drawable coloedDrawabale = Drawables.getPrimaryTintAppliedDrawable(context, drawable);
            image.setImageDrawable(coloedDrawabale);
            titleText.setText(rowText);
        }

        return convertView;
    }
}
