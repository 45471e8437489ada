/*
 * Lists notifications from a list supplied by NotificationsFragment, showing each message with a
 * relative time and passing taps back to that fragment by row position. The field holds the
 * caller's list itself, so the count reflects whatever that list contains when RecyclerView asks.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetNotificationListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.navigationSection.NotificationsFragment;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private Context context;
    private NotificationsFragment notificationsFragment;

    private List<GetNotificationListResponse.Notification> getNotifications;

    /**
     * Stores the list and the fragment as given; the list is read on every bind and count, the
     * fragment on every tap.
     */
    public NotificationAdapter(Context context, List<GetNotificationListResponse.Notification> getNotifications, NotificationsFragment notificationsFragment) {
        this.context = context;
        this.getNotifications = getNotifications;
        this.notificationsFragment = notificationsFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the item_notifications layout, whose two text views the holder looks up once
        // when it is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
        return new NotificationAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.notificationTv.setText(getNotifications.get(position).message);
        // The text from convertDateToRelativeTime for createdAt is shown as the time. context must
        // be a BaseActivity for this cast.
        holder.notificationTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(getNotifications.get(position).createdAt));
    }

    @Override
    public int getItemCount() {
        return getNotifications.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView notificationTv, notificationTimeTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            notificationTv = itemView.findViewById(R.id.notificationTv);
            notificationTimeTv = itemView.findViewById(R.id.notificationTimeTv);

            // Each tap forwards the holder's current adapter position, so the fragment can index
            // the same notifications list it passed in.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationsFragment.itemClick(getAdapterPosition());
                }
            });
        }
    }
}
