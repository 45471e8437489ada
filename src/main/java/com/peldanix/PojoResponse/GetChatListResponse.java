/*
 * Maps the chat list JSON onto Chatlist entries, each with an id, name, temp name, picture, chat
 * type, and the last message's type, text and time. Each entry also carries an online number and a
 * local delete-visibility flag that is not bound to JSON.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetChatListResponse implements Serializable
{

    @SerializedName("chatlist")
    @Expose
    public List<Chatlist> chatlist = null;



   public class Chatlist implements Serializable
    {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("temp_name")
        @Expose
        public String tempName;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("last_message_type")
        @Expose
        public String lastMessageType;
        @SerializedName("last_message")
        @Expose
        public String lastMessage;
        @SerializedName("chat_type")
        @Expose
        public String chatType;
        @SerializedName("last_message_time")
        @Expose
        public String lastMessageTime;
        /**
         * The online key is read into isUserOnline as an Integer, so it is null when the key is
         * missing.
         */
        @SerializedName("online")
        @Expose
        public Integer isUserOnline;

       /**
        * Package-private with public accessors; it starts false and has no annotations.
        */
       boolean isDeleteVisible;

       public boolean isDeleteVisible() {
           return isDeleteVisible;
       }

       public void setDeleteVisible(boolean deleteVisible) {
           isDeleteVisible = deleteVisible;
       }

   }

}
