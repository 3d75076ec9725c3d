/*
 * Checks the Locations tab and a location's detail screen: the list shows name, address and city
 * sorted by name; refresh applies changes, additions and deletions; a failed sync shows an error
 * whether or not locations are stored, and the list is hidden only when nothing is stored. The
 * detail shows map, pictures, contact links, directions, favorites and internal links, and hides
 * the parts whose data is empty. location() builds one item from single-quoted JSON, and PLAIN
 * supplies every optional field empty, which tests change by string replacement. openFirstLocation
 * and the detail tests assume the list has one header row.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on AppRun's launch, openTab, data, settle, startNext, dialog, activityClass and server.
 */
public class LocationsTest extends AppRun {

	/**
	 * All optional fields empty, no internal links, not the default location and no gallery
	 * previews; tests change single fields with replace.
	 */
	static final String PLAIN = "'lat':'','lng':'','phone1':'','phone2':'','phone3':'','email1':'','email2':'','website':'','image':'','text':'',"
			+ "'zip':'','has_internal_links':'0','default_location':'0','gallerypreviews':[]";

	/** A location as getlocations.php sends it; more holds its other fields (PLAIN: none). */
	static String location(String id, String name, String address, String city, long inserted, long updated, String more) {
		// Every single quote becomes a double quote, including those in more, so values must not
		// contain apostrophes.
		return ("{'uniqueid':'" + id + "','name':'" + name + "','address':'" + address + "','city':'" + city + "','insertdate':" + inserted
				+ ",'lastupdate':" + updated + "," + more + "}").replace('\'', '"');
	}

	void locations(String items, String deleted) throws IOException {
		// deleted is a comma-joined list of {"uniqueid", "time"} objects, or empty for none.
		data("locations", "{\"items\":[" + items + "],\"deleted\":[" + deleted + "]}");
	}

	static ListView list(Activity tab) {
		return (ListView) tab.findViewById(R.id.locations_list_view);
	}

	/** Each row's name, address (or - when hidden) and city. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Starts past the header views, so only location rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView address = (TextView) row.findViewById(R.id.subtitle);
			// The subtitle view holds the address and the location view the city; an empty address
			// hidden by the row shows as "-", e.g. "City Gym / - / Lund".
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " / " + (address.getVisibility() == View.VISIBLE ? address.getText() : "-")
					+ " / " + ((TextView) row.findViewById(R.id.location)).getText());
		}
		return rows;
	}

	/** Launches the app, chooses the Locations tab and taps its first location. */
	static Activity openFirstLocation() {
		ListView list = list(openTab(launch(), "LocationsViewActivity"));
		// Position 1 is the first location only while the list has exactly one header row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		return startNext();
	}

	static TextView link(Activity detail, int container, int index) {
		// Takes the container's child at index and returns its link text view.
		return (TextView) ((LinearLayout) detail.findViewById(container)).getChildAt(index).findViewById(R.id.link);
	}

	static Intent click(View link) {
		link.performClick();
		// Returns the intent that the click started, taken from the application's queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void locationsTabListsNameAddressAndCityByName() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN) + ","
				+ location("l2", "City Gym", "", "Lund", 100, 100, PLAIN), "");
		Activity tab = openTab(launch(), "LocationsViewActivity");

		assertEquals(View.VISIBLE, list(tab).getVisibility());
		// Sorted by name, so City Gym precedes Harbour Studio, and City Gym's empty address is
		// hidden.
		assertEquals(List.of("City Gym / - / Lund", "Harbour Studio / Kajen 4 / Malmo"), rows(list(tab)));
	}

	@Test
	public void failedSyncWithNothingStoredShowsTheErrorDialog() {
		// With the server stopped, the first sync fails and nothing is stored.
		server.stop();
		Activity tab = openTab(launch(), "LocationsViewActivity");

		assertNotNull(dialog(StaffTest.ERROR));
		// With no stored locations the list stays hidden behind the error.
		assertEquals(View.GONE, list(tab).getVisibility());
	}

	@Test
	public void refreshSyncsChangedNewAndDeletedLocations() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN) + ","
				+ location("l2", "City Gym", "Torget 1", "Lund", 100, 100, PLAIN), "");
		Activity tab = openTab(launch(), "LocationsViewActivity");
		assertEquals(2, rows(list(tab)).size());

		// l1's address changes with lastupdate 200, l3 is new, and l2 is deleted at time 150.
		locations(location("l1", "Harbour Studio", "Kajen 6", "Malmo", 100, 200, PLAIN) + ","
				+ location("l3", "Park Hall", "Parkvagen 2", "Ystad", 200, 200, PLAIN), "{\"uniqueid\":\"l2\",\"time\":150}");
		tab.findViewById(R.id.btn_refresh).performClick();
		settle();

		// l2 is gone, l1 shows Kajen 6, and l3 is added in name order.
		assertEquals(List.of("Harbour Studio / Kajen 6 / Malmo", "Park Hall / Parkvagen 2 / Ystad"), rows(list(tab)));
	}

	@Test
	public void tappingALocationOpensItsDetailWithMapPicturesAndLinks() throws IOException {
		images("studio.png");
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, "'lat':'55.6050','lng':'13.0038','phone1':'040 123',"
				+ "'phone2':'','phone3':'','email1':'info@studio.example','email2':'','website':'http://studio.example','image':'studio.png',"
				+ "'text':'Two rooms by the sea.','zip':'21119','has_internal_links':'0','default_location':'1',"
				+ "'gallerypreviews':[{'gid':'g3','uniqueid':'i1','image':'room1.jpg'},{'gid':'g3','uniqueid':'i2','image':'room2.jpg'}]"), "");
		// Harbour Studio is the only item, so the first location is l1.
		Activity detail = openFirstLocation();

		assertEquals(LocationDetailViewActivity.class, detail.getClass());
		assertEquals("Harbour Studio", text(detail, R.id.title));
		assertEquals("Kajen 4", text(detail, R.id.subtitle));
		assertEquals("Malmo", text(detail, R.id.city));
		assertEquals("Kajen 4", text(detail, R.id.address));
		assertEquals("Two rooms by the sea.", text(detail, R.id.text));
		ImageView pic = (ImageView) detail.findViewById(R.id.pic);
		assertTrue(waitFor(() -> pic.getDrawable() != null, 5000));
		assertEquals(View.GONE, detail.findViewById(R.id.internal_links_button).getVisibility());

		MapView map = (MapView) detail.findViewById(R.id.mapview);
		// Coordinates go to micro-degrees: 55.6050 becomes 55605000 and 13.0038 becomes 13003800.
		assertEquals(55605000, map.getMapCenter().getLatitudeE6());
		assertEquals(13003800, map.getMapCenter().getLongitudeE6());
		assertEquals(17, map.getZoomLevel());
		// The first overlay's first item is the location's marker, titled with its name.
		OverlayItem marker = ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0);
		assertEquals("Harbour Studio", marker.getTitle());
		assertEquals(55605000, marker.getPoint().getLatitudeE6());

		LinearLayout thumbs = (LinearLayout) detail.findViewById(R.id.gallery_thumbs);
		assertEquals(2, thumbs.getChildCount());
		// Tapping the second thumbnail passes that preview's image, room2.jpg, along with the
		// gallery id g3.
		Intent intent = click(thumbs.getChildAt(1));
		assertEquals(ImagesGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g3", intent.getStringExtra("Gid"));
		assertEquals("room2.jpg", intent.getStringExtra("image"));

		// Contact links come in the order phone, email, website; each opens with its own action
		// and URI scheme.
		assertEquals("040 123", link(detail, R.id.contacts_button, 0).getText().toString());
		intent = click(link(detail, R.id.contacts_button, 0));
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(Uri.parse("tel:040 123"), intent.getData());
		intent = click(link(detail, R.id.contacts_button, 1));
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:info@studio.example"), intent.getData());
		intent = click(link(detail, R.id.contacts_button, 2));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://studio.example"), intent.getData());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(55.5);
		here.setLongitude(13.25);
		// A simulated position lets the route link build its start point.
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		settle();
		TextView route = link(detail, R.id.route_button, 0);
		assertEquals("Get directions", route.getText().toString());
		intent = click(route);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The start point is the device position 55.5,13.25; the end point keeps the stored
		// strings 55.6050 and 13.0038 unchanged, trailing zero included.
		assertEquals(Uri.parse("http://maps.google.com/maps?saddr=55.5,13.25&daddr=55.6050,13.0038"), intent.getData());

		TextView favorite = link(detail, R.id.add_to_favorites_button, 0);
		favorite.performClick();
		assertEquals("Location added to favorites.", ShadowToast.getTextOfLatestToast());
		// A second tap is refused, and the table below holds one row for l1 of type location.
		favorite.performClick();
		assertEquals("This location is already in your favorites.", ShadowToast.getTextOfLatestToast());
		Cursor favorites = DatabaseHelper.getInstance(detail).getReadableDatabase().rawQuery("SELECT * FROM app_favorites WHERE uniqueid='l1' AND type='location'", null);
		assertEquals(1, favorites.getCount());
		favorites.close();
	}

	@Test
	public void locationWithoutCoordinatesContactsTextOrPicturesShowsOnlyTheFavoritesLink() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN), "");
		Activity detail = openFirstLocation();

		assertEquals("Harbour Studio", text(detail, R.id.title));
		// Empty coordinates hide the map and add no route link.
		assertEquals(View.GONE, detail.findViewById(R.id.map_container).getVisibility());
		assertEquals(0, ((LinearLayout) detail.findViewById(R.id.route_button)).getChildCount());
		// With no phone, email or website, no contact link is added.
		assertEquals(0, ((LinearLayout) detail.findViewById(R.id.contacts_button)).getChildCount());
		assertEquals(View.GONE, detail.findViewById(R.id.text_container).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pic).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.gallery_container).getVisibility());
		// The favorites link is added even when everything else is empty.
		assertEquals("Add to favorites", link(detail, R.id.add_to_favorites_button, 0).getText().toString());
	}

	@Test
	public void locationWithInternalLinksOpensItsCoursesAndSchedule() throws IOException {
		// Only has_internal_links changes from PLAIN.
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN.replace("'has_internal_links':'0'", "'has_internal_links':'1'")), "");
		Activity detail = openFirstLocation();

		assertEquals(View.VISIBLE, detail.findViewById(R.id.internal_links_button).getVisibility());
		// Courses comes first and Schedule second; both pass the location id and isInternalLink
		// true.
		TextView courses = link(detail, R.id.internal_links_button, 0);
		assertEquals("Courses", courses.getText().toString());
		Intent intent = click(courses);
		assertEquals(CourseSelectionViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("l1", intent.getStringExtra("Id"));
		assertTrue(intent.getBooleanExtra("isInternalLink", false));
		TextView schedule = link(detail, R.id.internal_links_button, 1);
		assertEquals("Schedule", schedule.getText().toString());
		intent = click(schedule);
		assertEquals(BookingDaySelectionViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("l1", intent.getStringExtra("Id"));
		assertTrue(intent.getBooleanExtra("isInternalLink", false));
	}

	@Test
	public void internalLinksNeedTheirTabsActive() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN.replace("'has_internal_links':'0'", "'has_internal_links':'1'")), "");
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("UPDATE app_controllers SET active='NO' WHERE android_controller='CourseSelectionViewActivity'");
		Activity detail = openFirstLocation();

		LinearLayout links = (LinearLayout) detail.findViewById(R.id.internal_links_button);
		assertEquals(1, links.getChildCount());
		assertEquals("Schedule", link(detail, R.id.internal_links_button, 0).getText().toString());
	}

	@Test
	public void closingALocationsDetailStopsItsLocationUpdates() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN), "");
		ListView list = list(openTab(launch(), "LocationsViewActivity"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The detail is built from the started intent with its own controller, so the test can
		// drive pause, stop and destroy.
		ActivityController<? extends Activity> detail = Robolectric.buildActivity(activityClass(next), next).setup();
		LocationManager gps = (LocationManager) detail.get().getSystemService(Context.LOCATION_SERVICE);
		// The open detail registers one location listener.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		detail.pause().stop().destroy();
		// After pause, stop and destroy, no listener is left registered.
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
	}

	@Test
	public void failedSyncShowsTheStoredLocationsWithTheError() throws IOException {
		locations(location("l1", "Harbour Studio", "Kajen 4", "Malmo", 100, 100, PLAIN), "");
		// The first launch stores l1 through a working sync.
		openTab(launch(), "LocationsViewActivity");
		server.stop();
		// The relaunch syncs against the stopped server.
		Activity tab = openTab(launch(), "LocationsViewActivity");

		// The error is shown even though a location is stored, and the list stays visible with the
		// stored row.
		assertNotNull(dialog(StaffTest.ERROR));
		assertEquals(View.VISIBLE, list(tab).getVisibility());
		assertEquals(List.of("Harbour Studio / Kajen 4 / Malmo"), rows(list(tab)));
	}
}
