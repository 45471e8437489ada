/*
 * Lets the user build a tag filter for the home feed from three views: a chip cloud of recommended
 * tags, a horizontal list of selected tags, and an autocomplete search over every known tag. On
 * the first open it fetches all tags over the API and fills the views from the reply. After a
 * filter has been applied, it restores both lists from the host activity instead. Tapping a
 * recommended chip moves that tag to the selected list, and tapping a selected tag moves it back
 * unless it was entered through search. Submitting joins the selected names, Base64-encodes them
 * into the feed fragment, resets the feed's paging and pops back to it.
 */
package com.peldanix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.R;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.adapters.SelectedTagsChipAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipDeletedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FeedFiltersFragment extends BaseFragment implements ApiResponse {
    /**
     * The feed that receives the encoded filter and whose paging state is reset on submit;
     * onViewCreated reads it from the target fragment.
     */
    private HomeFeedFragment homeFeedFragment;
    private FlexboxLayout recommendedTagsFb;
    private RecyclerView selectedTagsRv;
    private ChipCloud chipCloud;
    private AutoCompleteTextView searchEdt;
    private Button submitBtn;
    /**
     * Backs the chip cloud. Chip indexes from the delete listener index straight into this list,
     * so its order must match the chips, with the "All" pseudo-tag at index 0 whenever it is
     * present.
     */
    private List<GetAllTagsResponse.Datum> recommendTagsList = new ArrayList<>();
    /**
     * The same list object is handed to SelectedTagsChipAdapter, so edits here appear in the row
     * after notifyDataSetChanged or after the adapter is rebuilt.
     */
    private List<GetAllTagsResponse.Datum> selectedTagsList = new ArrayList<>();
    private List<GetAllTagsResponse.Datum> allTagsList = new ArrayList<>();
    private ChipCloudConfig config;
    private LinearLayout emptyViewSelectedTags;
    private LinearLayout emptyViewRecommendedTags;
    private SelectedTagsChipAdapter selectedTagsChipAdapter;
    private Call getAllTagListCall;
    /**
     * Comma-joined tag names built on submit, for example "food,travel" for two selected tags.
     */
    private String selectedTags = "";
    /**
     * Written only by addTagInSelectedList, and only when the selected list is non-empty before
     * the add.
     */
    private boolean flagToAddSelectedChip;


    /**
     * Used when the system recreates the fragment; onViewCreated then finds the feed as the
     * target fragment.
     */
    public FeedFiltersFragment() {
    }

    /**
     * Registers the feed as target fragment so that onViewCreated can find it again, also after
     * the system recreates this fragment through the no-arg constructor.
     */
    public FeedFiltersFragment(HomeFeedFragment homeFeedFragment) {
        this.homeFeedFragment = homeFeedFragment;
        setTargetFragment(homeFeedFragment, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the only source of the feed reference when the no-arg constructor was used.
        homeFeedFragment = (HomeFeedFragment) getTargetFragment();
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the shared toolbar shows the filter
        // title and back arrow while this screen is on top.
        getHomeActivity().toolbar.setTitle(getString(R.string.filters));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    private void initViews(View view) {
        recommendedTagsFb = view.findViewById(R.id.flexbox_drawable);
        selectedTagsRv = view.findViewById(R.id.selectedTagsRv);
        searchEdt = view.findViewById(R.id.searchEdt);
        submitBtn = view.findViewById(R.id.submitBtn);
        emptyViewSelectedTags = view.findViewById(R.id.emptyViewSelectedTags);
        emptyViewRecommendedTags = view.findViewById(R.id.emptyViewRecommendedTags);
        Log.e("allTagsListSize>", "" + getHomeActivity().allTagsList.size());
        // First open fetches tags, and the view setup then runs in onSuccess. Later opens copy the
        // lists saved by a previous submit and set up the views at once.
        if (getHomeActivity().isFeedAlreadyFiltered == false){
            getAllTagListApi();
        }else{
            // The saved recommended list already holds the "All" chip at index 0, because it was
            // saved after prepareRecommendedData inserted it. That is why the filtered branch
            // there does not insert it again.
            recommendTagsList.addAll(getHomeActivity().recommendFilteredTagsList);
            selectedTagsList.addAll(getHomeActivity().selectedFilteredList);
            prepareRecommendedData();
            prepareSelectedTagsScroll();
            setSearchFilter();
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For selected names a and b this yields "a,b"; a single tag gives just its name
                // with no comma.
                for (int i = 0; i < selectedTagsList.size(); i++) {
                    if (selectedTags.length() == 0) {
                        selectedTags = String.valueOf(selectedTagsList.get(i).name);
                    } else {
                        selectedTags = selectedTags + "," + selectedTagsList.get(i).name;
                    }
                }
                // Saves copies of both lists into the activity and sets the flag, so the next open
                // takes the restore branch.
                getHomeActivity().selectedFilteredList.clear();
                getHomeActivity().recommendFilteredTagsList.clear();
                getHomeActivity().recommendFilteredTagsList.addAll(recommendTagsList);
                getHomeActivity().selectedFilteredList.addAll(selectedTagsList);
                getHomeActivity().isFeedAlreadyFiltered = true;

                try {
                    // With DEFAULT flags, Android's Base64 output ends in a line break, and that
                    // text is what the feed receives.
                    String base64Filter = Base64.
                            encodeToString(selectedTags.getBytes("UTF-8"), Base64.DEFAULT);
                    // Clearing posts, returning to page 0 and clearing isLastPage make the feed
                    // load again from its first page with the new tags; isFilterApplied is static
                    // on the feed class.
                    homeFeedFragment.postList.clear();
                    homeFeedFragment.pageNo = 0;
                    homeFeedFragment.isLastPage = false;
                    homeFeedFragment.selectedTags = base64Filter;
                    HomeFeedFragment.isFilterApplied = true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                getFragmentManager().popBackStack();
            }
        });

    }

    //get all tags
    private void getAllTagListApi() {
        // The call object is kept so onSuccess can recognise this request's reply by identity.
        getAllTagListCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagListCall, this);
    }

    //selected tags horizontal list
    private void prepareSelectedTagsScroll() {
        // The activity helper supplies the layout manager, which is then turned horizontal so
        // selected tags scroll sideways.
        LinearLayoutManager linearLayoutManager = getHomeActivity().
                setRecyclerViewLayoutManager(getHomeActivity(), selectedTagsRv);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedTagsRv.setLayoutManager(linearLayoutManager);
        // Both branches behave the same: a non-empty list gets a fresh adapter and the row is
        // shown, and an empty list shows the empty view instead.
        if (getHomeActivity().isFeedAlreadyFiltered == false) {
            if (selectedTagsList.size() > 0) {
                emptyViewSelectedTags.setVisibility(View.GONE);
                selectedTagsRv.setVisibility(View.VISIBLE);
                // The adapter is given this fragment so that tapping a selected tag can call back
                // into itemClick.
                selectedTagsChipAdapter = new SelectedTagsChipAdapter(getHomeActivity(), selectedTagsList, this);
                selectedTagsRv.setAdapter(selectedTagsChipAdapter);
            } else {
                emptyViewSelectedTags.setVisibility(View.VISIBLE);
                selectedTagsRv.setVisibility(View.GONE);
            }
        } else {
            if (selectedTagsList.size() > 0) {
                emptyViewSelectedTags.setVisibility(View.GONE);
                selectedTagsRv.setVisibility(View.VISIBLE);
                selectedTagsChipAdapter = new SelectedTagsChipAdapter(getHomeActivity(), selectedTagsList, this);
                selectedTagsRv.setAdapter(selectedTagsChipAdapter);
            } else {
                emptyViewSelectedTags.setVisibility(View.VISIBLE);
                selectedTagsRv.setVisibility(View.GONE);
            }
        }
    }

    //Populate Recommended data
    private void prepareRecommendedData() {
        // Multi-select chips: checked chips use the app colour with white text, unchecked chips
        // use light grey with black text.
        config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.multi)
                .checkedChipColor(getResources().getColor(R.color.appColor))
                .checkedTextColor(Color.parseColor("#ffffff"))
                .uncheckedChipColor(Color.parseColor("#e0e5e8"))
                .useInsetPadding(true)
                .uncheckedTextColor(Color.parseColor("#000000"));
        chipCloud = new ChipCloud(getHomeActivity(), recommendedTagsFb, config);
        // The index i is the chip's position and is used directly as an index into
        // recommendTagsList.
        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int i, String labelName) {
                // A normal tag moves to the selected list and leaves the recommendations. If only
                // "All" then remains, the cloud is emptied; for example, [All, a] minus a leaves
                // [All], which is cleared.
                if (!recommendTagsList.get(i).name.equalsIgnoreCase(getString(R.string.all))) {
                    addTagInSelectedList(recommendTagsList.get(i).name, false);
                    recommendTagsList.remove(i);
                    if (recommendTagsList.size() == 1) {
                        recommendTagsList.clear();
                        chipCloud.deleteAllChips();
                    }
                } else {
                    // Tapping "All" moves every other tag to the selected list, then rebuilds the
                    // cloud from the now empty list, which shows the recommended empty view.
                    for (int m = 0; m < recommendTagsList.size(); m++) {
                        if (!recommendTagsList.get(m).name.equalsIgnoreCase(getString(R.string.all))) {
                            addTagInSelectedList(recommendTagsList.get(m).name, false);
                        }
                    }
                    recommendTagsList.clear();
                    chipCloud.deleteAllChips();
                    prepareRecommendedData();
                }
                selectedTagsChipAdapter.notifyDataSetChanged();
            }
        });
        if (getHomeActivity().isFeedAlreadyFiltered == false) {
            if (recommendTagsList.size() > 0) {
                emptyViewRecommendedTags.setVisibility(View.GONE);
                recommendedTagsFb.setVisibility(View.VISIBLE);
                // The "All" pseudo-tag has id 0 and is inserted in front only on the fetch path,
                // and only when the server recommended at least one tag.
                GetAllTagsResponse.Datum getTag = new GetAllTagsResponse().new Datum();
                getTag.name = getString(R.string.all);
                getTag.id = 0;
                recommendTagsList.add(0, getTag);
                chipCloud.addChips(recommendTagsList);
            } else {
                emptyViewRecommendedTags.setVisibility(View.VISIBLE);
                recommendedTagsFb.setVisibility(View.GONE);
            }
        }else {
            if (recommendTagsList.size() > 0) {
                emptyViewRecommendedTags.setVisibility(View.GONE);
                recommendedTagsFb.setVisibility(View.VISIBLE);
                chipCloud.addChips(recommendTagsList);
            } else {
                emptyViewRecommendedTags.setVisibility(View.VISIBLE);
                recommendedTagsFb.setVisibility(View.GONE);
            }

        }
    }

    //Search tag on the basis of search edt
    private void setSearchFilter() {
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Case-insensitive substring match over every tag the activity holds. Empty text
                // matches every tag, since any string contains "".
                List<GetAllTagsResponse.Datum> list = new ArrayList<GetAllTagsResponse.Datum>();
                for (int j = 0; j < getHomeActivity().allTagsList.size(); j++) {
                    if (getHomeActivity().allTagsList.get(j).name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        list.add(getHomeActivity().allTagsList.get(j));
                    }
                }
                // Threshold 1 lets the dropdown open after a single typed character.
                searchEdt.setThreshold(1);
                // A new adapter is built on every keystroke, holding only the matches for the
                // current text.
                SearchTagsAdapter searchTagsAdapter = new SearchTagsAdapter(getActivity(),
                        searchEdt,
                        android.R.layout.select_dialog_item,
                        list);
                searchEdt.setAdapter(searchTagsAdapter);
                searchTagsAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The completion has put the tapped tag's name into the field, and the watcher above
                // has already rebuilt the adapter for that text, so no index of it is the tapped one.
                String selectedChip = searchEdt.getText().toString();
                getHomeActivity().hideKeyBoardEdt(searchEdt);
                searchEdt.setText("");
                addNewSelectedTag(selectedChip, true);
            }
        });
    }

    //add new tag on search
    private void addNewSelectedTag(String selectedChip, boolean addTag) {
        // Rejects a name already in the selected list and shows the "already added" snack bar
        // instead. An empty list skips the check.
        if (selectedTagsList.size() > 0) {
            boolean flagToAddSearchTag = true;
            for (int i = 0; i < selectedTagsList.size(); i++) {
                // A tag counts as already present when an existing name is the same (case-sensitive).
                if (selectedTagsList.get(i).name.equals(selectedChip)) {
                    flagToAddSearchTag = false;
                    break;
                }
            }
            if (flagToAddSearchTag == true) {
                addTagInSelectedList(selectedChip, addTag);
            } else {
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
            }
        } else {
            addTagInSelectedList(selectedChip, addTag);
        }
    }

    //add tag in selected list
    private void addTagInSelectedList(String tag, boolean addTag) {
        // addTag is true only for tags picked through search. itemClick reads isEnteredTag to drop
        // such tags instead of returning them to the recommendations.
        GetAllTagsResponse.Datum getTag = new GetAllTagsResponse().new Datum();
        getTag.name = tag;
        if (addTag) {
            getTag.isEnteredTag = true;
        }
        // Duplicates are matched by exact, case-sensitive name; a duplicate is not added and the
        // snack bar is shown.
        if (selectedTagsList.size() > 0) {
            flagToAddSelectedChip = true;
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (selectedTagsList.get(i).name.equals(tag)) {
                    flagToAddSelectedChip = false;
                    break;
                }
            }
            if (flagToAddSelectedChip == true) {
                selectedTagsList.add(getTag);
            } else {
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
            }
        } else {
            selectedTagsList.add(getTag);
        }
        // The list is never empty after this point, so the selected row is rebuilt each time a tag
        // is handled here.
        if (selectedTagsList.size() != 0) {
            prepareSelectedTagsScroll();
        }
    }

    //add new Recommended Tag
    private void addTagInRecommendedList(String tag) {
        GetAllTagsResponse.Datum getTag = new GetAllTagsResponse().new Datum();
        getTag.name = tag;
        // A tag named like "All", compared without regard to case, goes back to index 0 with id 0,
        // so the chip order still starts with it.
        if (tag.equalsIgnoreCase(getString(R.string.all))) {
            getTag.id = 0;
            recommendTagsList.add(0, getTag);
        } else {
            recommendTagsList.add(getTag);
        }
    }

    //delete selected tag
    public void itemClick(int adapterPosition) {
        // Tags that came from recommendations return to the cloud, while tags entered through
        // search are simply removed.
        if (selectedTagsList.get(adapterPosition).isEnteredTag == false) {
            addTagInRecommendedList(selectedTagsList.get(adapterPosition).name);
        }
        selectedTagsList.remove(adapterPosition);
        // The cloud is emptied and filled again from the list so that chip indexes match list
        // indexes after the change.
        chipCloud.deleteAllChips();
        // When the returned tag is the list's only entry, "All" is put back in front; for example,
        // [] becomes [a] and then [All, a].
        if (recommendTagsList.size() == 1) {
            GetAllTagsResponse.Datum getTag = new GetAllTagsResponse().new Datum();
            getTag.name = getString(R.string.all);
            getTag.id = 0;
            recommendTagsList.add(0, getTag);
        }
        if (recommendTagsList.size() > 0) {
            emptyViewRecommendedTags.setVisibility(View.GONE);
            recommendedTagsFb.setVisibility(View.VISIBLE);
        }
        chipCloud.addChips(recommendTagsList);
        // With no selected tags left, the empty view replaces the row; otherwise the shared list
        // is redrawn through the existing adapter.
        if (selectedTagsList.size() == 0) {
            emptyViewSelectedTags.setVisibility(View.VISIBLE);
            selectedTagsRv.setVisibility(View.GONE);
        } else {
            selectedTagsChipAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSuccess(Call newCall, Object response) {
        if (newCall == getAllTagListCall) {
            Gson gson = new Gson();
            // The activity's full tag list is cleared before refilling, so repeated fetches do not
            // duplicate entries used by the search.
            getHomeActivity().allTagsList.clear();
            GetAllTagsResponse data = gson.fromJson(response.toString(), GetAllTagsResponse.class);
            // The full list feeds the search, and the recommended part feeds the chip cloud; all
            // three views are set up only once this reply has arrived.
            getHomeActivity().allTagsList.addAll(data.data);
            recommendTagsList.addAll(data.recommended);
            prepareRecommendedData();
            prepareSelectedTagsScroll();
            setSearchFilter();
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }

}
