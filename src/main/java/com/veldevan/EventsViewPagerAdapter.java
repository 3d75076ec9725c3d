/*
 * Pager adapter whose page count starts at the number of titles and can be lowered with setCount.
 * Each page is built by EventsFragmentViewActivity.newInstance from its position.
 */
package com.veldevan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class EventsViewPagerAdapter extends FragmentPagerAdapter {
	final private ArrayList<String> EVENTS_TITLES;
	private int mCount;

	public EventsViewPagerAdapter(FragmentManager fm,
			ArrayList<String> events_titles) {
		super(fm);
		this.EVENTS_TITLES = events_titles;
		this.mCount = events_titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		return EventsFragmentViewActivity.newInstance(position);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the title list.
		return EVENTS_TITLES.get(position % this.EVENTS_TITLES.size());
	}
	
	public void setCount(int count) {
		// Counts outside 1 to titles.size() are ignored: with four titles, setCount(2) shows two
		// pages and setCount(5) does nothing.
		if(count > 0 && count <= EVENTS_TITLES.size()) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
	
	@Override 
	public int getItemPosition(Object object) { 
	    // Reports every page as changed, so notifyDataSetChanged makes the pager rebuild all of
	    // them.
	    return POSITION_NONE; 
	} 
}
