/*
 * Holds one video gallery decoded by Gson; every value stays a string, including the video count
 * and ordering, so numeric use requires parsing.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class VideoGalleryJsonContainer {
	
	@SerializedName("uniqueid")
	public String uniqueid;
	
	@SerializedName("insertdate")
	public String insertdate;
	
	@SerializedName("lastupdate")
	public String lastupdate;
	
	/**
	 * This value is a string, so "4" must be parsed before any arithmetic or comparison.
	 */
	@SerializedName("videoscount")
	public String videoscount;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("ordering")
	public String ordering;
	
	@SerializedName("cover")
	public String cover;
	
	@SerializedName("data")
	public String data;
	
}
