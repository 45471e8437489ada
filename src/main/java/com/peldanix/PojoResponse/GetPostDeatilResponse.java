/*
 * Gson target for one post. Its author uses GetAllPostsListResponse.User, so the detail and list
 * screens share one author type. Attachments, comments and tags are lists of the shared
 * Attachment, Comment and Tag types.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One post with its author, attachments, comments and tags. Data travels in Bundles, and it is an
 * inner class, so both are Serializable.
 */
public class GetPostDeatilResponse implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data implements Serializable {

        @SerializedName("id")
        @Expose
        public Integer id;
        /**
         * The same User type the post list uses, so the author can be shown with the same code.
         */
        @SerializedName("user")
        @Expose
        public GetAllPostsListResponse.User user;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("language")
        @Expose
        public String language;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        /**
         * The counts are Integer and null when absent, so check before unboxing.
         */
        @SerializedName("total_likes")
        @Expose
        public Integer totalLikes;
        @SerializedName("total_comments")
        @Expose
        public Integer totalComments;
        /**
         * 1 when the user liked the post.
         */
        @SerializedName("postlike")
        @Expose
        public Integer postlike;
        /**
         * All three lists stay null, not empty, when their keys are absent.
         */
        @SerializedName("attachment")
        @Expose
        public List<Attachment> attachment = null;
        @SerializedName("comment")
        @Expose
        public List<Comment> comment = null;
        @SerializedName("tags")
        @Expose
        public List<Tag> tags = null;
    }
}
