/*
 * Holds one news item decoded by Gson, with string fields bound to their annotated keys plus a
 * nested list of gallery preview records; coordinates and dates stay unparsed strings.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SingleNewsJsonContainer {
	
	@SerializedName("uniqueid")
	public String uniqueid;
	
	@SerializedName("insertdate")
	public String insertdate;
	
	@SerializedName("lastupdate")
	public String lastupdate;
	
	@SerializedName("category")
	public String category;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("subtitle")
	public String subtitle;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("image")
	public String image;
	
	@SerializedName("date")
	public String date;
	
	@SerializedName("text")
	public String text;
	
	@SerializedName("location")
	public String location;
	
	@SerializedName("lat")
	public String lat;
	
	@SerializedName("lng")
	public String lng;
	
	/**
	 * The Java name differs from the JSON key "gallerypreviews"; when that key is absent, the
	 * empty list from the initializer stays, so readers get an empty list rather than null.
	 */
	@SerializedName("gallerypreviews")
	public List<GalleryPreviewJsonContainer> gallery = new ArrayList<GalleryPreviewJsonContainer>();
	
}
