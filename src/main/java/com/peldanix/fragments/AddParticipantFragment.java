/*
 * Lets the user pick friends for a new group from a list passed in the arguments, then hands the
 * picks to CreateGroupFragment when the toolbar's right-hand text is tapped. The full list
 * getFriendsList and the filtered list tempList are filled from the same Datum objects, and a pick
 * is recorded by flagging the full-list entry found by id. selectedUserList collects the picked
 * entries and feeds the horizontal strip above the main list. The adapters call back into
 * selectUserClick, deSelectUser and userProfileClick, and each selection callback updates the
 * flags, the picked list, the toolbar count and both adapters. A tap on a profile starts a
 * user-details request whose reply arrives in onSuccess and opens that profile.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.AddParticipantAdapter;
import com.peldanix.adapters.SelectedParticipantAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.models.AddParticpantModel;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AddParticipantFragment extends BaseFragment implements ApiResponse {
    private EditText searchBarEdt;
    private RecyclerView userListRv;
    private RecyclerView selectedUserListRv;
    private SelectedParticipantAdapter selectedParticipantAdapter;
    private AddParticipantAdapter addParticipantAdapter;

    private View rootView;
    /**
     * Kept so onSuccess can tell the user-details reply apart from any other call answered through
     * this fragment.
     */
    private Call userProfileDataCall;

    private List<GetMyFriendListResponse.Datum> selectedUserList = new ArrayList<>();
    private List<AddParticpantModel> addParticpantModels = new ArrayList<>();
    private List<GetMyFriendListResponse.Datum> getFriendsList = new ArrayList<>();
    /**
     * Becomes true only when the arguments carry isPrivateGroup; it is then passed on to
     * CreateGroupFragment.
     */
    private Boolean isPrivateGroup = false;

    private LinearLayout emptyView;
    /**
     * Starts as a copy of the full list and is replaced by each filter run; selectUserClick
     * positions index this list.
     */
    private List<GetMyFriendListResponse.Datum> tempList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, view setup and reading the arguments run only on the first call; later calls,
        // such as on return from the back stack, give back the same view with the lists and
        // selections still held in the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_participant, container, false);
            initViews(rootView);
            // Must follow initViews, because prepareData and prepareSelectedUserListData use the
            // RecyclerViews and emptyView found there.
            getDataFromBundle();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar text view belongs to the activity and is shared by screens; setting the
        // listener here replaces whatever listener another screen left on it.
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedUserList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // selectedUserList is never reassigned, so it is always the ArrayList from its
                    // initializer, which is Serializable.
                    bundle.putSerializable("friend_list", (Serializable) selectedUserList);
                    // total is the size of the full friend list, so 3 picks out of 10 friends send
                    // a friend_list of 3 entries and a total of 10.
                    bundle.putInt("total",   getFriendsList.size());
                    if (isPrivateGroup) {
                        bundle.putBoolean("isPrivateGroup", true);
                    }
                    Fragment fragment = new CreateGroupFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragment.setArguments(bundle);
                    // The replaced fragment goes on the back stack, so pressing back returns here
                    // with its kept view.
                    fragmentTransaction.replace(R.id.homeContainerFl, fragment, "add_participant").addToBackStack("add_participant").commit();
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.please_select_users_to_create_group));
                }
            }
        });
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the arguments exist they must carry friend_list; the list read here replaces
            // the empty initial list.
            getFriendsList = (List<GetMyFriendListResponse.Datum>) bundle.getSerializable("friend_list");
            tempList.addAll(getFriendsList);
            prepareData();
            prepareSelectedUserListData();
            if (bundle.containsKey("isPrivateGroup")) {
                isPrivateGroup = bundle.getBoolean("isPrivateGroup");
            }
        }
    }

    /**
     * Case-insensitive substring match on name: "an" keeps both "Anna" and "Ryan", and empty text
     * keeps everyone.
     */
    void filter(String text) {
        tempList = new ArrayList<>();
        for (GetMyFriendListResponse.Datum d : getFriendsList) {
            if (d.name.toLowerCase().contains(text.toLowerCase())) {
                tempList.add(d);
            }
        }

        // The adapter is only created when the full list has entries (see prepareData), so this
        // check keeps the update from running without one.
        if (!getFriendsList.isEmpty()) {
            addParticipantAdapter.updateList(tempList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
        getHomeActivity().rightTextToolbarTv.setText(getString(R.string.next));
        getHomeActivity().rightTextToolbarTv.setTextColor(getResources().getColor(R.color.appColor));
        try {
            // The title shows picked over total, for example (2/10) after two picks out of ten
            // friends.
            getHomeActivity().toolbar.setTitle(getString(R.string.add_participants) + "(" + selectedUserList.size() + "/" + getFriendsList.size() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the Next text when this screen pauses so other screens do not show it; onStart
        // shows it again.
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);

    }

    private void initViews(View view) {
        userListRv = view.findViewById(R.id.completeUserListsRv);
        selectedUserListRv = view.findViewById(R.id.selectedParticipantForGroup);
        searchBarEdt = view.findViewById(R.id.edt_search_bar);
        emptyView = view.findViewById(R.id.emptyView);

        // The strip of picked friends stays hidden until checkIfAnyUserSelected sees at least one
        // pick.
        selectedUserListRv.setVisibility(View.GONE);
        searchBarEdt.setHint(getString(R.string.search_with_name));
        // Every text change runs filter on the whole current text.
        searchBarEdt.addTextChangedListener(new AddParticipantFragment.SearchData(searchBarEdt.getText().toString()));
        searchBarEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since the list is already filtered as
                // the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getHomeActivity().hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    public class SearchData implements TextWatcher {
        String searchData;

        public SearchData(String searchData) {
            this.searchData = searchData;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each change refilters from the full list, so deleting characters widens the result
            // again.
            filter(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * position indexes the full friend list, not the filtered one.
     */
    public void userProfileClick(int position) {
        // The returned Call is stored so onSuccess can match the reply to this request.
        userProfileDataCall = getHomeActivity().getUserDetailsApi(this, getFriendsList.get(position).id);
    }


    private void prepareSelectedUserListData() {
        LinearLayoutManager linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedUserListRv);
        // The picked friends are shown in a single horizontal row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedUserListRv.setLayoutManager(linearLayoutManager);
        // The selection callbacks change selectedUserList and then call notifyDataSetChanged on
        // this adapter.
        selectedParticipantAdapter = new SelectedParticipantAdapter(getHomeActivity(), selectedUserList, this);
        selectedUserListRv.setAdapter(selectedParticipantAdapter);

    }

    private void prepareData() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), userListRv);
        // With an empty friend list no adapter is made and the empty view is shown in place of the
        // list.
        if (getFriendsList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            userListRv.setVisibility(View.VISIBLE);
            addParticipantAdapter = new AddParticipantAdapter(getHomeActivity(), getFriendsList, this);
            userListRv.setAdapter(addParticipantAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            userListRv.setVisibility(View.GONE);
        }
    }

    public void checkIfAnyUserSelected(List<GetMyFriendListResponse.Datum> participants) {
        if (participants.size() > 0) {
            selectedUserListRv.setVisibility(View.VISIBLE);
        } else {
            selectedUserListRv.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes tempList, the currently filtered list. The friend is found by id in the full
     * list and their selection is toggled. selectedUserList holds the same Datum instance that
     * gets flagged.
     */
    public void selectUserClick(int position, boolean isSelected) {

        // Trace: after a search for "an", tempList is [Anna id 7, Ryan id 3]; tapping position 1
        // finds id 3 in the full list, then flags and appends it if unflagged, or unflags it and
        // drops the id 3 entry from selectedUserList.
        if (tempList.size() > 0) {
            for (int i = 0; i < getFriendsList.size(); i++) {
                // ids are compared with equals, so they match by value, not by object identity.
                if (tempList.get(position).id.equals(getFriendsList.get(i).id)) {
                    if (!getFriendsList.get(i).isPositionSelected()) {
                        getFriendsList.get(i).setPositionSelected(true);
                        selectedUserList.add(getFriendsList.get(i));
                        break;
                    } else {
                        getFriendsList.get(i).setPositionSelected(false);
                        // The entry is removed by id, since its position in selectedUserList
                        // differs from position.
                        int idToRemove = tempList.get(position).id;
                        for (int j = 0; j < selectedUserList.size(); j++) {
                            if (selectedUserList.get(j).id.equals(idToRemove)) {
                                selectedUserList.remove(j);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Refreshes the same picked/total title that onStart sets.
        getmToolbar().setTitle(getString(R.string.add_participants) + "(" + selectedUserList.size() + "/" + getFriendsList.size() + ")");
        // The main list redraws so the changed selection flag shows on its row.
        addParticipantAdapter.notifyDataSetChanged();
        checkIfAnyUserSelected(selectedUserList);
        selectedParticipantAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes selectedUserList. Its id is read in the loop, so the removal below has to
     * come after the loop.
     */
    public void deSelectUser(int position) {
        // The loop does not stop at the first match, so every full-list entry with that id is
        // unflagged.
        for (int i = 0; i < getFriendsList.size(); i++) {
            if (selectedUserList.get(position).id.equals(getFriendsList.get(i).id)) {
                getFriendsList.get(i).setPositionSelected(false);
            }
        }
        checkIfAnyUserSelected(selectedUserList);
        addParticipantAdapter.notifyDataSetChanged();
        selectedUserList.remove(position);
        selectedParticipantAdapter.notifyDataSetChanged();
        // With one pick removed out of 3, the title goes from (3/10) to (2/10).
        getmToolbar().setTitle(getString(R.string.add_participants) + "(" + selectedUserList.size() + "/" + getFriendsList.size() + ")");
    }

    @Override
    public void onError(Call call, String message, ApiResponse apiResponse) {

    }

    @Override
    public void onSuccess(Call call, Object object) {
        // Replies to other calls are ignored; the user-details reply text is parsed with Gson and
        // its data passed on as user_data.
        if (call == userProfileDataCall) {
            Gson gson = new Gson();
            UserDataResponse userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
    }
}
