/*
 * Maps a company list response onto Gson-filled fields, each company holding an id, name, email,
 * two address lines, a bio and a profile picture.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCompanyListResponse implements Serializable
{

    /**
     * Inside this file Company resolves to the nested class below, not the package's top-level
     * Company, so the list holds the richer nested type.
     */
    @SerializedName("company")
    @Expose
    public List<Company> company = null;

    public   class Company implements Serializable
    {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("email")
        @Expose
        public String email;

        @SerializedName("address1")
        @Expose
        public String address1;
        @SerializedName("address2")
        @Expose
        public String address2;
        @SerializedName("bio")
        @Expose
        public String bio;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;

    }

}
