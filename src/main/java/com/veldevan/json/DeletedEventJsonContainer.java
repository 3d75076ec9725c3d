package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of an event delete list, reading only the uniqueid key, which is null when absent.
 */
public class DeletedEventJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
}
