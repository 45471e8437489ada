/*
 * A shared Gson model used by GetGroupDetailResponse.Data and GetEventsListResponse.Getevent, and
 * Serializable so lists of it can go into a Bundle.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A group member, or an invitee of a calendar event.
 */
public class Member implements Serializable {

    /**
     * The member's user id. Null when absent, so check before unboxing.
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
    @SerializedName("company")
    @Expose
    public List<Company> company = null;

}
