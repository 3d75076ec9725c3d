/*
 * Adapts two parallel lists to an expandable list: one weekday name per group, and one list of
 * slot maps per group. Rows are coloured from app_settings and sized in density-independent
 * pixels. setInflater must be called before any view is requested, since both the inflater and the
 * activity used for sizing come from it.
 */
package com.veldevan;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** A course's weekdays, each opening onto its time slots (title: the hours, subtitle: the area). */
public class BookingDetailEspandableListViewAdapter extends BaseExpandableListAdapter {

	private final ArrayList<String> groupItem;
	/**
	 * childItem.get(i) must be an ArrayList of HashMap<String, String> holding the slots of
	 * groupItem index i, so the two lists need the same length.
	 */
	private final ArrayList<Object> childItem;
	private LayoutInflater inflater;
	private Activity activity;

	public BookingDetailEspandableListViewAdapter(ArrayList<String> groupItem, ArrayList<Object> childItem) {
		this.groupItem = groupItem;
		this.childItem = childItem;
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, String>> children(int groupPosition) {
		// The cast is unchecked, so a wrong element type fails with ClassCastException only when
		// that group is read.
		return (ArrayList<HashMap<String, String>>) childItem.get(groupPosition);
	}

	public int getGroupCount() {
		return groupItem.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupItem.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		// Ids are plain positions, in line with hasStableIds returning false.
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Slots are for display only: no child can be selected.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A convertView handed back by the list is reused as is; a new row is inflated from the
		// platform layout, which has text1 and, for children, text2.
		View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		TextView day = (TextView) row.findViewById(android.R.id.text1);
		day.setText(groupItem.get(groupPosition));
		textColor(day, "app_std_title_color");
		return sized(row, 48);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		HashMap<String, String> slot = children(groupPosition).get(childPosition);
		TextView hours = (TextView) row.findViewById(android.R.id.text1);
		hours.setText(slot.get("title"));
		textColor(hours, "app_std_text_color");
		TextView area = (TextView) row.findViewById(android.R.id.text2);
		area.setText(slot.get("subtitle"));
		textColor(area, "app_std_subtitle_color");
		return sized(row, 44);
	}

	/**
	 * The key must be in app_settings; a value of "clear" in any letter case keeps the layout's
	 * colour, and any other value must be hex without '#'.
	 */
	private static void textColor(TextView view, String key) {
		String color = IPreferenceConstants.app_settings.get(key);
		if (!color.toLowerCase().equals("clear")) {
			view.setTextColor(Color.parseColor("#" + color));
		}
	}

	/** Rows as high as the screen reckons when it sizes the list. */
	private View sized(View row, int dp) {
		// 48 dp on a density 2.0 screen gives 96 px; the cast truncates, so 44 dp at density 1.33
		// gives 58 px.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (dp * activity.getResources().getDisplayMetrics().density)));
		return row;
	}
}
