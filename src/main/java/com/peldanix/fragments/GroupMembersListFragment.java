/*
 * Turns a tap on a member into a user details request. When that request answers, it opens the
 * profile with the returned data under "user_data".
 */
package com.peldanix.fragments;

import android.os.Bundle;

import com.peldanix.PojoResponse.Member;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;

/**
 * The members of a group ("groupMembers" argument). A tapped member's profile opens.
 */
public class GroupMembersListFragment extends BaseFragment implements ApiResponse {

    private Call userProfileCall;

    public void itemClick(int position) {
        // Read from the arguments on every tap; position indexes this list.
        List<Member> members = (List<Member>) getArguments().getSerializable("groupMembers");
        userProfileCall = getHomeActivity().getUserDetailsApi(this, members.get(position).id);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        // Matched by identity, so answers to any other call are ignored.
        if (call == userProfileCall) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", new Gson().fromJson(response.toString(), UserDataResponse.class).data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
    }

    @Override
    public void onError(Call call, String response, ApiResponse apiResponse) {
    }
}
