/*
 * Lists library folders by title in a RecyclerView. A tap on a folder is reported to
 * MyLibraryFragment with the row's position and that folder's id. The holder sets its click
 * listener once and looks up the folder when the tap happens, so it follows the list's current
 * contents.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.MyLibraryFragment;
import com.peldanix.models.MyLibraryResponse;

import java.util.List;

public class LibraryFoldersAdapter extends RecyclerView.Adapter<LibraryFoldersAdapter.MyViewHolder> {

    private HomeActivity homeActivity;
    private MyLibraryFragment myLibraryFragment;
    private List<MyLibraryResponse.Datum> data;

    public LibraryFoldersAdapter(HomeActivity homeActivity, MyLibraryFragment myLibraryFragment, List<MyLibraryResponse.Datum> data) {
        this.homeActivity = homeActivity;
        this.data = data;
        this.myLibraryFragment = myLibraryFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folders, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.folderNameTv.setText(data.get(position).title);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            folderNameTv = itemView.findViewById(R.id.folderNameTv);
            // getAdapterPosition is read at tap time rather than captured at bind, so a recycled
            // holder reports the folder it now shows. The id comes from the same data list the
            // titles were bound from.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    myLibraryFragment.itemClick(getAdapterPosition(), data.get(getAdapterPosition()).id);
                }
            });
        }
    }
}
