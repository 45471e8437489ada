/*
 * Gson-mapped reply for a user's profile view: a message, a Data payload and an
 * is_group_limit_reached value. Data ties together the Profile, a set of counters, a request
 * string, and lists of Post, Friend, Company and Tag. Each Post holds Attachment entries and each
 * Friend holds its own Company list. All nested types are inner classes, so Java serialization of
 * any of them also writes the enclosing UserDataResponse. Dates stay unparsed strings, and every
 * list starts null.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserDataResponse implements Serializable {

    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Kept as the raw Integer from the JSON. It is null when the key is absent and is not
     * interpreted in this class.
     */
    @SerializedName("is_group_limit_reached")
    @Expose
    public Integer is_group_limit_reached;

    /**
     * One media item of a Post. file and thumbnail are strings as sent, and nothing here checks
     * that either is set.
     */
    public class Attachment implements Serializable{

        @SerializedName("file")
        @Expose
        public String file;
        @SerializedName("thumbnail")
        @Expose
        public String thumbnail;

    }

    /**
     * Company entry, used both in Data.company and inside each Friend. It shares most fields with
     * Profile and Friend, but it alone adds password and remember_token, and it lacks birth_date
     * and request.
     */
    public class Company implements Serializable{

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("loginToken")
        @Expose
        public String loginToken;
        @SerializedName("password")
        @Expose
        public String password;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("deviceId")
        @Expose
        public String deviceId;
        @SerializedName("deviceType")
        @Expose
        public String deviceType;
        @SerializedName("app_version")
        @Expose
        public String appVersion;
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;
        @SerializedName("store")
        @Expose
        public String store;
        @SerializedName("division")
        @Expose
        public String division;
        @SerializedName("department")
        @Expose
        public String department;
        @SerializedName("address1")
        @Expose
        public String address1;
        @SerializedName("address2")
        @Expose
        public String address2;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("recruitment_date")
        @Expose
        public String recruitmentDate;
        @SerializedName("name_date")
        @Expose
        public String nameDate;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("bio")
        @Expose
        public String bio;
        @SerializedName("phone_number")
        @Expose
        public String phoneNumber;
        @SerializedName("zip_code")
        @Expose
        public String zipCode;
        @SerializedName("notification")
        @Expose
        public String notification;
        @SerializedName("reset_token")
        @Expose
        public String resetToken;
        @SerializedName("remember_token")
        @Expose
        public String rememberToken;
        /**
         * language_id is the only numeric field besides id. Every other attribute, including dob
         * and zip_code, is a string.
         */
        @SerializedName("language_id")
        @Expose
        public Integer languageId;
        @SerializedName("status")
        @Expose
        public String status;
        /**
         * Timestamps are kept as the server's strings and are not parsed here.
         */
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

    }

    /**
     * Payload of the reply. The counters are Integer, so null marks a missing count rather than
     * zero.
     */
    public class Data implements Serializable{

        @SerializedName("profile")
        @Expose
        public Profile profile;
        @SerializedName("same_company")
        @Expose
        public Integer same_company;
        @SerializedName("total_posts")
        @Expose
        public Integer totalPosts;
        @SerializedName("total_likes")
        @Expose
        public Integer totalLikes;
        @SerializedName("total_comments")
        @Expose
        public Integer totalComments;
        /**
         * request is a plain string from the server. Friend carries its own request field with the
         * same key.
         */
        @SerializedName("request")
        @Expose
        public String request;
        /**
         * Lists start null and remain null when their key is absent, so readers must check before
         * iterating.
         */
        @SerializedName("posts")
        @Expose
        public List<Post> posts = null;
        @SerializedName("friends")
        @Expose
        public List<Friend> friends = null;
        @SerializedName("company")
        @Expose
        public List<Company> company = null;
        @SerializedName("tags")
        @Expose
        public List<Tag> tags = null;

    }

    /**
     * A friend of the profiled user. Compared with Company it has no password or remember_token,
     * and it adds request plus a nested company list.
     */
    public class Friend implements Serializable{

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("loginToken")
        @Expose
        public String loginToken;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("deviceId")
        @Expose
        public String deviceId;
        @SerializedName("deviceType")
        @Expose
        public String deviceType;
        @SerializedName("app_version")
        @Expose
        public String appVersion;
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;
        @SerializedName("store")
        @Expose
        public String store;
        @SerializedName("division")
        @Expose
        public String division;
        @SerializedName("department")
        @Expose
        public String department;
        @SerializedName("address1")
        @Expose
        public String address1;
        @SerializedName("address2")
        @Expose
        public String address2;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("recruitment_date")
        @Expose
        public String recruitmentDate;
        @SerializedName("name_date")
        @Expose
        public String nameDate;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("bio")
        @Expose
        public String bio;
        @SerializedName("phone_number")
        @Expose
        public String phoneNumber;
        @SerializedName("zip_code")
        @Expose
        public String zipCode;
        @SerializedName("notification")
        @Expose
        public String notification;
        @SerializedName("reset_token")
        @Expose
        public String resetToken;
        @SerializedName("language_id")
        @Expose
        public Integer languageId;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("request")
        @Expose
        public String request;
        /**
         * Reuses Company, so each friend's companies carry the full Company field set.
         */
        @SerializedName("company")
        @Expose
        public List<Company> company = null;

    }

    /**
     * A short post record for the profile's post list. Unlike SinglePostResponse.Data, it has no
     * likes, comments, tags or user.
     */
    public class Post implements Serializable{

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * Typed as List<Attachment>, so each element maps onto the file and thumbnail keys.
         */
        @SerializedName("attachment")
        @Expose
        public List<Attachment> attachment = null;
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

    }

    /**
     * The profiled user's own record. Its field order differs from Company and Friend, but Gson
     * matches fields by their SerializedName keys, so the order has no effect.
     */
    public class Profile implements Serializable{

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("loginToken")
        @Expose
        public String loginToken;
        @SerializedName("profile_picture")
        @Expose
        public String profilePicture;
        @SerializedName("deviceId")
        @Expose
        public String deviceId;
        @SerializedName("deviceType")
        @Expose
        public String deviceType;
        @SerializedName("app_version")
        @Expose
        public String appVersion;
        @SerializedName("jobtitle")
        @Expose
        public String jobtitle;
        @SerializedName("division")
        @Expose
        public String division;
        @SerializedName("store")
        @Expose
        public String store;
        @SerializedName("department")
        @Expose
        public String department;
        @SerializedName("address1")
        @Expose
        public String address1;
        @SerializedName("address2")
        @Expose
        public String address2;
        @SerializedName("recruitment_date")
        @Expose
        public String recruitmentDate;
        @SerializedName("name_date")
        @Expose
        public String nameDate;
        @SerializedName("dob")
        @Expose
        public String dob;
        @SerializedName("bio")
        @Expose
        public String bio;
        @SerializedName("phone_number")
        @Expose
        public String phoneNumber;
        @SerializedName("zip_code")
        @Expose
        public String zipCode;
        /**
         * dob and birth_date are mapped as separate string fields. Profile is the only type here
         * with birth_date.
         */
        @SerializedName("birth_date")
        @Expose
        public String birth_date;
        @SerializedName("notification")
        @Expose
        public String notification;
        @SerializedName("language_id")
        @Expose
        public Integer languageId;
        @SerializedName("reset_token")
        @Expose
        public String resetToken;
        /**
         * status is a String in all these records, unlike the Integer status of
         * SinglePostResponse.
         */
        @SerializedName("status")
        @Expose
        public String status;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;

    }

}
