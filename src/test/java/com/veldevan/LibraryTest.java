/*
 * Checks the Library tab: syncing lists items newest date first, refresh applies changes and
 * deletions, a failed sync shows an error only when nothing is stored, the category spinner
 * filters, the detail shows its fields and links, favorites are stored once, and closing the
 * screen mid-sync closes its loading dialog. The static helpers build the JSON the tests serve
 * (item, table) and read screens back (titles, text, tapRow, tapLink, refresh). Rows are counted
 * from past the list's header views, so row 0 always means the first item.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds on AppRun's launch, openTab, data, settle, startNext, dialog and waitFor.
 */
public class LibraryTest extends AppRun {

	static String item(String id, String title, String category, String date, long insert, long update) {
		// Short form with no image, no url and an empty gallery array.
		return item(id, title, category, date, insert, update, "", "", "[]");
	}

	/** A library item as getlibrary.php sends it. */
	static String item(String id, String title, String category, String date, long insert, long update, String image, String url, String gallery) {
		// The subtitle and text are derived from the title, so title "Guide" gives subtitle "About
		// Guide" and text "Text of Guide", which the detail test checks. Values are inserted
		// unescaped, so they must not contain double quotes.
		return "{\"uniqueid\":\"" + id + "\",\"title\":\"" + title + "\",\"subtitle\":\"About " + title + "\",\"category\":\"" + category
				+ "\",\"date\":\"" + date + "\",\"location\":\"\",\"lat\":\"\",\"lng\":\"\",\"text\":\"Text of " + title + "\",\"image\":\"" + image
				+ "\",\"url\":\"" + url + "\",\"insertdate\":" + insert + ",\"lastupdate\":" + update + ",\"gallerypreviews\":" + gallery + "}";
	}

	static String table(String items, String deleted) {
		// Callers pass comma-joined JSON objects; an empty string gives an empty array.
		return "{\"items\":[" + items + "],\"deleted\":[" + deleted + "]}";
	}

	static List<String> titles(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		ListAdapter rows = list.getAdapter();
		List<String> titles = new ArrayList<>();
		// Starting at the header count skips header rows; each row is built fresh by the adapter,
		// so rows outside the screen are read too.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
			titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	static void refresh(Activity screen) {
		screen.findViewById(R.id.btn_refresh).performClick();
		// Settling lets the sync that the refresh button starts finish before the caller checks
		// the list.
		settle();
	}

	/** Taps the list's row (0 is the first item under the table header) and runs the screen it opens. */
	static Activity tapRow(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		// Adding the header count makes row 0 the first item.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + row);
		return startNext();
	}

	/** Taps the link row of a detail screen's button container. */
	static void tapLink(Activity screen, int containerId) {
		((ViewGroup) screen.findViewById(containerId)).getChildAt(0).findViewById(R.id.link).performClick();
	}

	static String text(Activity screen, int id) {
		// Searching from the decor view covers the whole window.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabListsTheSyncedItemsNewestFirstAndRefreshSyncsChangesAndDeletions() throws Exception {
		// Both items have the same insert and update times, so only the date orders them: "New
		// guide" from 2024 comes before "Old guide" from 2023.
		data("library", table(item("a", "Old guide", "Guides", "2023-01-10", 100, 100) + "," + item("b", "New guide", "Guides", "2024-03-01", 100, 100), ""));
		Activity library = openTab(launch(), "LibraryViewActivity");
		assertEquals(Arrays.asList("New guide", "Old guide"), titles(library, R.id.news_list_view));

		// Item a's lastupdate rises from 100 to 200, so its new title replaces the old one; c is
		// new; b is listed as deleted at 200.
		data("library", table(item("a", "Old guide, second edition", "Guides", "2023-01-10", 100, 200) + ","
				+ item("c", "Newest guide", "Guides", "2024-05-01", 200, 200), "{\"uniqueid\":\"b\",\"time\":200}"));
		refresh(library);
		// The expected list has no "New guide", so the deletion was applied, and c's 2024-05-01
		// date puts it first.
		assertEquals(Arrays.asList("Newest guide", "Old guide, second edition"), titles(library, R.id.news_list_view));
	}

	@Test
	public void aFailedSyncShowsTheErrorOnlyWhenNothingIsStored() throws Exception {
		// A body that is not JSON makes the first sync fail while the store is still empty.
		data("library", "not json");
		Activity library = openTab(launch(), "LibraryViewActivity");
		String error = library.getString(R.string.std_error_connection_message);
		AlertDialog shown = dialog(error);
		assertNotNull(shown);
		// The first error is closed before data is stored.
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		data("library", table(item("a", "Guide", "Guides", "2023-01-10", 100, 100), ""));
		refresh(library);
		// With one item now stored, the next sync fails again.
		data("library", "not json");
		refresh(library);
		// This time no error dialog appears, and the stored item stays listed.
		assertNull(dialog(error));
		assertEquals(Arrays.asList("Guide"), titles(library, R.id.news_list_view));
	}

	@Test
	public void theCategorySpinnerFiltersTheList() throws Exception {
		data("library", table(item("a", "Guide", "Guides", "2023-01-10", 100, 100) + "," + item("b", "Manual", "Manuals", "2024-03-01", 100, 100) + ","
				+ item("c", "Old manual", "Manuals", "2020-03-01", 100, 100), ""));
		Activity library = openTab(launch(), "LibraryViewActivity");
		Spinner filter = (Spinner) library.findViewById(R.id.spinner_filter);
		// The spinner lists "all categories" first, then each category once: two items in Manuals
		// still give one entry.
		assertEquals(Arrays.asList(library.getString(R.string.all_categories), "Guides", "Manuals"),
				Arrays.asList(filter.getItemAtPosition(0).toString(), filter.getItemAtPosition(1).toString(), filter.getItemAtPosition(2).toString()));

		// Position 2 is Manuals, which keeps both manuals and drops the guide.
		filter.setSelection(2);
		settle();
		assertEquals(Arrays.asList("Manual", "Old manual"), titles(library, R.id.news_list_view));
		filter.setSelection(0);
		settle();
		// Back at position 0 every item shows, newest date first: 2024, then 2023, then 2020.
		assertEquals(Arrays.asList("Manual", "Guide", "Old manual"), titles(library, R.id.news_list_view));
	}

	@Test
	public void tappingAnItemOpensItsDetailWithTextPictureAndLinks() throws Exception {
		images("cover.png");
		// The same picture name is the item's image and its one gallery preview.
		data("library", table(item("a", "Guide", "Guides", "2024-03-01", 100, 100, "cover.png", "http://example.org/guide",
				"[{\"gid\":\"g7\",\"uniqueid\":\"p1\",\"image\":\"cover.png\"}]"), ""));
		Activity detail = tapRow(openTab(launch(), "LibraryViewActivity"), R.id.news_list_view, 0);

		assertEquals("Guide", text(detail, R.id.title));
		assertEquals("About Guide", text(detail, R.id.subtitle));
		// The stored date 2024-03-01 is shown as "01 March 2024".
		assertEquals("01 March 2024", text(detail, R.id.date));
		assertEquals("Guides", text(detail, R.id.category));
		assertEquals("Text of Guide", text(detail, R.id.text));
		ImageView pic = (ImageView) detail.findViewById(R.id.pic);
		// The picture loads asynchronously, so the test polls for up to 10000 ms.
		assertTrue(waitFor(() -> pic.getDrawable() != null, 10000));

		tapLink(detail, R.id.website_button);
		// The website link opens the item's url with ACTION_VIEW.
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://example.org/guide"), web.getData());

		tapLink(detail, R.id.share_button);
		Intent share = shadowOf(detail).getNextStartedActivity();
		// Share passes the item's id, url, title, subtitle (as Description) and image name as
		// extras.
		assertEquals(ShareViewActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("a", share.getStringExtra("Id"));
		assertEquals("http://example.org/guide", share.getStringExtra("Url"));
		assertEquals("Guide", share.getStringExtra("Title"));
		assertEquals("About Guide", share.getStringExtra("Description"));
		assertEquals("cover.png", share.getStringExtra("Image"));

		ViewGroup thumbs = (ViewGroup) detail.findViewById(R.id.gallery_thumbs);
		// One gallery preview gives one thumbnail, and tapping it passes that preview's gid and
		// image.
		assertEquals(1, thumbs.getChildCount());
		thumbs.getChildAt(0).performClick();
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagesGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("g7", gallery.getStringExtra("Gid"));
		assertEquals("cover.png", gallery.getStringExtra("image"));
	}

	@Test
	public void anItemWithoutPictureLinkOrRelatedPicturesShowsNone() throws Exception {
		// An empty category, no image, no url and an empty gallery array.
		data("library", table(item("a", "Guide", "", "2024-03-01", 100, 100), ""));
		Activity detail = tapRow(openTab(launch(), "LibraryViewActivity"), R.id.news_list_view, 0);
		assertEquals(View.GONE, detail.findViewById(R.id.pic).getVisibility());
		// An empty category hides the category view.
		assertEquals(View.GONE, detail.findViewById(R.id.category).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.gallery_container).getVisibility());
		// Without a url no website link row is added.
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.website_button)).getChildCount());
	}

	@Test
	public void addToFavoritesStoresTheItemOnce() throws Exception {
		data("library", table(item("a", "Guide", "Guides", "2024-03-01", 100, 100), ""));
		Activity detail = tapRow(openTab(launch(), "LibraryViewActivity"), R.id.news_list_view, 0);
		tapLink(detail, R.id.add_favorites_button);
		// The first tap stores the item and reports success.
		assertEquals(detail.getString(R.string.std_add_favorites_library_success_message), ShadowToast.getTextOfLatestToast());
		tapLink(detail, R.id.add_favorites_button);
		// The second tap is refused with the "already exists" message.
		assertEquals(detail.getString(R.string.std_error_add_favorites_library_error_exists_message), ShadowToast.getTextOfLatestToast());
		// The store keeps a single library favorite after both taps.
		assertEquals(1, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFavorites("library").getCount());
	}

	@Test
	public void closingTheScreenWhileItSyncsClosesItsLoadingDialog() throws Exception {
		data("library", table(item("a", "Guide", "Guides", "2024-03-01", 100, 100), ""));
		// Only create is run, so the screen is still loading when it is destroyed.
		ActivityController<LibraryViewActivity> library = Robolectric.buildActivity(LibraryViewActivity.class).create();
		// The latest dialog at this point is taken as the loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		library.destroy();
		assertFalse(loading.isShowing());
		settle();
	}
}
