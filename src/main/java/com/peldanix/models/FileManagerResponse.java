/*
 * Gson target for a folder listing. Each Datum is read as one of three kinds, file, link or
 * folder, and a caller must test fileType before type to tell them apart. size and updatedAt
 * arrive as text, not numbers.
 */
package com.peldanix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The items of a library folder (or the starred files). An item is a file when file_type is set
 * ("I" image, "D" document, "V" video), a link when file_type is null and type is "link", and a
 * sub-folder otherwise.
 */
public class FileManagerResponse {

    /**
     * Stays null, not empty, when the reply has no "data" array, so callers must check it before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Datum {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("title")
        @Expose
        public String title;
        /**
         * A null value marks a link or folder rather than a file. Any non-null value counts as a
         * file, even one other than "I", "D" or "V".
         */
        @SerializedName("file_type")
        @Expose
        public String fileType;
        @SerializedName("type")
        @Expose
        public String type;
        @SerializedName("size")
        @Expose
        public String size;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("path")
        @Expose
        public String path;
        @SerializedName("share_url")
        @Expose
        public String shareUrl;
        /**
         * 1 when the user starred the file.
         */
        @SerializedName("favourite")
        @Expose
        public int favourite;
    }
}
