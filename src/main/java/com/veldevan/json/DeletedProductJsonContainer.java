package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a product delete list, reading only the uniqueid key, which is null when absent.
 */
public class DeletedProductJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
}
