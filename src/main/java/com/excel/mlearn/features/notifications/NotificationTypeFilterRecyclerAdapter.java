/*
 * Shows notification types as a selectable filter list. Each row shows the type name with its
 * count in parentheses, such as "Course (4)" for a count of 4. A row is gray when its item's
 * isSelectedNotificationType flag is set and black otherwise. When the network is unavailable, a
 * tap only shows the no-network message. Otherwise it stores the tapped type's id, paints the row
 * gray, requests a full rebind and then reports the position to the ClickListener set through
 * setOnItemClickListener.
 */
package com.excel.mlearn.features.notifications;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.notifications.view_models.NotificationTypes;

import java.util.ArrayList;

public class NotificationTypeFilterRecyclerAdapter extends RecyclerView.Adapter<NotificationTypeFilterRecyclerAdapter.MyViewHolder> {
    /**
     * Set by setNotificationTypeList and held by reference. getItemCount reports 0 while it is
     * null.
     */
    private ArrayList<NotificationTypes> notificationTypeList;
    private Context context;
    private NotificationTypeFilterRecyclerAdapter.ClickListener clickListener;
    private String selectedNotificationTypeId;

    public NotificationTypeFilterRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NotificationTypeFilterRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v2_notification_type_item, viewGroup, false);
        NotificationTypeFilterRecyclerAdapter.MyViewHolder myViewHolder = new NotificationTypeFilterRecyclerAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    public void setNotificationTypeList(ArrayList<NotificationTypes> notificationTypeList) {
        this.notificationTypeList = notificationTypeList;
    }

    public void setOnItemClickListener(NotificationTypeFilterRecyclerAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(NotificationTypeFilterRecyclerAdapter.MyViewHolder holder, int position) {  //setting the data into the layout elements
        if (notificationTypeList.get(position) != null) {

            holder.notificationTypeName.setText(notificationTypeList.get(position).notificationTypeName + " (" + notificationTypeList.get(position).notificationTypeCount + ")");
            if (notificationTypeList.get(position).isSelectedNotificationType) {
                // Both branches set a colour because holders are recycled. Setting only one would
                // let one row's gray carry over to a different type.
                holder.notificationTypeRowContainer.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            } else {
                holder.notificationTypeRowContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public int getItemCount() {
        return (notificationTypeList != null) ? notificationTypeList.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView notificationTypeName;
        public ConstraintLayout notificationTypeRowContainer;

        public MyViewHolder(View view) {
            super(view);
            notificationTypeName = (TextView) view.findViewById(R.id.notificationTypeName);
            notificationTypeName.setText("");
            notificationTypeRowContainer = (ConstraintLayout) view.findViewById(R.id.notificationTypeRowContainer);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The network check comes first, so an offline tap changes neither the stored id nor
            // the row colour, and it never reaches the listener.
            if (!Constants.isNetworkAvailable(context)) {
                Constants.showNoNetworkAvailableMessage(context);
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedNotificationTypeId = notificationTypeList.get(position).notificationTypeId;
            notificationTypeRowContainer.setBackgroundColor(context.getResources().getColor(R.color.colorGray));

            // notifyDataSetChanged rebinds every row, so each row's colour is set again from its
            // item's isSelectedNotificationType flag. The listener is called after the rebind is
            // requested, and it must already have been set.
            notifyDataSetChanged();
            clickListener.onItemClick(position, view);
        }
    }

    public interface ClickListener {
        public void onItemClick(int position, View view);
    }
}
