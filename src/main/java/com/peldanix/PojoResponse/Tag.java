/*
 * Gson-mapped tag with id, name, status and timestamps kept as raw strings. toString returns only
 * name, so any string conversion shows just the name, and null when the JSON had no name key.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;
    @SerializedName("status")
    @Expose
    public String status;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
