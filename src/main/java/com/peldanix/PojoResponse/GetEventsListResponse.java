/*
 * Gson target for the events list. Each Getevent carries its invitees as the shared Member type,
 * the same type group members use.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Calendar events. date ("yyyy-MM-dd") and time ("HH:mm") are UTC.
 */
public class GetEventsListResponse {

    /**
     * The JSON key is getevents, not data as in most other replies.
     */
    @SerializedName("getevents")
    @Expose
    public List<Getevent> getevents = null;

    public class Getevent {

        /**
         * date, a space, then time gives the "yyyy-MM-dd HH:mm" form that convertUTCToLocal in
         * BaseActivity turns into the local day.
         */
        @SerializedName("date")
        @Expose
        public String date;
        @SerializedName("time")
        @Expose
        public String time;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * The invited users.
         */
        @SerializedName("members")
        @Expose
        public List<Member> members = null;
    }
}
