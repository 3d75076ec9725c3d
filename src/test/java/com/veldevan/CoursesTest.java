/*
 * Drives the Courses tab and its course detail through Robolectric, using JSON location and
 * planner tables that the test builds and passes to data before launch. Each test then launches
 * the tab bar, opens a tab by its activity name and reads back what the screens show: list titles
 * from adapters, the DEFAULT_LOCATION shared preference, popup rows and the intent a screen
 * starts. The location and slot builders format one JSON item each. weekday and dayName tie
 * planner days to today's date, so the expected day order is worked out when the test runs rather
 * than fixed.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Courses tab: the default location's courses, a course's days and hours, changing location. */
public class CoursesTest extends AppRun {

	/**
	 * Centre has the default flag "1" and River has "0", and the first test expects
	 * DEFAULT_LOCATION to become "centre" once the tab opens.
	 */
	static final String LOCATIONS = "{\"items\": [" + location("centre", "Centre Gym", "1 Main Street", "Springfield", "1") + ","
			+ location("river", "River Gym", "9 River Road", "Shelbyville", "0") + "]}";

	@Test
	public void coursesTabListsTheDefaultLocationsCoursesAndOpensOneWithItsDaysAndHours() throws Exception {
		data("locations", LOCATIONS);
		// Three Yoga slots share the course id "yoga": two are today at Centre and one is three
		// days on with an empty area. Pilates is tomorrow at Centre, and Boxing is at River, so
		// Boxing must stay off a list that shows the default location.
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Yoga", weekday(0), "18:00", "19:00", "Room A", "centre") + ","
				+ slot("y2", "yoga", "Yoga", weekday(0), "09:00", "10:00", "Room B", "centre") + ","
				+ slot("y3", "yoga", "Yoga", weekday(3), "07:30", "08:30", "", "centre") + ","
				+ slot("p1", "pilates", "Pilates", weekday(1), "12:00", "13:00", "Room A", "centre") + ","
				+ slot("b1", "boxing", "Boxing", weekday(0), "20:00", "21:00", "Ring", "river") + "]}");
		Activity courses = openTab(launch(), "CourseSelectionViewActivity");

		ListView list = courses.findViewById(R.id.events_list_view);
		// There is one row per course even though Yoga has three slots, and Pilates comes before
		// Yoga although the feed lists Yoga first.
		assertEquals(Arrays.asList("Pilates", "Yoga"), titles(list));
		assertEquals("centre", prefs().getString("DEFAULT_LOCATION", null));

		// tap counts header rows and titles skips them. Since Yoga is the second title and sits at
		// position 2, one header row comes first.
		tap(list, 2);
		Activity detail = startNext();
		assertEquals("Yoga", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// A course opened from this tab is expected to hide its detail block and its booking
		// button.
		assertEquals(View.GONE, detail.findViewById(R.id.course_detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.button_book_now).getVisibility());
		// Groups are days and children are slots. Each child view is built fresh with no view to
		// reuse and no parent.
		ExpandableListAdapter days = ((ExpandableListView) detail.findViewById(R.id.daysExpandableListView)).getExpandableListAdapter();
		List<String> seen = new ArrayList<>();
		for (int g = 0; g < days.getGroupCount(); g++) {
			seen.add(days.getGroup(g) + ":");
			for (int s = 0; s < days.getChildrenCount(g); s++) {
				// text1 holds the slot's hours and text2 its area, joined here by one space.
				seen.add(((TextView) days.getChildView(g, s, false, null, null).findViewById(android.R.id.text1)).getText() + " "
						+ ((TextView) days.getChildView(g, s, false, null, null).findViewById(android.R.id.text2)).getText());
			}
		}
		List<String> expected = new ArrayList<>();
		int today = weekday(0), later = weekday(3);
		// Groups are expected in ascending planner weekday, not starting from today. If today is
		// Friday (5), three days on is Monday (1), so Monday's group comes first.
		for (int day : today < later ? new int[] { today, later } : new int[] { later, today }) {
			expected.add(dayName(day) + ":");
			if (day == today) {
				// Today's slots are expected by start time, so 09:00 comes before 18:00 even
				// though the feed gives 18:00 first.
				expected.addAll(Arrays.asList("09:00 - 10:00 Room B", "18:00 - 19:00 Room A"));
			} else {
				// The trailing space is the separator before the empty area of slot y3.
				expected.add("07:30 - 08:30 ");
			}
		}
		assertEquals(expected, seen);
	}

	@Test
	public void failedSyncWithNothingStoredShowsTheErrorDialogOnCoursesAndSchedule() throws Exception {
		// With the server stopped, every sync fails, and no table has ever been stored.
		server.stop();
		TabBarActivity tabBar = launch();
		Activity courses = openTab(tabBar, "CourseSelectionViewActivity");

		// The list shows no titles, because titles returns an empty list when the adapter is null
		// or holds only header rows.
		assertEquals(new ArrayList<String>(), titles((ListView) courses.findViewById(R.id.events_list_view)));
		AlertDialog error = dialog(courses.getString(R.string.std_error_connection_message));
		assertNotNull(error);
		error.dismiss();
		// After the first dialog is dismissed, opening the schedule tab is expected to raise the
		// same connection error again.
		openTab(tabBar, "BookingDaySelectionViewActivity");
		assertNotNull(dialog(courses.getString(R.string.std_error_connection_message)));
	}

	@Test
	public void secondSyncShowsChangedAndDeletedCourses() throws Exception {
		data("locations", LOCATIONS);
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Yoga", weekday(0), "18:00", "19:00", "Room A", "centre") + ","
				+ slot("p1", "pilates", "Pilates", weekday(1), "12:00", "13:00", "Room A", "centre") + "]}");
		Activity courses = openTab(launch(), "CourseSelectionViewActivity");
		ListView list = courses.findViewById(R.id.events_list_view);
		assertEquals(Arrays.asList("Pilates", "Yoga"), titles(list));

		// Each replace edits the fixed timestamp text that slot writes. y1 is renamed with
		// lastupdate raised to 200, z1 is new with insertdate 200, and p1 is listed as deleted at
		// time 200. The test expects the rename to replace Yoga, Zumba to be added and Pilates to
		// be dropped.
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Hatha Yoga", weekday(0), "18:00", "19:00", "Room A", "centre").replace("\"lastupdate\": 100", "\"lastupdate\": 200") + ","
				+ slot("z1", "zumba", "Zumba", weekday(2), "19:00", "20:00", "Room C", "centre").replace("\"insertdate\": 100", "\"insertdate\": 200") + "],"
				+ " \"deleted\": [{\"uniqueid\": \"p1\", \"time\": 200}]}");
		// The refresh button runs a second sync over the data already stored, and settle lets it
		// finish before the list is read.
		courses.findViewById(R.id.btn_refresh).performClick();
		settle();
		assertEquals(Arrays.asList("Hatha Yoga", "Zumba"), titles(list));
	}

	@Test
	public void chosenLocationBecomesTheDefaultOfCoursesAndSchedule() throws Exception {
		data("locations", LOCATIONS);
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Yoga", weekday(0), "18:00", "19:00", "Room A", "centre") + ","
				+ slot("b1", "boxing", "Boxing", weekday(0), "20:00", "21:00", "Ring", "river") + "]}");
		TabBarActivity tabBar = launch();
		Activity courses = openTab(tabBar, "CourseSelectionViewActivity");
		ListView list = courses.findViewById(R.id.events_list_view);
		// Only Yoga shows, because Boxing belongs to River and the default location is Centre.
		assertEquals(Arrays.asList("Yoga"), titles(list));

		// Choosing River both stores "river" as the default and reloads this list, so the same
		// ListView now shows Boxing.
		chooseLocation(courses, R.id.btn_change_location, "River Gym");
		assertEquals("river", prefs().getString("DEFAULT_LOCATION", null));
		assertEquals(Arrays.asList("Boxing"), titles(list));

		// The schedule tab opens on River's name, which shows the two tabs share the stored
		// default.
		Activity schedule = openTab(tabBar, "BookingDaySelectionViewActivity");
		assertEquals("River Gym", locationShown(schedule));
		chooseLocation(schedule, R.id.change_location_label, "Centre Gym");
		assertEquals("Centre Gym", locationShown(schedule));
		// Tapping the view whose id is 0 starts the next screen. Its default_location extra
		// carries the location just chosen on the schedule. peekNextStartedActivity reads that
		// intent without consuming it.
		schedule.findViewById(0).performClick();
		Intent pager = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("centre", pager.getStringExtra("default_location"));
	}

	/** As a location's detail opens it by its courses link (LocationDetailViewActivity). */
	@Test
	public void locationsCoursesLinkListsThatLocationsCoursesWithoutTheLocationButton() throws Exception {
		data("locations", LOCATIONS);
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Yoga", weekday(0), "18:00", "19:00", "Room A", "centre") + ","
				+ slot("b1", "boxing", "Boxing", weekday(0), "20:00", "21:00", "Ring", "river") + "]}");
		launch();
		// The extras are Id "river" and isInternalLink true, and the screen is built straight from
		// this intent instead of through the tab bar.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), CourseSelectionViewActivity.class).putExtra("Id", "river").putExtra("isInternalLink", true);
		Activity courses = Robolectric.buildActivity(CourseSelectionViewActivity.class, link).setup().get();
		settle();

		assertEquals(Arrays.asList("Boxing"), titles((ListView) courses.findViewById(R.id.events_list_view)));
		assertEquals(View.GONE, courses.findViewById(R.id.btn_change_location).getVisibility());
		assertEquals(View.GONE, courses.findViewById(R.id.change_location_label).getVisibility());
		// The default location stays unset, because opening by link only shows that location's
		// courses.
		assertEquals("", prefs().getString("DEFAULT_LOCATION", ""));
	}

	/** Taps the location button or its word, then the named location in the popup, and waits for the screen to reload. */
	private static void chooseLocation(Activity screen, int tapped, String name) {
		// Either the button or its label opens the location popup, which is then found as the
		// application's latest popup window.
		screen.findViewById(tapped).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView locations = popup.getContentView().findViewById(R.id.listViewLocations);
		View chosen = null;
		// The loop does not stop at a match, so if two rows bear the name, the last one is tapped.
		for (int i = 0; i < locations.getAdapter().getCount(); i++) {
			View row = locations.getAdapter().getView(i, null, locations);
			if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				chosen = row;
			}
		}
		assertNotNull(chosen);
		chosen.performClick();
		// Picking a row must close the popup before the screen reloads.
		assertEquals(false, popup.isShowing());
		// Advancing the main looper 600 ms runs work posted with a delay, and settle then waits
		// for the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
	}

	private static String locationShown(Activity schedule) {
		// The first child of the location detail group is the TextView with the location's name.
		return ((TextView) ((ViewGroup) schedule.findViewById(R.id.display_location_detail)).getChildAt(0)).getText().toString();
	}

	/**
	 * Titles are read from rows built fresh by the adapter, starting after the header rows. A null
	 * adapter gives an empty list instead of failing.
	 */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	/** Taps the list's row at this position (header rows counted), as a finger does. */
	static void tap(ListView list, int position) {
		// The row is built by the adapter rather than taken from layout, and performItemClick
		// passes it with its position and id to the list's item click listener.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	static android.content.SharedPreferences prefs() {
		// This private preferences file is where DEFAULT_LOCATION is read from in every test here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MakeItApp", Context.MODE_PRIVATE);
	}

	/** The planner's weekday (0 = Sunday) this many days from today. */
	static int weekday(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, daysFromToday);
		// Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 to 6. Three
		// days from a Saturday is a Tuesday, which gives 2. Adding days across the year's end
		// rolls into the next year.
		return day.get(Calendar.DAY_OF_WEEK) - 1;
	}

	static String dayName(int weekday) {
		// getWeekdays has an empty slot at index 0 and Sunday at 1, hence weekday + 1. The first
		// letter is upper-cased because the default locale may give names in lower case.
		String name = new DateFormatSymbols().getWeekdays()[weekday + 1];
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Values go into the JSON unescaped, so they must not contain quotes. Both timestamps are
	 * fixed at 100, and every field not passed is empty or "0".
	 */
	static String location(String id, String name, String address, String city, String isDefault) {
		return String.format("{\"uniqueid\": \"%s\", \"name\": \"%s\", \"address\": \"%s\", \"city\": \"%s\", \"lat\": \"0\", \"lng\": \"0\","
				+ " \"zip\": \"\", \"email1\": \"\", \"email2\": \"\", \"website\": \"\", \"phone1\": \"\", \"phone2\": \"\", \"phone3\": \"\","
				+ " \"image\": \"\", \"text\": \"\", \"default_location\": \"%s\", \"has_internal_links\": \"0\", \"insertdate\": 100, \"lastupdate\": 100}",
				id, name, address, city, isDefault);
	}

	/**
	 * course becomes itemid, which groups slots into one course, and text becomes "About" plus the
	 * name. The fixed "insertdate": 100 and "lastupdate": 100 text is what tests rewrite with
	 * replace to mark changed or new slots.
	 */
	static String slot(String id, String course, String name, int weekday, String hour, String stop, String area, String location) {
		return String.format("{\"uniqueid\": \"%s\", \"itemid\": \"%s\", \"name\": \"%s\", \"text\": \"About %s\", \"image\": \"\","
				+ " \"weekday\": \"%d\", \"hour\": \"%s\", \"hour_stop\": \"%s\", \"area\": \"%s\", \"location_id\": \"%s\", \"status\": \"1\","
				+ " \"phone\": \"\", \"sms\": \"\", \"email\": \"\", \"insertdate\": 100, \"lastupdate\": 100}",
				id, course, name, name, weekday, hour, stop, area, location);
	}
}
