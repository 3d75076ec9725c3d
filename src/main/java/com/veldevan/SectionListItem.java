package com.veldevan;

import java.util.HashMap;

/** A row of a sectioned list: its data, and the section it is listed under. */
public class SectionListItem {

	public HashMap<String, String> item;
	/**
	 * Adjacent items with equal sections share one header in SectionListAdapter.
	 */
	public String section;

	public SectionListItem(HashMap<String, String> item, String section) {
		this.item = item;
		this.section = section;
	}
}
