/*
 * Holds one event record as Gson reads it. Every value is kept as a String, including the dates,
 * hours and coordinates, and no parsing into dates or numbers happens in this class. A key missing
 * from the JSON leaves its field null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class EventJsonContainer {
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
    @SerializedName("category")
    public String category;
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public String hour;
    /**
     * The stop point comes as two keys, date_stop and hour_stop, matching the DATESTOP and
     * HOURSTOP columns.
     */
    @SerializedName("date_stop")
    public String date_stop;
    @SerializedName("hour_stop")
    public String hour_stop;
    @SerializedName("location")
    public String location;
    /**
     * lat and lng arrive as strings, so a missing key gives null, not zero.
     */
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("location_name")
    public String location_name;
    @SerializedName("city")
    public String city;
    @SerializedName("email")
    public String email;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("lastupdate")
    public String lastupdate;
}
