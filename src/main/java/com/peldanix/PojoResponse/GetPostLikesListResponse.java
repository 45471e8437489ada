/*
 * Gson target for a post's likers. Each LikesDatum holds the liker's id and display fields.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users who liked a post.
 */
public class GetPostLikesListResponse {

    @SerializedName("likes_data")
    @Expose
    public List<LikesDatum> likesData = null;

    public class LikesDatum {

        /**
         * Null when absent, so check before unboxing.
         */
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
    }
}
