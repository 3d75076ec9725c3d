/*
 * Exercises the Favorites tab end to end: each test fills the content endpoints, launches the app,
 * stores favorites by walking from a content list into a detail screen and pressing its add link,
 * then opens Favorites and checks its sub-tabs, rows, taps and deletes. Sub-tabs are found only by
 * their title text, which comes from the app settings through TITLE_KEYS, so an index passed to
 * setting() must match the sub-tab's position in that array. stored() reads app_favorites
 * directly, so a delete is checked both on screen and in the database. The helpers click, delete
 * and subTab call settle after acting, so the next check sees the finished screen.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Builds on AppRun's launch, openTab, data, settle and startNext.
 */
public class FavoritesTest extends AppRun {

	/** The Favorites sub-tabs' title settings, in the order of their content tabs in app_controllers. */
	static final String[] TITLE_KEYS = { "app_std_news_view_title", "app_std_events_view_title", "app_std_library_view_title",
			"app_std_product_view_title", "app_std_locations_view_title", "app_std_videogallery_view_title", "app_std_courses_view_title" };

	@Test
	public void favoritesTabShowsOneSubTabPerActiveContentTabTitledFromSettings() {
		// The cast holds only while the Favorites tab's activity is a FavoritesViewActivity.
		FavoritesViewActivity favorites = (FavoritesViewActivity) openTab(launch(), "FavoritesViewActivity");

		// All seven content tabs are active here, so each key in TITLE_KEYS gives exactly one
		// expected sub-tab, in array order.
		List<String> expected = new ArrayList<>();
		for (String key : TITLE_KEYS) {
			expected.add(IPreferenceConstants.app_settings.get(key));
		}
		// List equality checks the number of sub-tabs, their titles and their order at once.
		assertEquals(expected, subTabTitles(favorites));
	}

	@Test
	public void withNothingStoredEverySubTabShowsNoDataAndSwitchedOffContentHasNoSubTab() {
		TabBarActivity tabBar = launch();
		// The tabs are switched off in app_controllers before Favorites is opened, so Favorites
		// builds its sub-tabs from the updated rows.
		DatabaseHelper.getInstance(tabBar).getWritableDatabase().execSQL(
				"UPDATE app_controllers SET active='NO' WHERE android_controller IN ('EventsViewActivity','VideoGalleriesViewActivity')");
		FavoritesViewActivity favorites = (FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity");

		List<String> titles = subTabTitles(favorites);
		// Indices 1 (events) and 5 (video galleries) drop out of TITLE_KEYS, leaving 0, 2, 3, 4
		// and 6 in their original order.
		assertEquals(Arrays.asList(setting(0), setting(2), setting(3), setting(4), setting(6)), titles);
		for (String title : titles) {
			View screen = subTab(favorites, title).getWindow().getDecorView();
			// A null text makes find return the first ListView, whatever its content.
			assertEquals(View.GONE, find(screen, ListView.class, null).getVisibility());
			assertEquals(View.VISIBLE, find(screen, TextView.class, string(R.string.std_no_data_favorites_text)).getVisibility());
		}
	}

	@Test
	public void newsStoredFromItsDetailIsListedAndTappingItOpensTheDetail() throws IOException {
		// The content is set up before launch, so each content tab already has a row when
		// favoriteFromList opens it.
		content();
		TabBarActivity tabBar = launch();
		// The detail's intent is kept so that assertOpens can compare it with what the Favorites
		// row starts.
		Intent detail = favoriteFromList(tabBar, "NewsViewActivity");

		ListView list = list(subTab((FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity"), setting(0)));
		assertEquals(1, list.getCount());
		assertNotNull(find(list.getChildAt(0), TextView.class, "Harbour reopens"));
		assertOpens(list, detail);
	}

	@Test
	public void longPressOffersDeleteWhichRemovesTheFavoriteFromListAndStore() throws IOException {
		content();
		TabBarActivity tabBar = launch();
		// Two favorites of different types are stored, so deleting the news one shows that only
		// the news favorite goes.
		favoriteFromList(tabBar, "NewsViewActivity");
		favoriteFromList(tabBar, "EventsViewActivity");

		ListView list = list(subTab((FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity"), setting(0)));
		delete(list);

		// The ListView itself stays; only its adapter empties.
		assertEquals(0, list.getAdapter().getCount());
		// stored() sorts by uniqueid, so a list holding only "e1" proves that n1 was removed and
		// the event was kept.
		assertEquals(Arrays.asList("e1"), stored());
	}

	@Test
	public void aFavoriteWhoseItemALaterSyncDeletesIsNoLongerListed() throws IOException {
		content();
		TabBarActivity tabBar = launch();
		favoriteFromList(tabBar, "NewsViewActivity");
		// The next sync answers with no items and lists n1 as deleted at time 150, which is after
		// the lastupdate of 100 that items() gave it.
		data("news", "{\"items\":[],\"deleted\":[{\"uniqueid\":\"n1\",\"time\":150}]}");
		// Refresh on the News tab runs the sync that applies the deletion.
		openTab(tabBar, "NewsViewActivity").findViewById(R.id.btn_refresh).performClick();
		settle();

		// After the sync the News sub-tab falls back to its no-data text instead of the list.
		View screen = subTab((FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity"), setting(0)).getWindow().getDecorView();
		assertEquals(View.GONE, find(screen, ListView.class, null).getVisibility());
		assertEquals(View.VISIBLE, find(screen, TextView.class, string(R.string.std_no_data_favorites_text)).getVisibility());
	}

	/** Every other content type: stored from its own detail screen, listed in its own sub-tab only, opened and deleted there. */
	@Test
	public void eachContentTypeIsListedInItsSubTabOpensItsDetailAndIsDeletedThere() throws IOException {
		content();
		TabBarActivity tabBar = launch();
		Intent event = favoriteFromList(tabBar, "EventsViewActivity");
		Intent library = favoriteFromList(tabBar, "LibraryViewActivity");
		Intent product = favoriteFromList(tabBar, "ProductViewActivity");
		Intent location = favoriteFromList(tabBar, "LocationsViewActivity");
		// Video favorites need two taps, gallery row then video row, before the add link appears
		// on the video screen.
		Activity gallery = tap(openTab(tabBar, "VideoGalleriesViewActivity"), 1);
		Activity video = tap(gallery, 1);
		click(video, R.string.std_link_add_favorites);
		Activity days = openTab(tabBar, "BookingDaySelectionViewActivity");
		// Clicks the view with id 0 on the day screen; startNext then runs the screen that click
		// opened, and row 2 of its list is tapped.
		days.findViewById(0).performClick();
		Activity slot = tap(startNext(), 2);
		slot.findViewById(R.id.add_to_favorites_button).performClick();
		// Six rows: one each for the event, library item, product, location, video and class; no
		// news was stored.
		assertEquals(6, stored().size());

		FavoritesViewActivity favorites = (FavoritesViewActivity) openTab(tabBar, "FavoritesViewActivity");
		// The news sub-tab has nothing stored, so its list is hidden.
		assertEquals(View.GONE, list(subTab(favorites, setting(0))).getVisibility());
		// names[i] and details[i] belong to the sub-tab setting(i + 1), so i = 0 is events and i =
		// 5 is courses.
		String[] names = { "Spring fair", "Opening hours", "Coffee mug", "Main gym", "Welcome clip", "Yoga" };
		Intent[] details = { event, library, product, location, video.getIntent(), slot.getIntent() };
		for (int i = 0; i < names.length; i++) {
			ListView list = list(subTab(favorites, setting(i + 1)));
			assertEquals(names[i], 1, list.getCount());
			assertNotNull(names[i], find(list.getChildAt(0), TextView.class, names[i]));
			assertOpens(list, details[i]);
			delete(list);
			assertEquals(names[i], 0, list.getAdapter().getCount());
			// Each pass deletes one favorite: after the first pass (i = 0) five remain, after the
			// last (i = 5) none remain.
			assertEquals(names[i], 5 - i, stored().size());
		}
	}

	/** One item for each content endpoint; the location is the schedule's default one, the class is today. */
	private void content() throws IOException {
		// Shared text and coordinate fields, appended to each item that carries a place.
		String place = "'text':'Body','image':'','url':'','lat':'45.46','lng':'9.19'";
		data("news", items("{'uniqueid':'n1','title':'Harbour reopens','subtitle':'Town','category':'Local','date':'2013-05-01 10:00:00','location':'Port'," + place + "}"));
		data("events", items("{'uniqueid':'e1','title':'Spring fair','subtitle':'Market','category':'Fairs','date':'2013-05-01','hour':'10:00',"
				+ "'date_stop':'2013-05-01','hour_stop':'18:00','location':'Square','location_name':'Main square','city':'Milan','email':'fair@example.com'," + place + "}"));
		data("library", items("{'uniqueid':'l1','title':'Opening hours','subtitle':'Guide','category':'Guides','date':'2013-05-01 10:00:00','location':''," + place + "}"));
		data("products", items("{'uniqueid':'p1','title':'Coffee mug','subtitle':'Ceramic','category':'Kitchen','price':'5.00','date':'2013-05-01'," + place + "}"));
		data("locations", items("{'uniqueid':'o1','name':'Main gym','address':'Via Roma 1','city':'Milan','zip':'20100','website':'','phone1':'021234',"
				+ "'phone2':'','phone3':'','email1':'gym@example.com','email2':'','has_internal_links':'0','default_location':'1'," + place + "}"));
		data("videogalleries", items("{'uniqueid':'g1','name':'Clips','videoscount':'1','ordering':'1','cover':'','data':''}"));
		data("videos", items("{'uniqueid':'v1','gid':'g1','name':'Welcome clip','videourl':'http://videos.example/welcome.mp4','text':'Hello','ordering':1,'image':''}"));
		// Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
		// Saturday, which is today's weekday in the planner item.
		data("planner", items("{'uniqueid':'a1','itemid':'c1','name':'Yoga','text':'Stretching','image':'','weekday':'" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
				+ "','hour':'10:00','hour_stop':'11:00','sms':'','phone':'','email':'','status':'1','area':'Room 1','location_id':'o1','staff':[]}"));
	}

	private static String items(String item) {
		// Every "}" gets the insertdate and lastupdate fields, so {'uniqueid':'n1'} becomes
		// {"uniqueid":"n1","insertdate":100,"lastupdate":100}; the final replace turns every
		// single quote into a double quote, so item values must not contain apostrophes.
		return ("{'items':[" + item.replace("}", ",'insertdate':100,'lastupdate':100}") + "],'deleted':[]}").replace('\'', '"');
	}

	/** Opens the content tab, taps its first row and, on its detail screen, "Add to favorites"; returns the detail's intent. */
	private static Intent favoriteFromList(TabBarActivity tabBar, String controller) {
		// Position 1 is the first row, as the comment above counts it.
		Activity detail = tap(openTab(tabBar, controller), 1);
		click(detail, R.string.std_link_add_favorites);
		return detail.getIntent();
	}

	/** Taps the row at this position of the screen's list and runs the screen it opens. */
	private static Activity tap(Activity screen, int position) {
		ListView list = list(screen);
		// The row view is built fresh by the adapter and passed as the clicked view, together with
		// the list's own id for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		return startNext();
	}

	private static void click(Activity screen, int text) {
		// Clicks the first TextView in the window whose text equals the string resource, then
		// settles.
		find(screen.getWindow().getDecorView(), TextView.class, string(text)).performClick();
		settle();
	}

	/** Taps the list's only row and checks it starts the same detail screen, with the same extras, as the content's own list. */
	private static void assertOpens(ListView list, Intent detail) {
		// Index 0 is used both as the child view and as the adapter position, which matches only
		// while the first row is on screen.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// getNextStartedActivity takes the intent off the queue, so each call here consumes
		// exactly one started screen.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(detail.getComponent(), started.getComponent());
		// Only the extras that the started intent carries are compared; an extra present only in
		// the detail's intent is not checked.
		for (String extra : started.getExtras().keySet()) {
			assertEquals(extra, detail.getExtras().get(extra), started.getExtras().get(extra));
		}
	}

	/**
	 * Long-presses the list's first row and chooses the context menu's only item, which must be the delete.
	 * The app's window loses its focus to the menu and gets it back, as on a phone (the video list reloads then).
	 */
	private static void delete(ListView list) {
		list.getChildAt(0).performLongClick();
		// Focus is taken away before the menu item is chosen and given back afterwards, the same
		// order a real menu imposes.
		list.getRootView().dispatchWindowFocusChanged(false);
		// The context menu is expected to be the most recent dialog and an AlertDialog.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(1, menu.getCount());
		assertEquals(string(R.string.std_favorites_delete), menu.getItemAtPosition(0).toString());
		shadowOf(menu).performItemClick(0);
		list.getRootView().dispatchWindowFocusChanged(true);
		settle();
	}

	private static List<String> stored() {
		List<String> ids = new ArrayList<>();
		// Ordering by uniqueid keeps comparisons independent of the order in which favorites were
		// stored.
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT uniqueid FROM app_favorites ORDER BY uniqueid", null);
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
		// runs and an empty list is returned.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	private static List<String> subTabTitles(FavoritesViewActivity favorites) {
		List<String> titles = new ArrayList<>();
		TabWidget tabs = favorites.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Each tab indicator's text is read from its android.R.id.title view.
			titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		return titles;
	}

	/** Taps the sub-tab with this title and returns its activity. */
	private static Activity subTab(FavoritesViewActivity favorites, String title) {
		// The title must belong to a present sub-tab; its index in subTabTitles is the tab view to
		// click.
		favorites.getTabWidget().getChildTabViewAt(subTabTitles(favorites).indexOf(title)).performClick();
		settle();
		// After the click and settle, the local activity manager's current activity is the sub-tab
		// that was just selected.
		return favorites.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(Activity screen) {
		return find(screen.getWindow().getDecorView(), ListView.class, null);
	}

	private static String setting(int titleKey) {
		// The argument is an index into TITLE_KEYS, not a key.
		return IPreferenceConstants.app_settings.get(TITLE_KEYS[titleKey]);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The first view of this class (with this text, if given) under the view. */
	private static <T extends View> T find(View view, Class<T> cls, String text) {
		// The search is depth first in child order, so the first match is the one nearest the top
		// of the tree; when text is given the match is cast to TextView, so cls must be a TextView
		// type.
		if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when no view under this one matches.
		return null;
	}
}
