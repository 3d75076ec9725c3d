package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a service delete list, reading only the uniqueid key, which is null when absent.
 */
public class DeletedServiceJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
}
