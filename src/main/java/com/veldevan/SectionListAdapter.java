/*
 * Wraps the linked adapter in a flat row list. A section name String is inserted before each run
 * of items whose section differs from the item before, and every other entry is the item's Integer
 * position in the linked adapter. Item positions are mapped through that list for data, view
 * types, enabled state and views. The list is rebuilt whenever the linked adapter reports a
 * change.
 */
package com.veldevan;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the rows of a linked adapter of SectionListItems under a header for each section; the
 * headers are a row type of their own and cannot be clicked.
 */
public class SectionListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ListAdapter linkedAdapter;
	/** Each row: its section's name (a header) or its position in the linked adapter. */
	private final ArrayList<Object> rows = new ArrayList<Object>();

	public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		// The observer rebuilds rows first and only then passes the change on to this adapter's
		// own observers, so they never see stale positions.
		linkedAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				updateRows();
				notifyDataSetInvalidated();
			}
		});
		updateRows();
	}

	private void updateRows() {
		rows.clear();
		String section = null;
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String itemSection = ((SectionListItem) linkedAdapter.getItem(i)).section;
			// A header is added whenever an item's section differs from the previous item's, so
			// the linked items must be grouped by section: sections A, A, B, A give rows "A", 0,
			// 1, "B", 2, "A", 3.
			if (!itemSection.equals(section)) {
				rows.add(itemSection);
				section = itemSection;
			}
			rows.add(i);
		}
	}

	private boolean isSection(int position) {
		return rows.get(position) instanceof String;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return isSection(position) ? rows.get(position) : linkedAdapter.getItem((Integer) rows.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Headers take one extra view type, numbered one past the linked adapter's own: with 2
		// linked types, headers are type 2.
		return linkedAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isSection(position) ? linkedAdapter.getViewTypeCount() : linkedAdapter.getItemViewType((Integer) rows.get(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSection(position) && linkedAdapter.isEnabled((Integer) rows.get(position));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isSection(position)) {
			return linkedAdapter.getView((Integer) rows.get(position), convertView, parent);
		}
		// Only header rows are handed back here as convertView, because headers have their own
		// view type; padding and colour are set once, when a header is created.
		TextView header = (TextView) convertView;
		if (header == null) {
			header = new TextView(inflater.getContext());
			float density = inflater.getContext().getResources().getDisplayMetrics().density;
			// At density 2.0 this gives 20 px of left padding and 8 px at top and bottom.
			header.setPadding((int) (10 * density), (int) (4 * density), 0, (int) (4 * density));
			String color = IPreferenceConstants.app_settings.get("app_std_booking_section_header_text_color");
			if (!color.toLowerCase().equals("clear")) {
				header.setTextColor(Color.parseColor("#" + color));
			}
		}
		header.setText((String) rows.get(position));
		return header;
	}
}
