/*
 * Gson target for a library page. It combines a storage breakdown with the folder list, and either
 * part may be missing.
 */
package com.peldanix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of library folders, with the share of storage (0-100, as text) used by photos,
 * documents and media.
 */
public class MyLibraryResponse {

    /**
     * Null when the reply has no "analytics" object. Callers must check it before reading the
     * three shares.
     */
    @SerializedName("analytics")
    @Expose
    public Analytics analytics;

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Analytics {

        /**
         * Text, not a number, so it must be parsed before any arithmetic. It may also be null if
         * the key is absent.
         */
        @SerializedName("photos")
        @Expose
        public String photos;
        @SerializedName("documents")
        @Expose
        public String documents;
        @SerializedName("media")
        @Expose
        public String media;
    }

    public class Datum {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("title")
        @Expose
        public String title;
    }
}
