/*
 * Gson target for a batch of product changes in insert, update and delete lists. Each list starts
 * empty, so an absent key leaves an empty list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductsJsonContainer {
    @SerializedName("insert")
    public List<ProductJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<ProductJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedProductJsonContainer> delete = new ArrayList<>();

}
