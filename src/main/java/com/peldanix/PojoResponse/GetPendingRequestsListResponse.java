/*
 * Gson target for the received friend requests. It has one list of Datum holding the sender's
 * display fields.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The friend requests the user received; userId is the sender.
 */
public class GetPendingRequestsListResponse {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Datum {

        /**
         * The requester's id, and null when absent, so check before unboxing.
         */
        @SerializedName("user_id")
        @Expose
        public Integer userId;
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
         * Null, not empty, when the key is absent.
         */
        @SerializedName("company")
        @Expose
        public List<Company> company = null;
    }
}
