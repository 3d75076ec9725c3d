/*
 * Gson target for a batch of image gallery changes in insert, update and delete lists. Each list
 * starts empty, so an absent key leaves it empty rather than null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImagesGalleriesJsonContainer {
    @SerializedName("insert")
    public List<ImageGalleryJsonContainer> insert = new ArrayList<>();
    @SerializedName("update")
    public List<ImageGalleryJsonContainer> update = new ArrayList<>();
    @SerializedName("delete")
    public List<DeletedImageGalleryJsonContainer> delete = new ArrayList<>();

}
