/*
 * Maps a response with a message string and a member_request list of MemberRequest entries, which
 * is null when that key is absent.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllRequestsResponse implements Serializable
{

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("member_request")
    @Expose
    public List<MemberRequest> memberRequest = null;

}
