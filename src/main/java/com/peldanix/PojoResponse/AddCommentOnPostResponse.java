/*
 * Holds the reply Gson builds from the JSON of an add-comment call: a message string and a data
 * object describing the new comment, with its author's id, name, type, picture, job title and
 * department, its attached file paths, and a latestcomments list of Comment entries.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddCommentOnPostResponse implements Serializable {

    @Expose
    @SerializedName("data")
    public Data data;
    @Expose
    @SerializedName("message")
    public String message;

    public   class Data implements Serializable{

        @Expose
        @SerializedName("file")
        public List<String> file = null;
        /**
         * Null when the key is missing rather than an empty list, so check before iterating.
         */
        @Expose
        @SerializedName("latestcomments")
        public List<Comment> latestcomments = null;
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("user_id")
        public Integer userId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("user_type")
        public String userType;
        @Expose
        @SerializedName("comment")
        public String comment;
        @Expose
        @SerializedName("created_at")
        public String createdAt;
        @Expose
        @SerializedName("profile_picture")
        public String profilePicture;
        @Expose
        @SerializedName("jobtitle")
        public String jobtitle;
        @Expose
        @SerializedName("department")
        public String department;

    }

}
