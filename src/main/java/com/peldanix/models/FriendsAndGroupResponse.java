/*
 * Gson target for the share picker, holding two independent lists: friends and groups. Each entry
 * also carries a client-side flag for whether the post was already sent to it. Either list stays
 * null when its key is missing from the reply.
 */
package com.peldanix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peldanix.PojoResponse.Company;

import java.util.List;

/**
 * The friends and groups a post can be shared with in a message.
 */
public class FriendsAndGroupResponse {

    /**
     * Null when the reply has no "friends" key, so callers must check it before use.
     */
    @SerializedName("friends")
    @Expose
    public List<Friend> friends = null;

    @SerializedName("groups")
    @Expose
    public List<Group> groups = null;

    public class Friend {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;
        /**
         * Each friend may list several companies. This field is null, not empty, when the key is
         * absent.
         */
        @SerializedName("company")
        @Expose
        public List<Company> company = null;

        /**
         * This field has none of the annotations the reply fields use. It is a primitive that
         * starts false on every parsed entry and is kept beside the server data.
         */
        public boolean isMessageAlreadySent;
    }

    public class Group {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * "PB" public, "PR" private.
         */
        @SerializedName("group_type")
        @Expose
        public String groupType;
        @SerializedName("image")
        @Expose
        public String image;

        /**
         * Same client-side flag as on Friend, kept separately for each group row.
         */
        public boolean isMessageAlreadySent;
    }
}
