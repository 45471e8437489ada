/*
 * Lists the websites passed in the arguments under "companyData" and puts "companyName" in the
 * toolbar title. When that list is empty it shows an empty view instead. Tapping a row opens
 * WebsitesWebviewFragment with that site's title and URL.
 */
package com.peldanix.fragments.navigationSection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetCompanyWebsiteResponse;
import com.peldanix.R;
import com.peldanix.adapters.CompanysWebsiteAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.WebsitesWebviewFragment;

import java.util.ArrayList;
import java.util.List;

public class SubBranchesOfCompanyFragment extends BaseFragment {


    private RecyclerView companyWebsiteRv;
    private List<GetCompanyWebsiteResponse.Website> websiteList=new ArrayList<>();
    private Bundle bundle;
    private LinearLayout emptyView;
    private TextView emptyTv;
    private String[]names={"Northwind Systems","Contoso Group","Fabrikam Labs","Acme Works"};
    public SubBranchesOfCompanyFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_companys_website, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companyWebsiteRv=view.findViewById(R.id.companyWebsiteRv);
        emptyView=view.findViewById(R.id.emptyView);
        emptyTv=view.findViewById(R.id.emptyTv);
        // The shared empty layout gets this screen's own message.
        emptyTv.setText(getString(R.string.no_websites));
        getDataFromBundle();
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(),companyWebsiteRv);
    }


    /**
     * Without arguments, websiteList stays the empty list it starts as, no adapter is attached and
     * the empty view's visibility is left unchanged.
     */
    private void getDataFromBundle() {
        bundle=getArguments();
        if(bundle!=null)
        {
           // Unchecked cast of the Serializable list; it replaces the initial empty list, and
           // itemClick reads from it later.
           websiteList=(List<GetCompanyWebsiteResponse.Website>) bundle.getSerializable("companyData");
            getHomeActivity().toolbar.setTitle(bundle.getString("companyName"));
            if (websiteList.size() > 0){
                emptyView.setVisibility(View.GONE);
                companyWebsiteRv.setVisibility(View.VISIBLE);
                // The adapter gets this fragment so that a tap can call itemClick with the row
                // index.
                CompanysWebsiteAdapter companysWebsiteAdapter = new CompanysWebsiteAdapter(getHomeActivity(), websiteList,this);
                companyWebsiteRv.setAdapter(companysWebsiteAdapter);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                companyWebsiteRv.setVisibility(View.GONE);

            }
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Shows a back arrow in place of the menu toggle used by the top-level screens.
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }


    /**
     * Called by the adapter with a row index into websiteList. The row's title is forwarded under
     * "companyName" and its URL under "url".
     */
    public void itemClick(int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString( "companyName", websiteList.get(adapterPosition).title);
        bundle.putString( "url", websiteList.get(adapterPosition).url);
        Fragment fragment=new WebsitesWebviewFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

}
