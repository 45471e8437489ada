/*
 * Gson target for one group. The outer class and its inner Data and GroupAdmin are all
 * Serializable so the detail can travel in a Bundle. Serializing an inner-class instance also
 * writes its enclosing GetGroupDetailResponse, which is why the outer class implements
 * Serializable too. The user's standing comes twice: as the member_status text here and as the
 * numeric request inside Data.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One group with its members and join requests. member_status is "joined" when the user is in it.
 */
public class GetGroupDetailResponse implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Compare with equals, since it is a String and null when the key is absent.
     */
    @SerializedName("member_status")
    @Expose
    public String member_status;

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data implements Serializable {

        /**
         * Null when the key is absent, so check before unboxing it to an int.
         */
        @SerializedName("id")
        @Expose
        public Integer id;
        /**
         * The admin's user id.
         */
        @SerializedName("admin")
        @Expose
        public String admin;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * Shown instead of name when a private group has no name.
         */
        @SerializedName("temp_name")
        @Expose
        public String tempName;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("category")
        @Expose
        public String category;
        @SerializedName("image")
        @Expose
        public String image;
        /**
         * The count comes as a String and must be parsed before any arithmetic.
         */
        @SerializedName("member_count")
        @Expose
        public String membersCount;
        /**
         * The user's standing: 0 none, 1 requested, 2 joined, 3 admin.
         */
        @SerializedName("request")
        @Expose
        public Integer request;
        /**
         * Null when the reply has no group_admin object.
         */
        @SerializedName("group_admin")
        @Expose
        public GroupAdmin groupAdmin;
        /**
         * Null, not empty, when the key is absent. AcceptGroupRequestResponse fills this same
         * field.
         */
        @SerializedName("members")
        @Expose
        public List<Member> members = null;
        @SerializedName("member_request")
        @Expose
        public List<MemberRequest> memberRequest = null;
        @SerializedName("tag_id")
        @Expose
        public List<Tag> tagId = null;
    }

    /**
     * Holds only the admin's display data. The admin's id is the admin string in Data.
     */
    public class GroupAdmin implements Serializable {

        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
    }
}
