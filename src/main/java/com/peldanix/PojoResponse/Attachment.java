/*
 * Maps one attachment JSON object, an id plus file and thumbnail strings, onto public fields
 * through Gson.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable
{

    @SerializedName("file")
    @Expose
    public String file;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;

}
