/*
 * Holds one activity record as Gson reads it. Every scalar value is kept as a String, even the
 * weekday, the hours and the dates, and two nested lists hold the related staff entries and the
 * gallery previews.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityJsonContainer {
    /**
     * Matches the UNIQUEID column of IActivitiesPlanningDbTable. The JSON carries no id key for an
     * activity.
     */
    @SerializedName("uniqueid")
    public String uniqueid;
    @SerializedName("itemid")
    public String itemid;
    @SerializedName("name")
    public String name;
    @SerializedName("text")
    public String text;
    @SerializedName("image")
    public String image;
    @SerializedName("weekday")
    public String weekday;
    @SerializedName("hour")
    public String hour;
    @SerializedName("hour_stop")
    public String hour_stop;
    @SerializedName("sms")
    public String sms;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("status")
    public String status;
    @SerializedName("area")
    public String area;
    @SerializedName("location_id")
    public String location_id;
    @SerializedName("insertdate")
    public String insertdate;
    @SerializedName("lastupdate")
    public String lastupdate;
    /**
     * Each entry carries itemid, staffid and ordering strings. The list starts empty, so an
     * activity without a staff key yields an empty list, not null.
     */
    @SerializedName("staff")
    public List<IRelatedStaffJsonContainer> staff = new ArrayList<>();
    /**
     * The JSON key is gallerypreviews while the field is named gallery. Renaming the field leaves
     * the key that is read unchanged, but changing the annotation changes it.
     */
    @SerializedName("gallerypreviews")
    public List<GalleryPreviewJsonContainer> gallery = new ArrayList<>();
}
