/*
 * Gson fills both lists with the same Datum shape. Datum doubles as the chip model: toString gives
 * the chip label, and isEnteredTag separates tags made on the client from tags the server sent.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every tag under data and the suggested ones under recommended.
 */
public class GetAllTagsResponse {

    /**
     * Stays null, not empty, when the reply has no data key, so check for null before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<Datum> data = null;

    /**
     * Null when the key is absent, the same as data.
     */
    @SerializedName("recommended")
    @Expose
    public List<Datum> recommended = null;

    /**
     * Non-static: screens build their own tags with new GetAllTagsResponse().new Datum().
     */
    public class Datum {

        /**
         * An Integer, so a tag a screen builds with new Datum() keeps a null id until one is set.
         */
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;

        /**
         * Set on tags the user typed, which are not in the recommended list.
         */
        public boolean isEnteredTag = false;

        public String getName() {
            return name;
        }

        /**
         * Chips label a tag with its name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
