/*
 * Holds one related staff entry, with itemid, staffid and ordering all read as strings. These
 * match the columns of IRelatedStaffDbTable.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class IRelatedStaffJsonContainer {
    @SerializedName("itemid")
    public String itemid;
    @SerializedName("staffid")
    public String staffid;
    @SerializedName("ordering")
    public String ordering;
}
