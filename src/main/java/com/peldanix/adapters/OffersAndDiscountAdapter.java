/*
 * Shows offers and discounts as rows of title and image, loaded through HomeActivity with a
 * shimmer placeholder, and opens the offer's file when a row is tapped. updateList swaps the whole
 * list and redraws every row. Binding, count and the click handler all read the list that was set
 * last.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.ViewCardFragment;
import com.peldanix.models.OffersAndDiscountResponse;

import java.util.List;

public class OffersAndDiscountAdapter extends RecyclerView.Adapter<OffersAndDiscountAdapter.MyViewHolder> {

    private ViewCardFragment viewCardFragment;
    private HomeActivity homeActivity;
    private List<OffersAndDiscountResponse.Datum> offersAndDiscountResponseList;

    /**
     * Keeps the activity for image loading and file opening, along with the first list; updateList
     * can replace that list later.
     */
    public OffersAndDiscountAdapter(HomeActivity homeActivity, List<OffersAndDiscountResponse.Datum> offersAndDiscountResponseList, ViewCardFragment viewCardFragment) {
        this.homeActivity = homeActivity;
        this.offersAndDiscountResponseList = offersAndDiscountResponseList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_and_disocunt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.offersNameTv.setText(offersAndDiscountResponseList.get(position).title);
        // The placeholder resource shows in the row until the image at imagePath loads.
        homeActivity.loadImageWithCustomPlaceholder(offersAndDiscountResponseList.get(position).imagePath, holder.offersDiscountIv, R.mipmap.ic_placeholder_shimmer);
    }

    @Override
    public int getItemCount() {
        return offersAndDiscountResponseList.size();
    }

    /**
     * Replaces the list reference instead of copying items, then notifyDataSetChanged makes
     * RecyclerView recount and rebind every row; without it, rows on screen would keep the old
     * data.
     */
    public void updateList(List<OffersAndDiscountResponse.Datum> offersResponseList) {
        this.offersAndDiscountResponseList = offersResponseList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ShimmerFrameLayout shimmerFrameLayout;
        private ImageView offersDiscountIv;
        private TextView offersNameTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            offersDiscountIv = itemView.findViewById(R.id.offersDiscountIv);
            offersNameTv = itemView.findViewById(R.id.offersNameTv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // "I" marks an image file; anything else is opened as a document
                    if (offersAndDiscountResponseList.get(getAdapterPosition()).fileType.equals("I")) {
                        // Both branches open filePath; imagePath feeds only the row's own image.
                        homeActivity.openImageViewerActivity(offersAndDiscountResponseList.get(getAdapterPosition()).filePath);
                    } else {
                        homeActivity.docClick(offersAndDiscountResponseList.get(getAdapterPosition()).filePath);
                    }
                }
            });

        }
    }
}
