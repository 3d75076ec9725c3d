/*
 * Gson target for a batch of location changes in insert, update and delete lists. Each starts
 * empty, so an absent key leaves an empty list instead of null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationsJsonContainer {
    @SerializedName("insert")
    public List<LocationJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<LocationJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedLocationJsonContainer> delete = new ArrayList<>();
}
