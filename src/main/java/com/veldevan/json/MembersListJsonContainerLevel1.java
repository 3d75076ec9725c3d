/*
 * Holds a name and a members value, with members read as a single String rather than a list.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

public class MembersListJsonContainerLevel1 {
    @SerializedName("name")
    public String name;
    @SerializedName("members")
    public String members;

}
