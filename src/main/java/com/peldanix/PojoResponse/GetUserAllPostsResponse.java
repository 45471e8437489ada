/*
 * Reuses UserDataResponse.Post, so profile screens can show these posts without converting them.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a user's posts, in the post shape of a user profile.
 */
public class GetUserAllPostsResponse {

    @SerializedName("posts")
    @Expose
    public List<UserDataResponse.Post> posts = null;
}
