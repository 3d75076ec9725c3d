/*
 * Robolectric tests for the news tab and its detail screen, plus a check run across every synced
 * list screen. Tests hand JSON to data, open the tab and compare the rows the adapter builds as
 * title|subtitle|date|category strings. A network failure is simulated by setting the system
 * property http.proxyPort to a port that was just closed, and undone by setting it back to the
 * server's port; the property is JVM-wide, so a step after offline stays offline until online is
 * called. Refresh clicks and spinner changes are followed by settle before rows are read.
 */
package com.veldevan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsTest extends AppRun {

	/**
	 * The English text of the connection error message that dialog is asked to find.
	 */
	static final String ERROR = "Unable to connect. Please check your internet connection and try again.";

	@Test
	public void theNewsTabListsTheNewsNewestFirstAndASecondSyncShowsExactlyTheServersNews() throws IOException {
		// The feed is out of date order, so the expected list proves sorting newest first: 05
		// March, 01 February, 10 January.
		data("news", items(news("n1", "Harbour festival", "Town", "2013-01-10", 100, 100),
				news("n2", "School reopens", "Schools", "2013-03-05", 100, 100),
				news("n3", "Market day", "Town", "2013-02-01", 100, 100)));
		Activity screen = openNews();
		// A date sent as 2013-03-05 is shown as 05 March 2013.
		assertEquals(asList("School reopens|About School reopens|05 March 2013|Schools",
				"Market day|About Market day|01 February 2013|Town",
				"Harbour festival|About Harbour festival|10 January 2013|Town"), rows(screen));

		// In the second response n2 is unchanged, n3 is updated at time 200 with a new title and
		// date, n4 is new and n1 is listed as deleted, so after refresh n1 is gone and n3 shows
		// its new title.
		data("news", "{\"items\": [" + news("n2", "School reopens", "Schools", "2013-03-05", 100, 100) + ", "
				+ news("n3", "Market day moved", "Town", "2013-02-08", 100, 200) + ", "
				+ news("n4", "New library", "Town", "2013-04-01", 200, 200) + "], "
				+ "\"deleted\": [{\"uniqueid\": \"n1\", \"time\": 200}]}");
		refresh(screen);
		assertEquals(asList("New library|About New library|01 April 2013|Town",
				"School reopens|About School reopens|05 March 2013|Schools",
				"Market day moved|About Market day moved|08 February 2013|Town"), rows(screen));
	}

	@Test
	public void aFailedSyncShowsTheConnectionErrorWithNothingStoredAndTheStoredNewsOtherwise() throws IOException {
		data("news", items(news("n1", "Harbour festival", "Town", "2013-01-10", 100, 100)));
		// Going offline before the first open means nothing is stored when the first sync fails.
		offline();
		Activity screen = openNews();
		assertNotNull(dialog(ERROR));
		assertEquals(Collections.emptyList(), rows(screen));

		// Dismissing this first dialog keeps it from being found by the assertNull further down.
		dialog(ERROR).dismiss();
		online();
		// The online refresh stores n1; the following offline refresh fails with news already
		// stored, which shows no dialog and keeps the stored row.
		refresh(screen);
		offline();
		refresh(screen);
		assertNull(dialog(ERROR));
		assertEquals(asList("Harbour festival|About Harbour festival|10 January 2013|Town"), rows(screen));
	}

	@Test
	public void choosingACategoryListsOnlyThatCategorysNews() throws IOException {
		data("news", items(news("n1", "Harbour festival", "Town", "2013-01-10", 100, 100),
				news("n2", "School reopens", "Schools", "2013-03-05", 100, 100),
				news("n3", "Market day", "Town", "2013-02-01", 100, 100)));
		Activity screen = openNews();
		Spinner categories = (Spinner) screen.findViewById(R.id.spinner_filter);
		List<String> choices = new ArrayList<>();
		for (int i = 0; i < categories.getCount(); i++) {
			choices.add(categories.getItemAtPosition(i).toString());
		}
		// The spinner starts with All categories and then lists Schools before Town, although Town
		// comes first in the feed.
		assertEquals(asList("All categories", "Schools", "Town"), choices);

		categories.setSelection(choices.indexOf("Town"));
		// settle lets the selection listener run and refilter the list before the rows are read.
		settle();
		assertEquals(asList("Market day|About Market day|01 February 2013|Town",
				"Harbour festival|About Harbour festival|10 January 2013|Town"), rows(screen));

		categories.setSelection(choices.indexOf("All categories"));
		settle();
		assertEquals(3, rows(screen).size());
	}

	@Test
	public void tappingANewsOpensItsDetailWithPictureWebsiteAndRelatedPicturesInTheGalleryViewer() throws IOException {
		data("news", items(news("n1", "Harbour festival", "Town", "2013-01-10", 100, 100)
				.replace("\"gallerypreviews\": []", "\"gallerypreviews\": [{\"gid\": \"g1\", \"uniqueid\": \"p2\", \"image\": \"p2.png\"}]")));
		// Gallery g1 holds p1, p2 and p3, so the viewer opened from the p2 thumbnail shows 3
		// pictures with position 1 selected.
		data("galleryimages", "{\"items\": [{\"uniqueid\": \"p1\", \"gid\": \"g1\", \"image\": \"p1.png\"}, "
				+ "{\"uniqueid\": \"p2\", \"gid\": \"g1\", \"image\": \"p2.png\"}, {\"uniqueid\": \"p3\", \"gid\": \"g1\", \"image\": \"p3.png\"}]}");
		images("n1.png", "p2.png");
		Activity detail = openDetail(openNews(), 0);

		assertEquals("Harbour festival", text(detail, R.id.title));
		assertEquals("10 January 2013", text(detail, R.id.date));
		assertEquals("Text of Harbour festival", text(detail, R.id.text));
		ImageView picture = (ImageView) detail.findViewById(R.id.pic);
		// The picture loads asynchronously, so the drawable is polled for up to 5000 ms.
		assertTrue(waitFor(() -> picture.getDrawable() != null, 5000));

		link(detail, R.id.website_button).performClick();
		Intent website = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(Uri.parse("http://www.example.com/n1"), website.getData());

		ViewGroup thumbs = (ViewGroup) detail.findViewById(R.id.gallery_thumbs);
		// One thumbnail is added for each gallery preview.
		assertEquals(1, thumbs.getChildCount());
		thumbs.getChildAt(0).performClick();
		Activity viewer = startNext();
		CustomGallery gallery = (CustomGallery) viewer.findViewById(R.id.gallery);
		assertEquals(3, gallery.getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void addToFavoritesStoresTheNewsOnce() throws IOException {
		data("news", items(news("n1", "Harbour festival", "Town", "2013-01-10", 100, 100)));
		Activity detail = openDetail(openNews(), 0);
		View add = link(detail, R.id.add_favorites_button);

		add.performClick();
		assertEquals("News added to favorites.", ShadowToast.getTextOfLatestToast());
		add.performClick();
		assertEquals("This news item is already in your favorites.", ShadowToast.getTextOfLatestToast());
		// The second tap adds no row, so the news favorites hold exactly one entry.
		assertEquals(1, DatabaseHelper.getInstance(detail).getFavorites("news").getCount());
	}

	private Activity openNews() {
		return openTab(launch(), "NewsViewActivity");
	}

	/** Every synced list: a sync that fails once the user has left the screen shows no error on it. */
	@Test
	public void aSyncFailingAfterTheUserLeftShowsNoErrorOnTheScreenLeft() throws IOException {
		// The app is launched once, and offline makes every screen's sync fail.
		launch();
		offline();
		for (Class<? extends Activity> screen : asList(NewsViewActivity.class, EventsViewActivity.class, LibraryViewActivity.class, ProductViewActivity.class,
				ServicesViewActivity.class, StaffViewActivity.class, LocationsViewActivity.class, ImagesGalleriesViewActivity.class,
				VideoGalleryViewActivity.class, CourseSelectionViewActivity.class, MembersListViewActivity.class)) {
			List<Runnable> sync = new ArrayList<>();
			// AsyncTasks are queued in sync instead of being run, so each screen's sync can be
			// held back until after the screen has finished.
			ShadowPausedAsyncTask.overrideExecutor(sync::add);
			// Every screen gets the same intent with a Gid extra of g1.
			Activity left = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Gid", "g1")).setup().get();
			// Finishing first means each queued failure arrives after the user has left the
			// screen.
			left.finish();
			// Tasks are run one at a time with settle in between, since running one may queue
			// more.
			while (!sync.isEmpty()) {
				sync.remove(0).run();
				settle();
			}
			// The screen's class name is the assertion message, naming which screen showed the
			// error.
			assertNull(screen.getSimpleName(), dialog(ERROR));
		}
	}

	private static Activity openDetail(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.events_list_view);
		// Header rows come first, so the data row index is offset by the header count.
		int position = list.getHeaderViewsCount() + row;
		// getChildAt takes a laid-out child, which matches the position only while the list is
		// scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return startNext();
	}

	private static void refresh(Activity screen) {
		screen.findViewById(R.id.btn_refresh).performClick();
		settle();
	}

	/** The news rows the screen shows, each as title|subtitle|date|category. */
	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.events_list_view);
		List<String> rows = new ArrayList<>();
		// A list that is not shown yields no rows, which is how the offline case with nothing
		// stored gives an empty list.
		for (int i = list.getHeaderViewsCount(); list.isShown() && i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.title) + "|" + text(row, R.id.subtitle) + "|" + text(row, R.id.date) + "|" + text(row, R.id.category));
		}
		return rows;
	}

	private static String text(Object in, int id) {
		// Accepts either an Activity or a View and looks the id up in it.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The link text of a cc_link_button row, what the user taps. */
	private static View link(Activity detail, int button) {
		return detail.findViewById(button).findViewById(R.id.link);
	}

	/** The network goes down: the app's requests reach a port nobody listens on. */
	private static void offline() throws IOException {
		// Port 0 binds a free port, and the try block closes the socket, so nothing listens there
		// once it is set as the proxy port.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	private void online() {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}


	private static String items(String... items) {
		return "{\"items\": [" + String.join(", ", items) + "]}";
	}

	private static String news(String id, String title, String category, String date, long inserted, long updated) {
		// Derives the other fields from id and title: subtitle About plus title, text Text of plus
		// title, image id.png and a url ending in the id, with the location fields empty;
		// insertdate and lastupdate go in as raw numbers.
		return "{\"uniqueid\": \"" + id + "\", \"title\": \"" + title + "\", \"subtitle\": \"About " + title + "\", \"category\": \"" + category
				+ "\", \"date\": \"" + date + "\", \"text\": \"Text of " + title + "\", \"image\": \"" + id + ".png\", \"url\": \"http://www.example.com/" + id
				+ "\", \"location\": \"\", \"lat\": \"\", \"lng\": \"\", \"gallerypreviews\": [], \"insertdate\": " + inserted + ", \"lastupdate\": " + updated + "}";
	}
}
