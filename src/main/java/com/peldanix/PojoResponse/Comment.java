/*
 * Maps one comment from JSON through Gson: the author's id, name, type, job title and department,
 * the text, its creation time and the attached file paths.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    @Expose
    @SerializedName("file")
    public List<String> file = null;
    @Expose
    @SerializedName("user_id")
    public Integer userId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("user_type")
    public String userType;
    @Expose
    @SerializedName("comment")
    public String comment;
    @Expose
    @SerializedName("created_at")
    public String createdAt;

    /**
     * The Java name differs from the key: profile_picture is read into profileImage.
     */
    @Expose
    @SerializedName("profile_picture")
    public String profileImage;

    @Expose
    @SerializedName("jobtitle")
    public String jobtitle;

    @Expose
    @SerializedName("department")
    public String department;

}
