/*
 * Gson target for the language picker. The list sits under status, and each entry also carries a
 * selection flag kept for the list UI.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The languages the app offers, under the key status. code is the value stored as languageId.
 */
public class GetLanguagesList {

    @SerializedName("status")
    @Expose
    public List<Status> status = null;

    public class Status {

        @SerializedName("code")
        @Expose
        public String code;
        @SerializedName("name")
        @Expose
        public String name;

        /**
         * Has no SerializedName or Expose annotation and starts as false until setSelected is
         * called.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Only sets the flag on this entry. Clearing the other entries is left to the caller.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
