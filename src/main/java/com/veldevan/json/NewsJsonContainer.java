/*
 * Gson target for a batch of news changes in insert, update and delete lists. Each list starts
 * empty, so an absent key leaves an empty list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsJsonContainer {
    @SerializedName("insert")
    public List<SingleNewsJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<SingleNewsJsonContainer> update = new ArrayList<>();

    @SerializedName("delete")
    public List<DeletedNewsJsonContainer> delete = new ArrayList<>();
}
