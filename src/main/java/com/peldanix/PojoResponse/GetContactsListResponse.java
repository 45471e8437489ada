/*
 * Maps a contacts list from JSON onto Contact entries, each with a user id, name, type,
 * department, job title, picture, a request value and an online number.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetContactsListResponse implements Serializable

{

    @SerializedName("contacts")
    @Expose
    public List<Contact> contacts = null;

  public class Contact implements Serializable

    {

        @SerializedName("user_id")
        @Expose
        public Integer userId;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("user_type")
        @Expose
        public String userType;

        @SerializedName("department")
        @Expose
        public String department;

        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;

        /**
         * request is a String here, whereas the group classes hold request as an Integer.
         */
        @SerializedName("request")
        @Expose
        public String request;

        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;

        /**
         * The online key maps to isUserOnline, an Integer that is null when the key is missing.
         */
        @SerializedName("online")
        @Expose
        public Integer isUserOnline;

  }



}
