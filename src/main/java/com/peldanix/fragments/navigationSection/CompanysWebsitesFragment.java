/*
 * Lists companies and opens a second screen with the websites of the company tapped. The view is
 * inflated and the company fetch started only once per fragment instance, since rootView is cached
 * and reused by later onCreateView calls. A company click stores its position and requests that
 * company's websites. onSuccess routes each response by comparing its call with the two stored
 * calls. On a website response, it passes the company name and the website list to
 * SubBranchesOfCompanyFragment.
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

import com.peldanix.PojoResponse.GetCompanyListResponse;
import com.peldanix.PojoResponse.GetCompanyWebsiteResponse;
import com.peldanix.R;
import com.peldanix.adapters.CompanysWebsiteAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.Serializable;

import retrofit2.Call;

/**
 * This fragment shows list of companies and its websites
 */
public class CompanysWebsitesFragment extends BaseFragment implements ApiResponse {

    private RecyclerView companyWebsiteRv;
    private View rootView;
    /**
     * Stored so onSuccess can route each response by reference; a newer website request replaces
     * the older call.
     */
    private Call getAllCompaniesCall, getCompanyWebsiteCall;
    private GetCompanyListResponse getCompanyListResponse;
    private LinearLayout emptyView;
    private TextView emptyTv;
    /**
     * Row of the last company clicked, read when its website response arrives to name the company.
     */
    private int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning from the back stack reuses the cached view, so the company list is not fetched
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_companys_website, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.company_website));
    }


    /**
     *<p>This method hits API to get all the companies</p>
     */
    private void getAllCompaniesApi() {
        getAllCompaniesCall = getHomeActivity().apiInterface.getAllCompanyListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllCompaniesCall, this);
    }

    /**
     *<p>This method hits API to get all the websites on provided companyId </p>
     */
    private void getCompanyWebsiteApi(int position) {
        // Requires the company list to be loaded, since the id comes from the tapped row of
        // getCompanyListResponse.
        getCompanyWebsiteCall = getHomeActivity().apiInterface.getCompanyWebsiteListApi(getCompanyListResponse.company.get(position).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getCompanyWebsiteCall, this);
    }

    /**
     *<p>This method initializes views</p>
     */
    private void initViews(View view) {
        companyWebsiteRv = view.findViewById(R.id.companyWebsiteRv);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_company_list));
        // The fetch starts before the layout manager is set; its response is handled later, after
        // this method has returned.
        getAllCompaniesApi();
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), companyWebsiteRv);

    }

    /**
     *<p>This method handles click on a company and loads its websites</p>
     */
    public void itemClick(int adapterPosition) {
        // The position is stored before the request, so the response can look up the same
        // company's name.
        pos = adapterPosition;
        getCompanyWebsiteApi(adapterPosition);
    }


    /**
     *<p>This method handles the responses for the companies and their websites</p>
     */
    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();
        // An empty company list shows the empty view with the no-companies text and hides the
        // list.
        if (call == getAllCompaniesCall) {
            getCompanyListResponse = gson.fromJson(object.toString(), GetCompanyListResponse.class);
            if (getCompanyListResponse.company.size() > 0) {
                emptyView.setVisibility(View.GONE);
                companyWebsiteRv.setVisibility(View.VISIBLE);
                CompanysWebsiteAdapter companysWebsiteAdapter = new CompanysWebsiteAdapter(getHomeActivity(), getCompanyListResponse.company, this);
                companyWebsiteRv.setAdapter(companysWebsiteAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                companyWebsiteRv.setVisibility(View.GONE);
            }
        }
        if (call == getCompanyWebsiteCall) {
            GetCompanyWebsiteResponse getCompanyWebsiteResponse = gson.fromJson(object.toString(), GetCompanyWebsiteResponse.class);
            Bundle bundle = new Bundle();
            bundle.putString("companyName", getCompanyListResponse.company.get(pos).name);
            // The cast relies on Gson building the websites list as an ArrayList, which is
            // Serializable.
            bundle.putSerializable("companyData", (Serializable) getCompanyWebsiteResponse.websites);
            Fragment fragment = new SubBranchesOfCompanyFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }
}
