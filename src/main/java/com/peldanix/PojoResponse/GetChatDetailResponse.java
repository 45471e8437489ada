/*
 * Gathers one chat's detail from a response: its messages as Chat entries, its members, a temp
 * name and an online number. The data field is read from the group key into a
 * GetGroupDetailResponse.Data object.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetChatDetailResponse implements Serializable
{

    @SerializedName("group")
    @Expose
    public GetGroupDetailResponse.Data data;

    @SerializedName("chatdetail")
    @Expose
    public List<Chat> chatdetail = null;
    @SerializedName("members")
    @Expose
    public List<Member> members = null;
    @SerializedName("temp_name")
    @Expose
    public String tempName;
    @SerializedName("online")
    @Expose
    public Integer online;



}
