/*
 * Gson target for a batch of activity changes in three lists: insert, update and delete. Each list
 * starts empty through its initializer, so a key absent from the JSON leaves an empty list rather
 * than null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesJsonContainer {
    @SerializedName("insert")
    public List<ActivityJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<ActivityJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedActivityJsonContainer> delete = new ArrayList<>();

}
