/*
 * Gson target for a page of offers. Each Datum carries a display image and a separate file.
 */
package com.peldanix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of card offers or discounts. file_type "I" means the offer file is an image, anything
 * else a document.
 */
public class OffersAndDiscountResponse {

    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    public class Datum {

        @SerializedName("title")
        @Expose
        public String title;
        /**
         * The picture shown for the offer, distinct from filePath, which points at the offer file
         * itself.
         */
        @SerializedName("image_path")
        @Expose
        public String imagePath;
        /**
         * Compare with "I" to choose how to open filePath. A null value falls into the document
         * case.
         */
        @SerializedName("file_type")
        @Expose
        public String fileType;
        @SerializedName("file_path")
        @Expose
        public String filePath;
    }
}
