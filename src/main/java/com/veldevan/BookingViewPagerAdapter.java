package com.veldevan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * One page per entry in DAYS. The list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
public class BookingViewPagerAdapter extends FragmentPagerAdapter
{
    private final ArrayList<String> DAYS;
    private final String default_location;

    public BookingViewPagerAdapter(FragmentManager fm,String default_loc,ArrayList<String> days) 
    {
        super(fm);
        DAYS = days;
        default_location = default_loc;
    }

    /*
     * Sets the day of the week of the ViewPager items
     * Every item is a Fragment with the UI of the activities on that day
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) 
    {      	
    	int dayOfWeek;
    	/* the selected day should be today while 
    	 * the position of the other will be +1
    	 */
    	Calendar cal = new GregorianCalendar();
    	
    	// getWeekdays is indexed by the Calendar constants, with Sunday at 1. Pages after the
    	// second are matched by name, so DAYS entries must equal the default-locale weekday names
    	// exactly. A name that is not found gives -2.
    	String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
    	List<String> formated = Arrays.asList(weekdays);
		
    	//get today
    	if(position == 0) 
    	{
    		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 for Sunday.
    		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
    	}
    	//get next day
    	else if(position == 1) 
    	{
    		// Tomorrow in the same 0-based form: Tuesday (3) gives 3, Wednesday, and Saturday (7)
    		// wraps to 0, Sunday.
    		dayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)?0 :cal.get(Calendar.DAY_OF_WEEK);
    	}
    	else 
    	{
    		//startIndex at 0 (sunday) equals Calendar.SUNDAY
    		dayOfWeek = formated.indexOf(DAYS.get(position))-1;
    	}
        return BookingListViewActivity.newInstance(default_location,DAYS.get(position % DAYS.size()),dayOfWeek,position);
    }

    @Override
    public int getCount() 
    {
        return DAYS.size();
    }

    @Override
    public CharSequence getPageTitle(int position) 
    {
        return DAYS.get(position % DAYS.size());
    }
    
    /**
     * Refreshes the viewpager when the count is within the available days
     * @param count
     */
    public void setCount(int count) 
    {
        if (count > 0 && count <= DAYS.size()) 
        {        	
        	notifyDataSetChanged();
        }
    }
    
    /**
     * Returning POSITION_NONE makes notifyDataSetChanged recreate the items
     */
    @Override
    public int getItemPosition(Object object) 
    {
    	return POSITION_NONE;
    }
}
