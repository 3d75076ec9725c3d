/*
 * Holds one biography record decoded by Gson, with each field bound to its annotated JSON key;
 * every value, dates included, stays a raw string, and an absent key leaves its field null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class SingleBiographyJsonContainer {
	
	@SerializedName("uniqueid")
	public String uniqueid;
	
	@SerializedName("insertdate")
	public String insertdate;
	
	@SerializedName("lastupdate")
	public String lastupdate;
	
	@SerializedName("url")
	public String url;
	
	@SerializedName("image")
	public String image;
	
	@SerializedName("text")
	public String text;
	
	@SerializedName("phone1")
	public String phone1;
	
	@SerializedName("phone2")
	public String phone2;
	
	@SerializedName("email")
	public String email;
	
}
