/*
 * Holds one image gallery record as Gson reads it. Unlike most containers here, imagescount,
 * insertdate, lastupdate and ordering are ints, so a missing key gives 0 rather than null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class ImageGalleryJsonContainer {

    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("imagescount")
    public int imagescount;
    /**
     * data is kept as a plain String, and any structure inside it is not parsed by this class.
     */
    @SerializedName("data")
    public String data;
    @SerializedName("insertdate")
    public int insertdate;
    @SerializedName("lastupdate")
    public int lastupdate;
    @SerializedName("ordering")
    public int ordering;
}
