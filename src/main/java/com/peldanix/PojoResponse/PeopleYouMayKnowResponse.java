/*
 * Gson target for one page of suggestions. Each Datum carries a text request status that decides
 * how the person is offered.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of suggested people. request is the friendship status label ("", "Friend",
 * "Request Sent", "Request Received").
 */
public class PeopleYouMayKnowResponse {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Datum {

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
        @SerializedName("company")
        @Expose
        public List<Company> company = null;
        /**
         * Compare with equals against the status labels, since it is a String and may be null when
         * the key is absent.
         */
        @SerializedName("request")
        @Expose
        public String request;
    }
}
