/*
 * Gson-mapped reply to a card lookup: an available flag, an error string, and Data with the card
 * number, logo and name. Unlike the other response types here, neither class is Serializable.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewCardResponse {

    @SerializedName("available")
    @Expose
    public Boolean available;
    @SerializedName("error")
    @Expose
    public String error;
    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {

        @SerializedName("card_number")
        @Expose
        public String cardNumber;
        @SerializedName("logo")
        @Expose
        public String logo;
        @SerializedName("name")
        @Expose
        public String name;

    }

}
