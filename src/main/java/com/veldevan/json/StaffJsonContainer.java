/*
 * Sorts staff changes from one response into three lists under the JSON keys insert, update and
 * delete; inserts and updates carry full staff records, while deletions use a separate type.
 */
package com.veldevan.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StaffJsonContainer {
	
	@SerializedName("insert")
	public List<SingleStaffJsonContainer> insert = new ArrayList<SingleStaffJsonContainer>();
	
	@SerializedName("update")
	public List<SingleStaffJsonContainer> update = new ArrayList<SingleStaffJsonContainer>();
	
	@SerializedName("delete")
	public List<DeletedStaffJsonContainer> delete = new ArrayList<DeletedStaffJsonContainer>();
	
}
