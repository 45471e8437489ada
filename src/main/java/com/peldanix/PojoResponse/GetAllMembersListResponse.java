/*
 * Maps a response holding a message string and a members list of Member entries; the list is null
 * if its key is absent.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllMembersListResponse implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("members")
    @Expose
    public List<Member> members = null;

}
