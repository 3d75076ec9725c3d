/*
 * Gson target for a batch of service changes in insert, update and delete lists. Each starts
 * empty, so an absent key leaves an empty list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServicesJsonContainer {
    @SerializedName("insert")
    public List<ServiceJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<ServiceJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedServiceJsonContainer> delete = new ArrayList<>();
}
