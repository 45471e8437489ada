/*
 * Builds the member picker in one pass over the arguments. Friend objects at the selected
 * positions are flagged and copied into selectedUserList, and group members who are not in the
 * friend list are set aside in otherMembers. The full list, the filtered tempList and the chip
 * list share the same Datum objects, so a flag set through one is seen in all. Every change then
 * goes through refreshLists, which redraws both adapters and the count in the title. Save rebuilds
 * the member list as otherMembers followed by the picks, in pick order.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.AddParticipantAdapter;
import com.peldanix.adapters.SelectedParticipantAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Picks the members of a group being edited from the friend list ("friend_list"), starting with
 * the friends at the "selectedUsers" positions. Save hands the group's other "members" (the admin
 * and those who are not friends) and the picked friends back to EditGroupFragment as a List of
 * Member through refreshPreviousFragment and closes this screen.
 */
public class EditGroupParticipantsFragment extends BaseFragment implements ApiResponse {

    private View rootView;
    private RecyclerView userListRv, selectedUserListRv;
    private LinearLayout emptyView;
    private AddParticipantAdapter addParticipantAdapter;
    private SelectedParticipantAdapter selectedParticipantAdapter;
    /**
     * Full friend list from the arguments; it is never filtered, so it supplies the total shown in
     * the title.
     */
    private List<GetMyFriendListResponse.Datum> getFriendsList = new ArrayList<>();
    /**
     * What the participant list shows: it starts as all friends and is replaced on each search.
     */
    private List<GetMyFriendListResponse.Datum> tempList = new ArrayList<>();
    private List<GetMyFriendListResponse.Datum> selectedUserList = new ArrayList<>();
    /**
     * Members this screen cannot pick, so they are passed back unchanged.
     */
    private List<Member> otherMembers = new ArrayList<>();
    /**
     * Kept to tell the profile response apart from any other call that answers onSuccess.
     */
    private Call userProfileDataCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across back-stack returns (e.g. from a profile), so the picks survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_participant, container, false);
            initViews(rootView);
            getDataFromBundle();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on every view creation because the toolbar text view belongs to the activity and is
        // shared between screens; this makes Save act for this screen.
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the group has members 1 (admin), 5 and 9, the friends are 5 and 7, and
                // 5 is preselected, so otherMembers is {1, 9}. Picking 7 then saves {1, 9, 5, 7}.
                // A friend who was a member but has been unpicked is dropped.
                List<Member> members = new ArrayList<>(otherMembers);
                for (GetMyFriendListResponse.Datum datum : selectedUserList) {
                    Member member = new Member();
                    member.id = datum.id;
                    member.name = datum.name;
                    member.profilePicture = datum.profilePicture;
                    member.jobtitle = datum.jobtitle;
                    member.company = datum.company;
                    members.add(member);
                }
                // Hands the list back before popping, so the previous screen already has it when
                // it resumes.
                getHomeActivity().refreshPreviousFragment.refresh(members);
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        // Shown on start and hidden on pause, so Save appears only while this screen is in front.
        getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
        getHomeActivity().rightTextToolbarTv.setText(getString(R.string.save));
        getHomeActivity().rightTextToolbarTv.setTextColor(getResources().getColor(R.color.appColor));
        updateTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        userListRv = view.findViewById(R.id.completeUserListsRv);
        selectedUserListRv = view.findViewById(R.id.selectedParticipantForGroup);
        emptyView = view.findViewById(R.id.emptyView);
        EditText searchBarEdt = view.findViewById(R.id.edt_search_bar);
        searchBarEdt.setHint(getString(R.string.search_with_name));
        searchBarEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; an empty query matches every name because
                // contains("") is true.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs only once per cached view. Without arguments, every list stays empty and only the empty
     * view is shown.
     */
    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFriendsList = (List<GetMyFriendListResponse.Datum>) bundle.getSerializable("friend_list");
            List<Integer> selectedPositions = (List<Integer>) bundle.getSerializable("selectedUsers");
            for (Integer position : selectedPositions) {
                getFriendsList.get(position).setPositionSelected(true);
                selectedUserList.add(getFriendsList.get(position));
            }
            // Copied only after the flags are set, so the shown list starts with the preselected
            // friends already marked.
            tempList.addAll(getFriendsList);
            for (Member member : (List<Member>) bundle.getSerializable("members")) {
                boolean friend = false;
                for (GetMyFriendListResponse.Datum datum : getFriendsList) {
                    // A member counts as a friend when its id equals a friend's id.
                    if (datum.id.equals(member.id)) {
                        friend = true;
                        break;
                    }
                }
                if (!friend) {
                    otherMembers.add(member);
                }
            }
        }
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), userListRv);
        addParticipantAdapter = new AddParticipantAdapter(getHomeActivity(), getFriendsList, this);
        userListRv.setAdapter(addParticipantAdapter);
        // Emptiness is judged on the full list, so a search with no hits does not show the empty
        // view.
        emptyView.setVisibility(getFriendsList.isEmpty() ? View.VISIBLE : View.GONE);
        userListRv.setVisibility(getFriendsList.isEmpty() ? View.GONE : View.VISIBLE);

        selectedUserListRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        selectedParticipantAdapter = new SelectedParticipantAdapter(getHomeActivity(), selectedUserList, this);
        selectedUserListRv.setAdapter(selectedParticipantAdapter);
        refreshLists();
    }

    /**
     * Keeps the friends whose name contains the text, ignoring case.
     */
    private void filter(String text) {
        tempList = new ArrayList<>();
        for (GetMyFriendListResponse.Datum datum : getFriendsList) {
            // Case is folded on both sides, so "ann" matches "Joanna".
            if (datum.name.toLowerCase().contains(text.toLowerCase())) {
                tempList.add(datum);
            }
        }
        addParticipantAdapter.updateList(tempList);
    }

    private void updateTitle() {
        // Example: 2 picks among 10 friends gives the participants text followed by "(2/10)"; the
        // total ignores any search.
        getHomeActivity().toolbar.setTitle(getString(R.string.participants) + "(" + selectedUserList.size() + "/" + getFriendsList.size() + ")");
    }

    private void refreshLists() {
        addParticipantAdapter.notifyDataSetChanged();
        selectedParticipantAdapter.notifyDataSetChanged();
        // The chip row is hidden when nothing is picked.
        selectedUserListRv.setVisibility(selectedUserList.isEmpty() ? View.GONE : View.VISIBLE);
        updateTitle();
    }

    /**
     * position indexes the shown (filtered) list; the friend's pick is toggled.
     */
    public void selectUserClick(int position, boolean isSelected) {
        // isSelected is the state before the tap, so true removes the pick and false adds it.
        GetMyFriendListResponse.Datum datum = tempList.get(position);
        datum.setPositionSelected(!isSelected);
        if (isSelected) {
            // remove(Object) finds the same instance, because the picks hold the very objects of
            // the friend list.
            selectedUserList.remove(datum);
        } else {
            selectedUserList.add(datum);
        }
        refreshLists();
    }

    /**
     * position indexes selectedUserList (the chips).
     */
    public void deSelectUser(int position) {
        // remove(int) returns the removed friend, whose flag is cleared so its row in the list
        // shows as unpicked.
        selectedUserList.remove(position).setPositionSelected(false);
        refreshLists();
    }

    /**
     * position indexes the full friend list.
     */
    public void userProfileClick(int position) {
        userProfileDataCall = getHomeActivity().getUserDetailsApi(this, getFriendsList.get(position).id);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == userProfileDataCall) {
            // The response's string form is parsed as JSON into UserDataResponse, and only its
            // data is passed on.
            UserDataResponse userDataResponse = new Gson().fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
    }

    @Override
    public void onError(Call call, String response, ApiResponse apiResponse) {
    }
}
