/*
 * Holds one image record with a gid. ordering is an int and defaults to 0 when its key is absent,
 * while insertdate stays a String.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class ImageInfoJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("name")
    public String name;
    @SerializedName("gid")
    public String gid;
    @SerializedName("image")
    public String image;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("ordering")
    public int ordering;
}
