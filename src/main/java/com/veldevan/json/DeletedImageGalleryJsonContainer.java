package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of an image gallery delete list, reading only the uniqueid key, which is null when
 * absent.
 */
public class DeletedImageGalleryJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
}
