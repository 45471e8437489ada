/*
 * Holds the string names shared by requests. The first group are header names that ApiClient sets;
 * the rest are key names grouped by topic: chat, account, comments, profile and groups. As static
 * final String literals they are compile-time constants copied into each class that uses them, so
 * changing a value needs those classes recompiled.
 */
package com.peldanix.retrofitManager;

@SuppressWarnings("All")
public class ApiConstants {

    public final static String LANGUAGE = "language";
    /**
     * ApiClient sends its token under the literal name loginToken, not under this key.
     */
    public final static String BASIC_AUTHORISATION = "Authorization";
    public final static String DEVICE_TYPE = "deviceType";
    /**
     * ApiClient's token branch uses the literal appversion instead; HTTP header names ignore case,
     * so both name the same header.
     */
    public final static String APP_VERSION = "appVersion";
    public final static String DEVICE_ID = "deviceId";
    public final static String USER_ID = "userId";

    public final static String MESSAGE = "message";
    public final static String QUOTED_MESSAGE_ID = "reply_to";
    public final static String CHAT_TYPE = "chat_type";
    public final static String MESSAGE_TYPE = "message_type";
    public final static String RECEIVER_ID = "receiver_id";
    public final static String THUMBNAIL = "thumbnail";
    public final static String FILE = "file";
    public final static String DURATION = "duration";
    public final static String FILE_WIDTH = "file_width";
    public final static String FILE_HEIGHT = "file_height";

    public final static String EMAIL = "email";
    public final static String PASSWORD = "password";
    public final static String NEW_PASSWORD = "newPassword";

    public final static String COMMENTS = "comment";
    public final static String POST_ID = "postId";
    public final static String TAGS = "tags";

    public final static String PHONE_NUMBER = "phone_number";
    public final static String NAME_DATE = "name_date";
    public final static String NAME = "name";
    public final static String SUBJECT = "subject";
    public final static String ADDRESS_LINE1 = "address1";
    public final static String ADDRESS_LINE2 = "address2";
    public final static String ZIP_CODE = "zip_code";
    public final static String PROFILE_PICTURE = "profile_picture";
    public final static String BIO = "bio";
    public final static String DOB = "dob";
    public final static String BIRTH_DATE = "birth_date";
    public final static String IS_HUAWEI_DEVICE = "is_huawei";

    public final static String GROUP_ID = "group_id";

}
