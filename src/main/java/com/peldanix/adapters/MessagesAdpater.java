/*
 * Binds a list of chat summaries to RecyclerView rows and forwards row taps and delete-button taps
 * to the owning MessagesFragment as adapter positions. Each bind fills the time, last message,
 * name, avatar and online dot from the list entry at that position. It shows the delete button
 * only on the row whose position equals showButton. The list is stored as given rather than
 * copied, so the caller must notify the adapter after changing it.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetChatListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessagesAdpater extends RecyclerView.Adapter<MessagesAdpater.MyViewHolder> {


    private Context context;
    private List<GetChatListResponse.Chatlist> messagesModelList;
    private MessagesFragment messagesFragment;
    /**
     * Position of the row whose delete button is shown. -1 matches no row because positions start
     * at 0. It is read only while binding, so a new value shows only after the affected rows are
     * rebound.
     */
    public int showButton = -1;



    /**
     * context must be a BaseActivity, because binding casts it to call convertDateToRelativeTime
     * and loadImageFromServer.
     */
    public MessagesAdpater(Context context, List<GetChatListResponse.Chatlist> messagesModelList,
                           MessagesFragment messagesFragment) {
        this.context = context;
        this.messagesModelList = messagesModelList;
        this.messagesFragment = messagesFragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTv;
        TextView userLastMessageTv, messageTimeTv;
        CircleImageView profileImage;
        ImageView onlineOfflineUserStatusIv;
        Button deleteMessageBtn;

        public MyViewHolder(View view) {
            super(view);
            deleteMessageBtn = view.findViewById(R.id.deleteMessageBtn);
            userNameTv = view.findViewById(R.id.userNameTv);
            userLastMessageTv = view.findViewById(R.id.userLastMessageTv);
            messageTimeTv = view.findViewById(R.id.messageTimeTv);
            profileImage = view.findViewById(R.id.profileImageUser);
            onlineOfflineUserStatusIv = view.findViewById(R.id.onlineOfflineUserStatusIv);

            // The position is looked up when the tap happens, not captured at bind time. The
            // fragment therefore gets the row's current position even after the holder is reused
            // or items shift.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messagesFragment.itemClick(getAdapterPosition());

                }
            });

            deleteMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messagesFragment.deleteItemClick(getAdapterPosition());

                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_messages, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.messageTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(messagesModelList.get(position).lastMessageTime));
        holder.userLastMessageTv.setText(messagesModelList.get(position).lastMessage);

        // fall back to the temporary name when no name is set
        if (messagesModelList.get(position).name != null && !messagesModelList.get(position).name.equals("")) {
            holder.userNameTv.setText(messagesModelList.get(position).name);
        } else {
            holder.userNameTv.setText(messagesModelList.get(position).tempName);
        }


        // Private group chats, matched as "PG" with exact case, get a fixed local icon instead of
        // a downloaded picture.
        if (messagesModelList.get(position).chatType.equals("PG")) {
            holder.profileImage.setImageResource(R.mipmap.private_group_icon);

        } else {
            ((BaseActivity) context).loadImageFromServer(messagesModelList.get(position).profilePicture, holder.profileImage);
        }

        // Only one-to-one chats ("U" in any case) show the online dot. An isUserOnline of 0 tints
        // it dark grey and any other value tints it green. Visibility is set in both branches
        // because a recycled holder may still show the dot from an earlier row.
        if (messagesModelList.get(position).chatType.equalsIgnoreCase("U")) {
            holder.onlineOfflineUserStatusIv.setVisibility(View.VISIBLE);
            if (messagesModelList.get(position).isUserOnline == 0) {
                holder.onlineOfflineUserStatusIv.setColorFilter(ContextCompat.getColor(context, R.color.darkgrey));
            } else {
                holder.onlineOfflineUserStatusIv.setColorFilter(ContextCompat.getColor(context, R.color.greenColor));
            }
        } else {
            holder.onlineOfflineUserStatusIv.setVisibility(View.GONE);
        }

        // The button reads Leave for a "PG" chat and Delete otherwise. For example, with
        // showButton at 3, only the row at position 3 shows it, and every other bound row hides
        // it.
        if (showButton == position) {
            if (messagesModelList.get(position).chatType.equals("PG")) {
                holder.deleteMessageBtn.setText(context.getResources().getString(R.string.leave));

            } else {
                holder.deleteMessageBtn.setText(context.getResources().getString(R.string.delete));

            }
            holder.deleteMessageBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteMessageBtn.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return messagesModelList.size();
    }
}
