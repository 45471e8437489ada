/*
 * Gson target for the notification list. Each Notification is read according to type, which
 * decides what table_id and label refer to.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's notifications, newest first.
 */
public class GetNotificationListResponse {

    @SerializedName("notifications")
    @Expose
    public List<Notification> notifications = null;

    public class Notification {

        @SerializedName("message")
        @Expose
        public String message;
        /**
         * A server time string. If it is in a form parseServerDate knows,
         * convertDateToRelativeTime in BaseActivity shows it as text like "5 minutes ago".
         */
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        /**
         * The id of what the notification is about (user, group, post ...), as its type says. An
         * int, so a missing id reads as 0.
         */
        @SerializedName("table_id")
        @Expose
        public int table_id;
        /**
         * Extra text: the wish of a birthday notification, the date of an event.
         */
        @SerializedName("label")
        @Expose
        public String label;
        /**
         * Compare with equals. Its value decides how table_id and label are read.
         */
        @SerializedName("type")
        @Expose
        public String type;
    }
}
