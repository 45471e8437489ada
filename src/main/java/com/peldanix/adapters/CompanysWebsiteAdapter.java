/*
 * Serves two screens with one layout of logo and name. The constructor sets either the company
 * list or the website list, together with the fragment that owns it. Binding picks its data by
 * testing which list is non-null, and clicks pick their target by testing which fragment is
 * non-null. Because of that pairing, a tap position always indexes the list that was shown.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetCompanyListResponse;
import com.peldanix.PojoResponse.GetCompanyWebsiteResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.CompanysWebsitesFragment;
import com.peldanix.fragments.navigationSection.SubBranchesOfCompanyFragment;

import java.util.List;

/**
 * Rows of logo and name: the companies on CompanysWebsitesFragment, or one company's websites on
 * SubBranchesOfCompanyFragment. The constructor used decides the list and where taps go.
 */
public class CompanysWebsiteAdapter extends RecyclerView.Adapter<CompanysWebsiteAdapter.MyViewHolder> {

    private HomeActivity homeActivity;
    /**
     * Only one of these two lists is set; the non-null one decides binding and counting.
     */
    private List<GetCompanyListResponse.Company> companyList;
    private List<GetCompanyWebsiteResponse.Website> websiteList;
    /**
     * Paired with companyList; subBranchesOfCompanyFragment is paired with websiteList.
     */
    private CompanysWebsitesFragment companysWebsitesFragment;
    private SubBranchesOfCompanyFragment subBranchesOfCompanyFragment;

    public CompanysWebsiteAdapter(HomeActivity homeActivity, List<GetCompanyListResponse.Company> companyList, CompanysWebsitesFragment companysWebsitesFragment) {
        this.homeActivity = homeActivity;
        this.companyList = companyList;
        this.companysWebsitesFragment = companysWebsitesFragment;
    }

    public CompanysWebsiteAdapter(HomeActivity homeActivity, List<GetCompanyWebsiteResponse.Website> websiteList, SubBranchesOfCompanyFragment subBranchesOfCompanyFragment) {
        this.homeActivity = homeActivity;
        this.websiteList = websiteList;
        this.subBranchesOfCompanyFragment = subBranchesOfCompanyFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_website, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (companyList != null) {
            holder.companyNameTv.setText(companyList.get(position).name);
            // Companies show their profilePicture as the logo, while websites use their image
            // field.
            homeActivity.loadImageFromServer(companyList.get(position).profilePicture, holder.companyIv);
        } else {
            holder.companyNameTv.setText(websiteList.get(position).title);
            homeActivity.loadImageFromServer(websiteList.get(position).image, holder.companyIv);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list the constructor set.
        return companyList != null ? companyList.size() : websiteList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView companyIv;
        TextView companyNameTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            companyIv = itemView.findViewById(R.id.companyIv);
            companyNameTv = itemView.findViewById(R.id.companyNameTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap routing tests the fragments rather than the lists, and the constructors
                    // keep the two choices matched.
                    if (companysWebsitesFragment != null) {
                        companysWebsitesFragment.itemClick(getAdapterPosition());
                    } else {
                        subBranchesOfCompanyFragment.itemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
