/*
 * Gson target for a batch of event changes in insert, update and delete lists. Each list starts
 * empty, so an absent key yields an empty list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventsJsonContainer {
    @SerializedName("insert")
    public List<EventJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<EventJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedEventJsonContainer> delete = new ArrayList<>();

}
