/*
 * Shows category names in a RecyclerView, with a close icon at the end of each selected entry. The
 * adapter holds the fragment's list itself, so the fragment changes entries and then notifies the
 * adapter. Every tap is sent to the fragment as an adapter position.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.fragments.FilterCategoriesFragment;
import com.peldanix.models.CategoriesModel;

import java.util.List;

/**
 * Shows the categories picked as group filters, each with a remove icon while selected. A tap goes
 * to FilterCategoriesFragment.itemClick, which toggles or removes the entry.
 */
public class CategoriesFilterAdapter extends RecyclerView.Adapter<CategoriesFilterAdapter.MyViewHolder> {

    /**
     * Only the reference is stored, so edits the fragment makes to its list show after a notify
     * call.
     */
    private List<CategoriesModel> categoriesList;
    private Context context;
    private FilterCategoriesFragment filterCategoriesFragment;

    public CategoriesFilterAdapter(List<CategoriesModel> categoriesList, Context context, FilterCategoriesFragment filterCategoriesFragment) {
        this.categoriesList = categoriesList;
        this.context = context;
        this.filterCategoriesFragment = filterCategoriesFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_filter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.categoryNameTv.setText(categoriesList.get(position).getName());
        // The icon goes in the end slot only when the entry is selected. Passing 0 clears it, so
        // recycled rows do not keep a stale icon.
        holder.categoryNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, categoriesList.get(position).isSelected() ? R.drawable.ic_close_grey_24dp : 0, 0);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryNameTv = itemView.findViewById(R.id.categoryNameTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed; the fragment reads and changes the entry in the
                    // list it shares with this adapter.
                    filterCategoriesFragment.itemClick(getAdapterPosition());
                }
            });
        }
    }
}
