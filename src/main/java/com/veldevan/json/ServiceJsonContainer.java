/*
 * Holds one service record as Gson reads it, with all values as strings. ordering is a String
 * here, unlike the int ordering of ImageGalleryJsonContainer.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class ServiceJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("title")
    public String title;
    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    @SerializedName("ordering")
    public String ordering;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("lastupdate")
    public String lastupdate;
}
