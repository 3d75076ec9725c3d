/*
 * Gson target for biography changes, with insert and update lists only. Unlike the other batch
 * containers here, it has no delete list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BiographyJsonContainer {
    @SerializedName("insert")
    public List<SingleBiographyJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<SingleBiographyJsonContainer> update = new ArrayList<>();

}
