/*
 * Holds one gallery preview entry, reading the gid, uniqueid and image keys as strings.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class GalleryPreviewJsonContainer {
    @SerializedName("gid")
    public String gid;
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("image")
    public String image;
}
