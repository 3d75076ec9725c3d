/*
 * Carries changes to individual videos in insert, update and delete lists, with full video records
 * in the first two and a separate deleted type in the last.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryInfoJsonContainer {
	
	@SerializedName("insert")
	public List<VideoJsonContainer> insert = new ArrayList<VideoJsonContainer>();
	
	@SerializedName("update")
	public List<VideoJsonContainer> update = new ArrayList<VideoJsonContainer>();
	
	@SerializedName("delete")
	public List<DeletedVideoInfoJsonContainer> delete = new ArrayList<DeletedVideoInfoJsonContainer>();
	
}
