/*
 * Feeds locations, staff and planner JSON to the sync, then walks the Schedule tab from its seven
 * day buttons into a pager of day lists, a slot's detail and its Book now screen. It checks that
 * refresh applies changed and deleted slots, that favorites and calendar each keep a slot only
 * once, and that an event's time zone is set. The last test holds back the AsyncTasks until the
 * screen has finished, then runs them. The helpers at the end read rows, labels and texts, and
 * build JSON by hand.
 */
package com.veldevan;

import static com.veldevan.CoursesTest.LOCATIONS;
import static com.veldevan.CoursesTest.dayName;
import static com.veldevan.CoursesTest.slot;
import static com.veldevan.CoursesTest.weekday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The Schedule tab: the days from today, a day's slots by the hour, a slot's detail and its booking. */
public class ScheduleTest extends AppRun {

	/** A course's staff, which each of its slots carries. */
	static final String ANNA = "\"staff\": [{\"itemid\": \"yoga\", \"staffid\": \"anna\", \"ordering\": \"1\"}]";
	/**
	 * Two members built by staff(), sent as the staff feed so slot staff ids can be resolved to
	 * names.
	 */
	static final String STAFF = "{\"items\": [" + staff("anna", "Anna Smith") + "," + staff("ben", "Ben Jones") + "]}";

	@Test
	public void scheduleListsTheDaysFromTodayAndADaysSlotsUnderTheirHoursWithTheirDetail() throws Exception {
		data("locations", LOCATIONS);
		data("staff", STAFF);
		// Day 2 holds two centre yoga slots, a spin slot and a boxing slot at the other location;
		// day 3 holds one more yoga slot. Only the centre slots of day 2 may reach that day's
		// list.
		data("planner", "{\"items\": [" + with(slot("y1", "yoga", "Yoga", weekday(2), "09:00", "10:00", "Room A", "centre"),
				ANNA + ", \"gallerypreviews\": [{\"gid\": \"g7\", \"uniqueid\": \"i1\", \"image\": \"mat.png\"}]") + ","
				+ slot("s1", "spin", "Spin", weekday(2), "09:30", "10:15", "Room B", "centre") + ","
				+ with(slot("y2", "yoga", "Yoga", weekday(2), "18:00", "19:00", "Room A", "centre"), ANNA) + ","
				+ with(slot("y3", "yoga", "Yoga", weekday(3), "09:00", "10:00", "Room A", "centre"), ANNA) + ","
				+ slot("b1", "boxing", "Boxing", weekday(2), "09:00", "10:00", "Ring", "river") + "]}");
		Activity schedule = openTab(launch(), "BookingDaySelectionViewActivity");

		ViewGroup location = schedule.findViewById(R.id.display_location_detail);
		assertEquals("Centre Gym", ((TextView) location.getChildAt(0)).getText().toString());
		assertEquals("1 Main Street", ((TextView) location.getChildAt(1)).getText().toString());
		// getWeekdays() is indexed from Calendar.SUNDAY (1) with an empty entry at 0, hence the +1
		// on weekday(i). The first two buttons read Today and Tomorrow instead of a name.
		List<String> days = new ArrayList<>(Arrays.asList("Today", "Tomorrow"));
		for (int i = 2; i < 7; i++) {
			days.add(new DateFormatSymbols().getWeekdays()[weekday(i) + 1]);
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			// The day buttons carry ids 0 to 6, each with its label as first child.
			shown.add(((TextView) ((ViewGroup) schedule.findViewById(i)).getChildAt(0)).getText().toString());
		}
		assertEquals(days, shown);

		ListView slots = openDay(schedule, 2);
		// Slots are grouped under the hour they start in, so 09:30 spin sits under 09:00. The
		// boxing slot at the other location and the day 3 slot are absent.
		assertEquals(Arrays.asList("09:00 (header)", "Yoga 09:00 Room A", "Spin 09:30 Room B", "18:00 (header)", "Yoga 18:00 Room A"), rows(slots));

		// Position 2 is the first yoga slot, whose detail is checked next.
		Activity detail = openSlot(slots, 2);
		assertEquals("Yoga", text(detail, R.id.title));
		assertEquals(dayName(weekday(2)), text(detail, R.id.course_detail_data_text));
		assertEquals("09:00-10:00", text(detail, R.id.course_detail_hour_text));
		assertEquals("Room A", text(detail, R.id.course_detail_area_text));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.add_to_calendar_button).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.add_to_favorites_button).getVisibility());
		// This slot has no phone, sms or email, so Book now stays hidden; the next test gives a
		// slot all three.
		assertEquals(View.GONE, detail.findViewById(R.id.button_book_now).getVisibility());

		assertEquals(Arrays.asList("• Anna Smith"), staffShown(detail));
		staffLabel(detail, 0).performClick();
		Intent staff = shadowOf(detail).getNextStartedActivity();
		assertEquals(StaffDetailViewActivity.class.getName(), staff.getComponent().getClassName());
		// The staff screen gets a database row id in its Id extra, so the name is read back
		// through it.
		Cursor member = DatabaseHelper.getInstance(detail).getStaffDetail(staff.getLongExtra("Id", -1));
		member.moveToFirst();
		assertEquals("Anna Smith", member.getString(member.getColumnIndex("name")));
		member.close();

		((ViewGroup) detail.findViewById(R.id.gallery_thumbs)).getChildAt(0).performClick();
		// The thumb's intent carries the gallery id and the picture from the slot's
		// gallerypreviews.
		Intent pictures = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagesGalleryActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("g7", pictures.getStringExtra("Gid"));
		assertEquals("mat.png", pictures.getStringExtra("image"));
	}

	@Test
	public void bookNowContactsTheSlotsOrganiserAndFavoritesAndCalendarStoreTheSlotOnce() throws Exception {
		data("locations", LOCATIONS);
		data("planner", "{\"items\": [" + with(slot("y1", "yoga", "Yoga", weekday(1), "09:00", "10:00", "Room A", "centre"),
				"\"phone\": \"5550101\", \"sms\": \"5550102\", \"email\": \"desk@gym.example\"") + "]}");
		// Day 1 is Tomorrow, which the event start below relies on.
		Activity detail = openSlot(openDay(openTab(launch(), "BookingDaySelectionViewActivity"), 1), 2);

		detail.findViewById(R.id.button_book_now).performClick();
		Activity bookNow = startNext();
		assertEquals("Yoga", text(bookNow, R.id.title));
		assertEquals(dayName(weekday(1)) + " 09:00 - 10:00", text(bookNow, R.id.subtitle));
		assertEquals("Room A", text(bookNow, R.id.text));
		ViewGroup contacts = bookNow.findViewById(R.id.contacts_button);
		List<String> started = new ArrayList<>();
		// Each click's intent is taken off the queue before the next one, so the list follows the
		// contacts in layout order.
		for (int i = 0; i < contacts.getChildCount(); i++) {
			contacts.getChildAt(i).findViewById(R.id.link).performClick();
			Intent contact = shadowOf(bookNow).getNextStartedActivity();
			started.add(contact.getAction() + " " + contact.getData());
		}
		assertEquals(Arrays.asList(Intent.ACTION_CALL + " tel:5550101", Intent.ACTION_SENDTO + " smsto:5550102",
				Intent.ACTION_SENDTO + " mailto:desk@gym.example"), started);

		detail.findViewById(R.id.add_to_favorites_button).performClick();
		assertEquals(detail.getString(R.string.std_add_favorites_courses_success_message), ShadowToast.getTextOfLatestToast());
		// The second tap must be refused, leaving one stored favorite.
		detail.findViewById(R.id.add_to_favorites_button).performClick();
		assertEquals(detail.getString(R.string.std_error_add_favorites_courses_error_exists_message), ShadowToast.getTextOfLatestToast());
		Cursor favorites = DatabaseHelper.getInstance(detail).getFavorites("courses");
		assertEquals(1, favorites.getCount());
		favorites.close();

		detail.findViewById(R.id.add_to_calendar_button).performClick();
		// Only the second add is refused, so one event must exist.
		detail.findViewById(R.id.add_to_calendar_button).performClick();
		assertEquals(detail.getString(R.string.std_error_add_calendar_error_exists_message), ShadowToast.getTextOfLatestToast());
		Cursor events = detail.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), new String[] { "title", "dtstart", "dtend" }, null, null, null);
		assertEquals(1, events.getCount());
		events.moveToFirst();
		// The expected start is tomorrow at 09:00:00 local time. Both sides are divided by 1000
		// because this Calendar keeps the current milliseconds. The 09:00 to 10:00 slot ends 3600
		// s later.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_YEAR, 1);
		start.set(Calendar.HOUR_OF_DAY, 9);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		assertEquals("Yoga", events.getString(0));
		assertEquals(start.getTimeInMillis() / 1000, events.getLong(1) / 1000);
		assertEquals(start.getTimeInMillis() / 1000 + 3600, events.getLong(2) / 1000);
		events.close();
	}

	@Test
	public void refreshShowsChangedAndDeletedSlotsAndTheChangedStaffOnce() throws Exception {
		data("locations", LOCATIONS);
		data("staff", STAFF);
		data("planner", "{\"items\": [" + with(slot("y1", "yoga", "Yoga", weekday(0), "09:00", "10:00", "Room A", "centre"), ANNA) + ","
				+ slot("s1", "spin", "Spin", weekday(0), "11:00", "12:00", "Room B", "centre") + "]}");
		// The overload returns the pager itself, so the refresh button can be pressed on it later.
		Activity pager = startNext(openTab(launch(), "BookingDaySelectionViewActivity"), 0);
		assertEquals(Arrays.asList("09:00 (header)", "Yoga 09:00 Room A", "11:00 (header)", "Spin 11:00 Room B"), rows(page(pager, 0)));

		// y1 moves to 09:15 in another room with newer lastupdate 200 and the other staff id. s1
		// is listed as deleted at 200.
		data("planner", "{\"items\": [" + with(slot("y1", "yoga", "Yoga", weekday(0), "09:15", "10:15", "Room C", "centre"),
				"\"lastupdate\": 200, \"staff\": [{\"itemid\": \"yoga\", \"staffid\": \"ben\", \"ordering\": \"1\"}]") + "],"
				+ " \"deleted\": [{\"uniqueid\": \"s1\", \"time\": 200}]}");
		pager.findViewById(R.id.btn_refresh).performClick();
		settle();
		ListView slots = page(pager, 0);
		// 09:15 still falls under the 09:00 header, and the deleted spin slot and its header are
		// gone.
		assertEquals(Arrays.asList("09:00 (header)", "Yoga 09:15 Room C"), rows(slots));
		// Only the new member is shown, so the refresh replaced the slot's staff rather than
		// adding to it.
		assertEquals(Arrays.asList("• Ben Jones"), staffShown(openSlot(slots, 2)));
	}

	@Test
	public void aSlotGoesIntoACalendarHoldingAnUntitledEventWithItsTimeZone() throws Exception {
		data("locations", LOCATIONS);
		data("planner", "{\"items\": [" + slot("y1", "yoga", "Yoga", weekday(1), "09:00", "10:00", "Room A", "centre") + "]}");
		// An event with no title and a UTC zone is stored in the calendar provider before the app
		// adds its own.
		ContentValues untitled = new ContentValues();
		untitled.put("dtstart", System.currentTimeMillis());
		untitled.put("eventTimezone", "UTC");
		Uri events = Uri.parse("content://com.android.calendar/events");
		RuntimeEnvironment.getApplication().getContentResolver().insert(events, untitled);
		Activity detail = openSlot(openDay(openTab(launch(), "BookingDaySelectionViewActivity"), 1), 2);

		detail.findViewById(R.id.add_to_calendar_button).performClick();
		assertEquals(detail.getString(R.string.std_add_calendar_success_message), ShadowToast.getTextOfLatestToast());
		// Selecting on the title finds only the slot's event, not the untitled one.
		Cursor added = detail.getContentResolver().query(events, new String[] { "eventTimezone" }, "title = 'Yoga'", null, null);
		added.moveToFirst();
		assertEquals(TimeZone.getDefault().getID(), added.getString(0));
		added.close();
	}

	@Test
	public void leavingTheScheduleBeforeItsLocationsArriveShowsNoErrorOnIt() throws Exception {
		// Empty locations keep the schedule waiting on its own sync.
		data("locations", "{\"items\": []}");
		launch();
		settle();
		List<Runnable> sync = new ArrayList<>();
		// AsyncTasks are queued in this list instead of run, so the screen can finish before any
		// of them completes.
		ShadowPausedAsyncTask.overrideExecutor(sync::add);
		Activity schedule = Robolectric.buildActivity(BookingDaySelectionViewActivity.class).setup().get();
		schedule.finish();
		// The held tasks finish only after the activity is finishing, and no connection error may
		// be shown for it.
		sync.forEach(Runnable::run);
		settle();
		assertNull(dialog(schedule.getString(R.string.std_error_connection_message)));
	}

	/** Taps the day's button on the schedule and returns the list of the page the pager opens on. */
	private static ListView openDay(Activity schedule, int day) {
		Activity pager = startNext(schedule, day);
		return page(pager, day);
	}

	private static Activity startNext(Activity schedule, int day) {
		schedule.findViewById(day).performClick();
		Activity pager = startNext();
		// The pager must open on the page of the day that was tapped.
		assertEquals(day, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		return pager;
	}

	private static ListView page(Activity pager, int day) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// the day's fragment is found by that tag.
		return ((FragmentActivity) pager).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + day)
				.getView().findViewById(R.id.section_list_view);
	}

	private static Activity openSlot(ListView slots, int position) {
		CoursesTest.tap(slots, position);
		return startNext();
	}

	/** The list's rows: hour sections (which cannot be tapped) and slots with their hour and area. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Starts past the list's header views; rows the adapter reports as disabled are the hour
		// sections, which are bare TextViews.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (adapter.isEnabled(i)) {
				rows.add(text(row, R.id.title) + " " + text(row, R.id.subtitle) + " " + text(row, R.id.area));
			} else {
				rows.add(((TextView) row).getText() + " (header)");
			}
		}
		return rows;
	}

	private static List<String> staffShown(Activity detail) {
		List<String> names = new ArrayList<>();
		// Stops at the first null label. That happens past the last child, or at once when the
		// staff container has no line.
		for (int i = 0; staffLabel(detail, i) != null; i++) {
			names.add(staffLabel(detail, i).getText().toString());
		}
		return names;
	}

	private static TextView staffLabel(Activity detail, int i) {
		// The labels sit in the first child of the staff names container; an empty container
		// yields null here.
		ViewGroup line = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.course_detail_staff_names)).getChildAt(0);
		return line == null ? null : (TextView) line.getChildAt(i);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The item with these fields added (or replaced). */
	private static String with(String item, String fields) {
		// Drops the item's closing brace and appends the fields. For example, with("{\"a\": 1}",
		// "\"b\": 2") gives {"a": 1, "b": 2}. The item must end in a brace.
		return item.substring(0, item.length() - 1) + ", " + fields + "}";
	}

	private static String staff(String id, String name) {
		// Every member gets ordering 1 and times 100, with its other fields empty.
		return String.format("{\"uniqueid\": \"%s\", \"name\": \"%s\", \"rules\": \"Coach\", \"email\": \"\", \"website\": \"\", \"phone\": \"\","
				+ " \"image\": \"\", \"text\": \"\", \"ordering\": \"1\", \"insertdate\": 100, \"lastupdate\": 100}", id, name);
	}
}
