/*
 * Holds posts read by Gson, either as a list under the posts key or as one post under the data
 * key, so a caller reads whichever field its response fills and finds the other null. Each Post
 * carries its author as a User, its attachments, comments, tags, author companies, share details,
 * and like and comment counts. Post also keeps two fields with no JSON binding,
 * isPostDescTranslated and translatedText, for a translated description kept beside the received
 * one.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAllPostsListResponse implements Serializable

{
    public int status;




    @SerializedName("posts")
    @Expose
    public List<Post> posts = null;


    /**
     * Null when the response has no data key; this field and the posts list are independent, and
     * either, both or neither may be filled.
     */
    @SerializedName("data")
    @Expose
    public Post  post=null;

    public class Post implements Serializable

    {

        @SerializedName("attachment")
        @Expose
        public List<Attachment> attachment = null;

        @SerializedName("user")
        @Expose
        public User user;

        @SerializedName("comment")
        @Expose
        public List<Comment> comment = null;

        @SerializedName("share")
        @Expose
        public String share;

        @SerializedName("id")
        @Expose
        public Integer id;

        @SerializedName("user_id")
        @Expose
        public Integer userId;

        /**
         * share_id is a String and keeps its snake_case name in Java, while id and userId are
         * Integers.
         */
        @SerializedName("share_id")
        @Expose
        public String share_id;

        @SerializedName("description")
        @Expose
        public String description;


        @SerializedName("share_des")
        @Expose
        public String shareDesc;



        @SerializedName("status")
        @Expose
        public String status;

        @SerializedName("created_at")
        @Expose
        public String createdAt;

        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

        @SerializedName("total_likes")
        @Expose
        public Integer totalLikes;

        @SerializedName("total_comments")
        @Expose
        public Integer totalComments;

        @SerializedName("postlike")
        @Expose
        public Integer postlike;

        @SerializedName("language")
        @Expose
        public String language;

        public boolean isPostDescTranslated=false;


        public String  translatedText;

        /**
         * UserCompany has the same three fields as the top-level Company class but is a separate
         * type, so values cannot be assigned from one to the other.
         */
        @SerializedName("user_companies")
        @Expose
        public List<UserCompany> userCompanies;


        @SerializedName("tags")
        @Expose
        public List<Tag> tags;

        @SerializedName("share_user_detail")
        @Expose
        public ShareUserDetail shareUserDetail;

    }
    public class User  implements Serializable

    {

        @SerializedName("id")
        @Expose
        public Integer id;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;

        @SerializedName("dob")
        @Expose
        public String dob;

        @SerializedName("phone_number")
        @Expose
        public String phoneNumber;

        @SerializedName("email")
        @Expose
        public String email;

        @SerializedName("deviceId")
        @Expose
        public String deviceId;

        @SerializedName("deviceType")
        @Expose
        public String deviceType;

        @SerializedName("loginToken")
        @Expose
        public String loginToken;

        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("app_version")
        @Expose
        public String appVersion;

        @SerializedName("bio")
        @Expose
        public String bio;

        @SerializedName("status")
        @Expose
        public String status;

        @SerializedName("address1")
        @Expose
        public String address1;

        @SerializedName("address2")
        @Expose
        public String address2;

        @SerializedName("zip_code")
        @Expose
        public String zipCode;

        @SerializedName("reset_token")
        @Expose
        public String resetToken;

        @SerializedName("created_at")
        @Expose
        public String createdAt;

        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

        @SerializedName("division")
        @Expose
        public String division;

        @SerializedName("department")
        @Expose
        public String department;

        @SerializedName("store")
        @Expose
        public String store;

        @SerializedName("notification")
        @Expose
        public String notification;

        @SerializedName("language_id")
        @Expose
        public Integer languageId;

        /**
         * A list of the top-level Company type, null when the key is missing.
         */
        @SerializedName("company")
        @Expose
        public List<Company> company = null;

        @SerializedName("recruitment_date")
        @Expose
        public String recruitmentDate;

        @SerializedName("name_date")
        @Expose
        public String nameDate;

        /**
         * The "" initializer does not survive a JSON null, which Gson writes into the field, so
         * read the value through getJobtitle.
         */
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle = "";

        /**
         * Returns jobtitle, or "" when it is null, so callers can concatenate or compare without a
         * null check; the setter stores any value, null included.
         */
        public String getJobtitle() {

            if(jobtitle==null) return "";
            return jobtitle;
        }

        public void setJobtitle(String jobtitle) {
            this.jobtitle = jobtitle;
        }
    }
    public  class UserCompany implements Serializable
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

    }

    public  class ShareUserDetail implements Serializable
    {


        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;

    }



}
