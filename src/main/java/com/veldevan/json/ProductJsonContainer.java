/*
 * Holds one product record as Gson reads it. Every scalar is kept as a String, and the
 * gallerypreviews key fills the gallery list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    /**
     * price is text, not a number. A missing key leaves null, and no number parsing happens in
     * this class.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("category")
    public String category;
    @SerializedName("date")
    public String date;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("lastupdate")
    public String lastupdate;
    /**
     * The list starts empty, so a product without previews yields an empty list rather than null.
     */
    @SerializedName("gallerypreviews")
    public List<GalleryPreviewJsonContainer> gallery = new ArrayList<>();
}
