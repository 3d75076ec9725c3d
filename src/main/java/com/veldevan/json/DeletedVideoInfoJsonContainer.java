package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

/**
 * Reads only the uniqueid key from its JSON object, leaving null when the key is absent.
 */
public class DeletedVideoInfoJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
}
