/*
 * Maps one chat message from JSON through Gson: sender and receiver ids, chat and message types,
 * text or a file with its size, duration and thumbnail, and timestamps. reply_to holds an id, and
 * reply_to_chat holds a nested ReplyToChat object with much the same fields. That nesting goes
 * only one level deep, since ReplyToChat has no reply_to_chat field of its own. Apart from the
 * JSON, each instance keeps an isItemSelected flag for local selection state.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chat implements Serializable
{

    @Expose
    @SerializedName("chat_type")
    public String chatType;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
    @Expose
    @SerializedName("delete_status")
    public String deleteStatus;
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("file")
    public String file;
    @Expose
    @SerializedName("file_height")
    public Integer fileHeight;
    @Expose
    @SerializedName("file_width")
    public Integer fileWidth;
    /**
     * Typed as Object, so Gson stores whatever the JSON holds: a number arrives as a Double (5
     * becomes 5.0), a string as a String, and null as null.
     */
    @Expose
    @SerializedName("group_id")
    public Object groupId;
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("message_type")
    public String messageType;
    @Expose
    @SerializedName("receiver_id")
    public Integer receiverId;
    @Expose
    @SerializedName("reply_to")
    public Integer replyTo;
    @Expose
    @SerializedName("reply_to_chat")
    public ReplyToChat replyToChat;
    @Expose
    @SerializedName("sender_id")
    public Integer senderId;
    /**
     * Unlike the matching ReplyToChat fields, these two keep their snake_case JSON names in Java.
     */
    @Expose
    @SerializedName("sender_image")
    public String sender_image;
    @Expose
    @SerializedName("sender_name")
    public String sender_name;
    @Expose
    @SerializedName("thumbnail")
    public String thumbnail;
    @Expose
    @SerializedName("updated_at")
    public String updatedAt;


    public boolean isItemSelected() {
        return isItemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        isItemSelected = itemSelected;
    }

    public boolean isItemSelected=false;

    public class ReplyToChat implements Serializable
    {

        @SerializedName("chat_type")
        @Expose
        public String chatType;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("delete_status")
        @Expose
        public String deleteStatus;
        /**
         * Object here while Chat.duration is a String, so a quoted duration arrives as a String
         * and a bare number as a Double.
         */
        @SerializedName("duration")
        @Expose
        public Object duration;
        @SerializedName("file")
        @Expose
        public String file;
        @SerializedName("file_height")
        @Expose
        public Integer fileHeight;
        @SerializedName("file_width")
        @Expose
        public Integer fileWidth;
        @SerializedName("group_id")
        @Expose
        public Object groupId;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("message_type")
        @Expose
        public String messageType;
        @SerializedName("receiver_id")
        @Expose
        public Integer receiverId;
        @SerializedName("reply_to")
        @Expose
        public Integer replyTo;
        @SerializedName("sender_id")
        @Expose
        public Integer senderId;
        @SerializedName("sender_image")
        @Expose
        public String senderImage;
        @SerializedName("sender_name")
        @Expose
        public String senderName;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("thumbnail")
        @Expose
        public String thumbnail;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

    }
}
