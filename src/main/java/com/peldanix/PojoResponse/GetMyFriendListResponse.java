/*
 * Gson target for the friend list. The whole response and its inner Datum can be put into a
 * Bundle, and each Datum also keeps a UI-only selection flag for the participant picker.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The user's friends, with the count of friend requests waiting for them. Lists of Datum travel in
 * Bundles, and Datum is an inner class, so both are Serializable.
 */
public class GetMyFriendListResponse implements Serializable {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    /**
     * An int, so a missing key reads as 0, the same as no pending requests.
     */
    @SerializedName("requestCount")
    @Expose
    public int requestCount;

    /**
     * 1 when the user may create another group.
     */
    @SerializedName("is_group_limit_reached")
    @Expose
    public int is_group_limit_reached;

    public class Datum implements Serializable {

        /**
         * Null when absent, so check before unboxing.
         */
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
         * Null when the key is absent. Company's fields are defined in its own class.
         */
        @SerializedName("company")
        @Expose
        public List<Company> company = null;

        /**
         * Ticked in the participant picker.
         */
        private boolean positionSelected;

        public boolean isPositionSelected() {
            return positionSelected;
        }

        /**
         * Changes only this friend's flag and leaves the others as they are.
         */
        public void setPositionSelected(boolean positionSelected) {
            this.positionSelected = positionSelected;
        }
    }
}
