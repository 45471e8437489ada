/*
 * Maps a websites list from JSON; each Website links a company id to a url, title, image and
 * status, with creation and update times.
 */
package com.peldanix.PojoResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCompanyWebsiteResponse implements Serializable {

    /**
     * Null rather than empty when the websites key is absent, so check before iterating.
     */
    @Expose
    @SerializedName("websites")
    public List<Website> websites = null;

public class Website  implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("company_id")
    @Expose
    public Integer companyId;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("created_at")
    @Expose
    public String createdAt;
    @SerializedName("updated_at")
    @Expose
    public String updatedAt;

}
}
