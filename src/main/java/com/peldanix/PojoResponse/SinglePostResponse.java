/*
 * Gson-mapped reply for a single post: an integer status, a message and a Data object holding the
 * post. Fields are public and read directly. @Expose only matters when the Gson instance is built
 * to skip fields that lack it. Data reuses the User and UserCompany types nested in
 * GetAllPostsListResponse and the package-level Tag.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SinglePostResponse implements Serializable {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Inner class: Java serialization of a Data also writes its enclosing SinglePostResponse,
     * which must therefore stay Serializable.
     */
    public class Data implements Serializable{

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("language")
        @Expose
        public String language;
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * The post's status is a String here, while the outer status is an Integer.
         */
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("postlike")
        @Expose
        public Integer postlike;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("user")
        @Expose
        public GetAllPostsListResponse.User user;
        @SerializedName("total_likes")
        @Expose
        public Integer totalLikes;
        @SerializedName("total_comments")
        @Expose
        public Integer totalComments;
        /**
         * Typed List<Object>, so Gson fills attachment and comment with its generic maps, lists,
         * strings and numbers rather than typed objects. Both stay null when the key is absent.
         */
        @SerializedName("attachment")
        @Expose
        public List<Object> attachment = null;
        @SerializedName("comment")
        @Expose
        public List<Object> comment = null;
        @SerializedName("user_companies")
        @Expose
        public List<GetAllPostsListResponse.UserCompany> userCompanies = null;
        @SerializedName("tags")
        @Expose
        public List<Tag> tags = null;

    }

}
