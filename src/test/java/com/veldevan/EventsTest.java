/*
 * Tests the Events tab list with the pager off, its sync and category filter, and an event's
 * detail screen with its map, picture and link buttons. event builds each server event as a Gson
 * JsonObject dated relative to today, and events wraps them with deletions into the table the sync
 * reads. row and shown rebuild the list's "title | date | category" text for comparison. links
 * walks the visible view tree for link buttons, click presses one by its label and returns the
 * latest toast, and calendar reads back what a detail wrote to the calendar provider.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.gson.JsonObject;
import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

/** The Events tab (app_events_with_tabs = NO), its sync, and an event's detail with its links. */
public class EventsTest extends AppRun {

	/** The time of day on a day relative to today. */
	static long at(int fromToday, int hour, int minute) {
		Calendar now = Calendar.getInstance();
		// GregorianCalendar is lenient, so adding to the day of the month rolls over. On the 30th
		// of a 30-day month, fromToday 3 gives the 3rd of the next month, and negative values go
		// back the same way.
		return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + fromToday, hour, minute).getTimeInMillis();
	}

	/** A day relative to today, as the server writes it and as the screens show it. */
	static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(at(fromToday, 0, 0));
	}

	static String shown(int fromToday) {
		// Four or more M letters make SimpleDateFormat write the full month name, between a
		// two-digit day and the year.
		return new SimpleDateFormat("dd MMMMM yyyy").format(at(fromToday, 0, 0));
	}

	/** A one-day event of the server, with more fields as name, value pairs; the others empty. */
	static JsonObject event(String id, String title, String category, int fromToday, String... more) {
		JsonObject event = new JsonObject();
		// Every optional field starts empty so the JSON always has all of them, and a later pair
		// can overwrite any of them.
		for (String field : "subtitle text image url hour hour_stop location lat lng location_name city email".split(" ")) {
			event.addProperty(field, "");
		}
		List<String> values = new ArrayList<>(Arrays.asList("uniqueid", id, "title", title, "category", category, "date", day(fromToday),
				"date_stop", day(fromToday), "insertdate", "100", "lastupdate", "100"));
		values.addAll(Arrays.asList(more));
		// Pairs are applied in order and addProperty replaces earlier values. That is how
		// jazzNight's date_stop replaces the default. more must have an even length, or reading
		// the value after the last name throws.
		for (int i = 0; i < values.size(); i += 2) {
			event.addProperty(values.get(i), values.get(i + 1));
		}
		return event;
	}

	/** An event with a place, links and a picture. */
	static JsonObject jazzNight() {
		return event("e1", "Jazz night", "Music", 3, "subtitle", "Live quartet", "text", "Doors open at eight.", "image", "poster.png",
				"url", "http://jazz.example/night", "hour", "20:30", "date_stop", day(4), "hour_stop", "01:00", "location", "Via Roma 1",
				"lat", "45.5", "lng", "9.25", "location_name", "Blue Note", "email", "info@jazz.example");
	}

	/** The server's events table: these items and these deletions. */
	static String events(String deleted, JsonObject... items) {
		// Arrays.toString writes each object's JSON between brackets with commas. deleted is
		// inserted raw inside its own brackets, and an empty string means no deletions.
		return "{\"items\": " + Arrays.toString(items) + ", \"deleted\": [" + deleted + "]}";
	}

	/** The rows a list shows, each as its title, date and category. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A hidden list gives no rows, and header rows are skipped.
		for (int i = list.getHeaderViewsCount(); list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.title) + " | " + text(row, R.id.date) + " | " + text(row, R.id.category));
		}
		return rows;
	}

	static String row(String title, int fromToday, String category) {
		return title + " | " + shown(fromToday) + " | " + category;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.events_list_view);
	}

	static Activity eventsTab() {
		return openTab(launch(), "EventsViewActivity");
	}

	static void refresh(Activity events) {
		events.findViewById(R.id.btn_refresh).performClick();
		settle();
	}

	/** Taps the row with this title and returns the screen it opens. */
	static Activity tap(ListView list, String title) {
		// The first row with the title is tapped. If no row matches, the test fails with an
		// AssertionError.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.title).equals(title)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return startNext();
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The link buttons a screen shows, in order. */
	static List<TextView> links(View view) {
		List<TextView> links = new ArrayList<>();
		// Any view that is not visible is skipped along with its whole subtree. Links are gathered
		// depth-first, in the order the views are nested.
		if (view.getVisibility() == View.VISIBLE && view.getId() == R.id.link) {
			links.add((TextView) view);
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			links.addAll(links(((ViewGroup) view).getChildAt(i)));
		}
		return links;
	}

	static List<String> labels(Activity activity) {
		return links(activity.getWindow().getDecorView()).stream().map(link -> link.getText().toString()).collect(Collectors.toList());
	}

	/** Taps a link and returns the toast it shows. */
	static String click(Activity activity, String label) {
		// If no visible link bears the label, get throws. The toast is read after settle, so a
		// click that shows none returns the previous toast's text.
		links(activity.getWindow().getDecorView()).stream().filter(link -> link.getText().toString().equals(label)).findFirst().get().performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent started() {
		// This consumes the started intent, so successive calls return successive starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String view(Intent intent) {
		return intent.getAction() + " " + intent.getDataString();
	}

	static Cursor calendar() {
		// The query reads title, location, start and end from the calendar provider's events
		// table, which the detail writes to. The cursor is moved to its first row so callers can
		// read it directly.
		Cursor events = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "title", "eventLocation", "dtstart", "dtend" }, null, null, null);
		events.moveToFirst();
		return events;
	}

	@Test
	public void eventsTabListsTheSyncedEventsAndFiltersThemByCategory() throws Exception {
		data("events", events("", event("e1", "Jazz night", "Music", 3), event("e2", "Book fair", "Culture", 10), event("e3", "Choir concert", "Music", -5)));
		Activity events = eventsTab();
		// The list is expected newest date first: ten days on, then three days on, then five days
		// ago.
		assertEquals(List.of(row("Book fair", 10, "Culture"), row("Jazz night", 3, "Music"),
				row("Choir concert", -5, "Music")), rows(list(events)));

		Spinner filter = (Spinner) events.findViewById(R.id.spinner_filter);
		// The filter starts with "All categories", followed by each category once, in alphabetical
		// order.
		assertEquals(List.of("All categories", "Culture", "Music"), List.of(filter.getItemAtPosition(0), filter.getItemAtPosition(1), filter.getItemAtPosition(2)));
		filter.setSelection(2);
		settle();
		assertEquals(List.of(row("Jazz night", 3, "Music"), row("Choir concert", -5, "Music")), rows(list(events)));
		filter.setSelection(0);
		settle();
		assertEquals(3, rows(list(events)).size());
	}

	@Test
	public void aFailedSyncShowsTheErrorWithNothingStoredAndSyncsAddChangeAndDeleteEvents() throws Exception {
		// A body that is not JSON makes the sync fail while nothing is stored, so the list is
		// empty and the connection error dialog appears.
		data("events", "not json");
		Activity events = eventsTab();
		assertEquals(List.of(), rows(list(events)));
		dialog(events.getString(R.string.std_error_connection_message)).dismiss();

		data("events", events("", event("e1", "Jazz night", "Music", 3), event("e2", "Book fair", "Culture", 10)));
		refresh(events);
		assertEquals(2, rows(list(events)).size());
		// The second feed deletes e2, moves and renames e1 to day 4 with lastupdate 200, and adds
		// e3 with both timestamps at 200.
		data("events", events("{\"uniqueid\": \"e2\", \"time\": 200}", event("e1", "Jazz night, moved", "Music", 4, "lastupdate", "200"),
				event("e3", "Street food", "Food", 6, "insertdate", "200", "lastupdate", "200")));
		refresh(events);
		List<String> changed = List.of(row("Street food", 6, "Food"), row("Jazz night, moved", 4, "Music"));
		// Street food (day 6) comes before the moved Jazz night (day 4), and the deleted Book fair
		// is gone.
		assertEquals(changed, rows(list(events)));
		// Three entries remain: "All categories", Food and Music, because Culture left with Book
		// fair.
		assertEquals(3, ((Spinner) events.findViewById(R.id.spinner_filter)).getCount());

		data("events", "not json");
		refresh(events);
		// When a sync fails after data is stored, the list keeps its events and no error dialog is
		// left showing.
		assertEquals(changed, rows(list(events)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void tappingAnEventShowsItsDetailWithItsPlaceOnTheMap() throws Exception {
		data("events", events("", jazzNight()));
		images("poster.png");
		Activity detail = tap(list(eventsTab()), "Jazz night");
		View on = detail.getWindow().getDecorView();
		assertEquals(List.of("Jazz night", "Live quartet", shown(3), "Music", "Via Roma 1", "Doors open at eight."), List.of(text(on, R.id.title),
				text(on, R.id.subtitle), text(on, R.id.date), text(on, R.id.category), text(on, R.id.address), text(on, R.id.text)));
		MapView map = (MapView) detail.findViewById(R.id.mapview);
		OverlayItem marker = ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0);
		// The map uses whole numbers of microdegrees, so 45.5 becomes 45500000 and 9.25 becomes
		// 9250000. The first overlay's marker is titled with location_name.
		assertEquals("45500000,9250000 zoom 17, Blue Note at 45500000,9250000", map.getMapCenter().getLatitudeE6() + "," + map.getMapCenter().getLongitudeE6()
				+ " zoom " + map.getZoomLevel() + ", " + marker.getTitle() + " at " + marker.getPoint().getLatitudeE6() + "," + marker.getPoint().getLongitudeE6());
		// The picture is expected to arrive asynchronously, so the test waits up to 10000 ms for
		// the ImageView to get a drawable.
		assertTrue(waitFor(() -> ((ImageView) detail.findViewById(R.id.pic)).getDrawable() != null, 10000));
		// All six links show because every field they rely on is filled.
		assertEquals(List.of("Share", "Add to calendar", "Add to favorites", "Send an e-mail", "Visit website", "Get directions"), labels(detail));
	}

	@Test
	public void aBareEventShowsNoMapLinksOrPictureAndGoesIntoTheCalendarAtTenForTwoHours() throws Exception {
		// The event has an empty category and no subtitle, place, e-mail, url or picture.
		data("events", events("", event("e2", "Book fair", "", 10)));
		Activity bare = tap(list(eventsTab()), "Book fair");
		for (int id : new int[] { R.id.map_container, R.id.pic, R.id.subtitle, R.id.category }) {
			assertEquals(View.GONE, bare.findViewById(id).getVisibility());
		}
		assertEquals(List.of("Share", "Add to calendar", "Add to favorites"), labels(bare));
		click(bare, "Add to calendar");
		Cursor added = calendar();
		// With no hour, the calendar entry is expected to run from 10:00 to 12:00 on the event's
		// day.
		assertEquals(List.of(at(10, 10, 0), at(10, 12, 0)), List.of(added.getLong(2), added.getLong(3)));
	}

	@Test
	public void theDetailsLinksAddToCalendarAndFavoritesOnceAndShareMailOpenTheWebsiteAndRoute() throws Exception {
		data("events", events("", jazzNight()));
		Activity detail = tap(list(eventsTab()), "Jazz night");
		assertEquals("Event added to your calendar.", click(detail, "Add to calendar"));
		// A second add is recognised as a duplicate, so the calendar still holds one event.
		assertEquals("This event is already in your calendar.", click(detail, "Add to calendar"));
		Cursor added = calendar();
		assertEquals(1, added.getCount());
		// The location is written as the location name, a dash and the address, and the event ends
		// on its stop day at 01:00.
		assertEquals(List.of("Jazz night", "Blue Note - Via Roma 1", at(3, 20, 30), at(4, 1, 0)),
				List.of(added.getString(0), added.getString(1), added.getLong(2), added.getLong(3)));

		assertEquals("Event added to favorites.", click(detail, "Add to favorites"));
		assertEquals("This event is already in your favorites.", click(detail, "Add to favorites"));
		assertEquals(1, DatabaseHelper.getInstance(detail).getFavorites("events").getCount());

		click(detail, "Share");
		Intent share = started();
		assertEquals(List.of(ShareViewActivity.class.getName(), "e1", "http://jazz.example/night", "Jazz night", "Live quartet", "poster.png"),
				List.of(share.getComponent().getClassName(), share.getStringExtra("Id"), share.getStringExtra("Url"), share.getStringExtra("Title"),
						share.getStringExtra("Description"), share.getStringExtra("Image")));

		click(detail, "Send an e-mail");
		// The e-mail intent is wrapped in another intent, and EXTRA_INTENT holds the send itself.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(List.of(Intent.ACTION_SEND, "info@jazz.example", "Jazz night"),
				List.of(mail.getAction(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0], mail.getStringExtra(Intent.EXTRA_SUBJECT)));

		click(detail, "Visit website");
		assertEquals(Intent.ACTION_VIEW + " http://jazz.example/night", view(started()));

		// the device finds itself; then a route from here to the event
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// The simulated GPS fix becomes the route's start point.
		here.setLatitude(45.07);
		here.setLongitude(7.68);
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		settle();
		click(detail, "Get directions");
		// saddr is the device's fix and daddr is the event's lat and lng.
		assertEquals(Intent.ACTION_VIEW + " http://maps.google.com/maps?saddr=45.07,7.68&daddr=45.5,9.25", view(started()));
	}

	@Test
	public void anEventWithoutAStopDateGoesIntoACalendarHoldingAnUntitledEventForTwoHours() throws Exception {
		// An empty date_stop leaves only a start time, so the calendar entry is expected to last
		// two hours, from 20:30 to 22:30.
		data("events", events("", event("e1", "Jazz night", "Music", 3, "hour", "20:30", "date_stop", "")));
		ContentValues untitled = new ContentValues();
		untitled.put("dtstart", at(3, 20, 30));
		untitled.put("eventTimezone", "UTC");
		// A row with no title at the same start time must not count as this event already being in
		// the calendar.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), untitled);
		Activity detail = tap(list(eventsTab()), "Jazz night");
		assertEquals("Event added to your calendar.", click(detail, "Add to calendar"));
		Cursor added = calendar();
		// moveToLast skips the untitled row inserted first and reads the one the detail added.
		added.moveToLast();
		assertEquals(List.of("Jazz night", at(3, 20, 30), at(3, 22, 30)), List.of(added.getString(0), added.getLong(2), added.getLong(3)));
	}

	@Test
	public void closingAnEventsDetailStopsItsLocationUpdates() throws Exception {
		data("events", events("", jazzNight()));
		ListView list = list(eventsTab());
		int row = list.getHeaderViewsCount();
		// The item is clicked directly, so started() can take the intent and the detail is built
		// through a controller whose lifecycle the test drives.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		Intent next = started();
		ActivityController<? extends Activity> detail = Robolectric.buildActivity(activityClass(next), next).setup();
		LocationManager gps = (LocationManager) detail.get().getSystemService(Context.LOCATION_SERVICE);
		// Once set up, the detail has one location listener registered.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		detail.pause().stop().destroy();
		// After pause, stop and destroy, the detail has removed its location listener.
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
	}
}
