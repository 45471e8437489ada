/*
 * Shows tag names as chips, in one of two modes fixed by the constructor. With a
 * FeedFiltersFragment it lists selectedTagsList and forwards chip taps to that fragment. Without
 * one it lists tagList and ignores taps. Binding and getItemCount make the same null check, so the
 * count always comes from the list being bound.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.Tag;
import com.peldanix.R;
import com.peldanix.fragments.FeedFiltersFragment;

import java.util.List;

public class SelectedTagsChipAdapter extends RecyclerView.Adapter<SelectedTagsChipAdapter.MyViewHolder> {

    private Context context;
    /**
     * Set only by the two-argument constructor, which leaves feedFiltersFragment and
     * selectedTagsList null.
     */
    private List<Tag> tagList;
    private List<GetAllTagsResponse.Datum> selectedTagsList;
    private FeedFiltersFragment feedFiltersFragment;

    /**
     * Leaves tagList null, so every read in this mode must go through selectedTagsList.
     */
    public SelectedTagsChipAdapter(Context context, List<GetAllTagsResponse.Datum> selectedTagsList, FeedFiltersFragment feedFiltersFragment) {
        this.context = context;
        this.selectedTagsList = selectedTagsList;
        this.feedFiltersFragment = feedFiltersFragment;
    }

    public SelectedTagsChipAdapter(Context context, List<Tag> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_tag_chip, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // In each mode the other list is null, so this check must match the constructor used.
        if (feedFiltersFragment != null) {
            myViewHolder.chipNameTv.setText(selectedTagsList.get(i).name);
        } else {
            myViewHolder.chipNameTv.setText(tagList.get(i).name);
        }
    }

    @Override
    public int getItemCount() {
        // Same test as binding, so the count comes from the non-null list and matches the rows
        // bound.
        if (feedFiltersFragment != null) {
            return (selectedTagsList.size());
        } else {
            return (tagList.size());
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView chipNameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            chipNameTv = itemView.findViewById(R.id.chipNameTv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the tagList mode chips are display only and taps do nothing.
                    if (feedFiltersFragment != null) {
                        feedFiltersFragment.itemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
