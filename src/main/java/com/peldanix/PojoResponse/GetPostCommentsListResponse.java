/*
 * Gson target for one post's comments, with the ownership flag myPost beside the list.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The comments on a post, oldest first. my_post is 1 when the post is the user's own, which lets
 * them delete any comment.
 */
public class GetPostCommentsListResponse {

    /**
     * An int, so a missing key reads as 0 and is treated the same as a post that is not the
     * user's.
     */
    @SerializedName("my_post")
    @Expose
    public int myPost;

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Datum {

        /**
         * An Integer, so List.remove(commentId) removes the id rather than an index.
         */
        @SerializedName("id")
        @Expose
        public Integer commentId;
        /**
         * The author's id. Null when absent, so check before unboxing.
         */
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("comment")
        @Expose
        public String comment;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("profile_picture")
        @Expose
        public String profileImage;
        /**
         * A server time. convertDateToRelativeTime in BaseActivity can turn it into relative text.
         */
        @SerializedName("created_at")
        @Expose
        public String created_at;
        /**
         * URLs of the attached files.
         */
        @SerializedName("file")
        @Expose
        public List<String> file = null;
    }
}
