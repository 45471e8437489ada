/*
 * Holds the group listing Gson reads from one response, split into three lists under the keys
 * joined, all and requested, plus a number telling whether the group limit is reached. Joined, All
 * and Requested declare the same ten fields under the same keys, so a change to the group JSON has
 * to be made in each of the three. Any list whose key is missing stays null.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllGroupsResponse implements Serializable {

    /**
     * Gson reads a number here; the field is null when the key is absent, so unboxing it without a
     * check throws.
     */
    @SerializedName("is_group_limit_reached")
    @Expose
    public Integer isGroupLimitReached;

    @SerializedName("joined")
    @Expose
    public List<Joined> joined=null;

    @SerializedName("all")
    @Expose
    public List<All> all = null;

    @SerializedName("requested")
    @Expose
    public List<Requested> requested = null;






    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * GetAllGroupsResponse.
     */
    public class Joined implements Serializable {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("admin")
        @Expose
        public String admin;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("temp_name")
        @Expose
        public String tempName;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("request")
        @Expose
        public Integer request;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        /**
         * Kept as a String while id and request are Integers, so parse it before doing arithmetic.
         */
        @SerializedName("member_count")
        @Expose
        public String memberCount;

    }

    public class All implements Serializable {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("admin")
        @Expose
        public String admin;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("temp_name")
        @Expose
        public String tempName;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("request")
        @Expose
        public Integer request;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("member_count")
        @Expose
        public String memberCount;

    }

    public class Requested implements Serializable {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("admin")
        @Expose
        public String admin;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("temp_name")
        @Expose
        public String tempName;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("request")
        @Expose
        public Integer request;
        @SerializedName("image")
        @Expose
        public String image;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("member_count")
        @Expose
        public String memberCount;

    }
}
