/*
 * Gson target for the reply after a send. chat uses the shared Chat type, so the sent message can
 * join the list in the same shape as the others.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to sending a chat message: the server's copy of the message.
 */
public class SingleMessageChatResponse {

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("chat")
    @Expose
    public Chat chat;
}
