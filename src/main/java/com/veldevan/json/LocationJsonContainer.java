/*
 * Holds one location record as Gson reads it, with every scalar kept as a String, plus a list of
 * gallery previews. A scalar key missing from the JSON leaves its field null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("name")
    public String name;
    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("address")
    public String address;
    @SerializedName("website")
    public String website;
    /**
     * lat and lng stay strings, and no conversion to numbers happens in this class.
     */
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("phone1")
    public String phone1;
    @SerializedName("phone2")
    public String phone2;
    @SerializedName("phone3")
    public String phone3;
    @SerializedName("email1")
    public String email1;
    @SerializedName("email2")
    public String email2;
    @SerializedName("city")
    public String city;
    @SerializedName("zip")
    public String zip;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("lastupdate")
    public String lastupdate;
    /**
     * has_internal_links and default_location are strings, not booleans, so any check on them must
     * compare text.
     */
    @SerializedName("has_internal_links")
    public String has_internal_links;
    @SerializedName("default_location")
    public String default_location;

    /**
     * The key gallerypreviews maps to the field gallery. The list starts empty, so a location
     * without previews gives an empty list.
     */
    @SerializedName("gallerypreviews")
    public List<GalleryPreviewJsonContainer> gallery = new ArrayList<>();
}
