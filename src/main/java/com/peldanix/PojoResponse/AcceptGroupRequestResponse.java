/*
 * Holds the reply as Gson fills it. data reuses the inner Data type of GetGroupDetailResponse, so
 * the lists arrive in the same shape as a full group detail.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to accepting or rejecting a join request: the status sent and the group's lists after it.
 */
public class AcceptGroupRequestResponse {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * Only members and member_request are filled.
     */
    @SerializedName("data")
    @Expose
    public GetGroupDetailResponse.Data data;
}
