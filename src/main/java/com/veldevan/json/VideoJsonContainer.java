/*
 * Holds one video record decoded by Gson, with fields bound to their annotated JSON keys.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class VideoJsonContainer {
	
	@SerializedName("uniqueid")
	public String uniqueid;
	
	@SerializedName("insertdate")
	public String insertdate;
	
	@SerializedName("lastupdate")
	public String lastupdate;
	
	@SerializedName("gid")
	public String gid;
	
	@SerializedName("videourl")
	public String videourl;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("text")
	public String text;
	
	/**
	 * Unlike the other containers, ordering is an int here: Gson converts the JSON value to a
	 * number, and a missing key leaves 0.
	 */
	@SerializedName("ordering")
	public int ordering;
	
	@SerializedName("image")
	public String image;
	
}
