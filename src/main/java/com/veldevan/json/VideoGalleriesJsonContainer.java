/*
 * Uses the same three-list shape for video galleries, with full gallery records under insert and
 * update and deleted-gallery records under delete; each list starts empty, so an absent key yields
 * an empty list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleriesJsonContainer {
	
	@SerializedName("insert")
	public List<VideoGalleryJsonContainer> insert = new ArrayList<VideoGalleryJsonContainer>();
	
	@SerializedName("update")
	public List<VideoGalleryJsonContainer> update = new ArrayList<VideoGalleryJsonContainer>();
	
	@SerializedName("delete")
	public List<DeletedVideoGalleryJsonContainer> delete = new ArrayList<DeletedVideoGalleryJsonContainer>();
	
}
