/*
 * Holds one staff entry decoded by Gson, with strings bound to annotated keys and a nested list of
 * gallery previews; ordering arrives as a string, so numeric sorting requires parsing it first.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SingleStaffJsonContainer {
	
	@SerializedName("uniqueid")
	public String uniqueid;
	
	@SerializedName("insertdate")
	public String insertdate;
	
	@SerializedName("lastupdate")
	public String lastupdate;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("rules")
	public String rules;
	
	@SerializedName("ordering")
	public String ordering;
	
	@SerializedName("image")
	public String image;
	
	@SerializedName("text")
	public String text;
	
	@SerializedName("phone")
	public String phone;
	
	@SerializedName("email")
	public String email;
	
	@SerializedName("website")
	public String website;
	
	/**
	 * Bound to "gallerypreviews"; the initialized empty list remains when that key is missing.
	 */
	@SerializedName("gallerypreviews")
	public List<GalleryPreviewJsonContainer> gallery = new ArrayList<GalleryPreviewJsonContainer>();
	
}
