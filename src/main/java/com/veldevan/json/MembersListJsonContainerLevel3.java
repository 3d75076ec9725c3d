/*
 * Holds one entry with a name, a job title, two administrative area values, a country, and the
 * URLs play_url and applestore_url, all read as strings. A key missing from the JSON leaves its
 * field null.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class MembersListJsonContainerLevel3 {
    @SerializedName("name")
    public String name;
    @SerializedName("job_title")
    public String job_title;
    @SerializedName("administrative_area1")
    public String administrative_area1;
    @SerializedName("administrative_area2")
    public String administrative_area2;
    @SerializedName("country")
    public String country;
    @SerializedName("play_url")
    public String play_url;
    @SerializedName("applestore_url")
    public String applestore_url;

}
