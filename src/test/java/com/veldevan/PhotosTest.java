/*
 * Robolectric tests for the photos tab: its gallery list with name, photo count and cover image,
 * refresh syncing changes, the connection error when a first sync fails with nothing stored, and
 * opening a gallery in the picture viewer. Rows are built from the adapter and compared as
 * name|count strings. The failure test sets http.proxyPort to a port whose socket was just closed,
 * so requests get no answer.
 */
package com.veldevan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PhotosTest extends AppRun {

	@Test
	public void thePhotosTabListsTheGalleriesWithNameCountAndCoverAndRefreshSyncsAgain() throws IOException {
		// g2 is dated later than g1, so it is listed first.
		data("galleries", items(gallery("g1", "Harbour", 12, "2013-01-10", 100, 100), gallery("g2", "Summer fair", 5, "2013-06-01", 100, 100)));
		images("g1.png", "g2.png");
		Activity screen = openPhotos();
		// The count column shows imagescount followed by photos.
		assertEquals(asList("Summer fair|5 photos", "Harbour|12 photos"), rows(screen));
		ListView list = (ListView) screen.findViewById(R.id.events_list_view);
		// Only laid-out children are checked; each cover is polled for up to 5000 ms because
		// images load asynchronously.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			ImageView cover = (ImageView) list.getChildAt(i).findViewById(R.id.smallpic);
			assertTrue(waitFor(() -> cover.getDrawable() != null, 5000));
		}

		// In the second response g1 is updated at time 200 with 13 photos and g3 is new, so after
		// refresh the newest-first list begins with Winter market.
		data("galleries", items(gallery("g1", "Harbour", 13, "2013-01-10", 100, 200), gallery("g2", "Summer fair", 5, "2013-06-01", 100, 100),
				gallery("g3", "Winter market", 8, "2013-12-01", 200, 200)));
		screen.findViewById(R.id.btn_refresh).performClick();
		settle();
		assertEquals(asList("Winter market|8 photos", "Summer fair|5 photos", "Harbour|13 photos"), rows(screen));
	}

	@Test
	public void aFailedSyncWithNothingStoredShowsTheConnectionError() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		openPhotos();
		assertNotNull(dialog("Unable to connect. Please check your internet connection and try again."));
	}

	@Test
	public void tappingAGalleryShowsItsPicturesInTheViewerFromTheFirst() throws IOException {
		data("galleries", items(gallery("g1", "Harbour", 2, "2013-01-10", 100, 100), gallery("g2", "Summer fair", 1, "2013-06-01", 100, 100)));
		// p1 and p2 belong to g1 and p3 to g2, so the viewer for Harbour holds 2 pictures.
		data("galleryimages", "{\"items\": [{\"uniqueid\": \"p1\", \"gid\": \"g1\", \"image\": \"p1.png\"}, "
				+ "{\"uniqueid\": \"p2\", \"gid\": \"g1\", \"image\": \"p2.png\"}, {\"uniqueid\": \"p3\", \"gid\": \"g2\", \"image\": \"p3.png\"}]}");
		images("p1.png");
		Activity screen = openPhotos();
		ListView list = (ListView) screen.findViewById(R.id.events_list_view);
		// The Harbour row is found by its text rather than an assumed order, then offset by the
		// header count.
		int harbour = list.getHeaderViewsCount() + rows(screen).indexOf("Harbour|2 photos");
		list.performItemClick(list.getChildAt(harbour), harbour, list.getItemIdAtPosition(harbour));

		Activity viewer = startNext();
		CustomGallery gallery = (CustomGallery) viewer.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		// The selected view is the ImageView for p1, the first picture.
		ImageView first = (ImageView) gallery.getSelectedView();
		assertTrue(waitFor(() -> first.getDrawable() != null, 5000));
	}

	private Activity openPhotos() {
		return openTab(launch(), "ImagesGalleriesViewActivity");
	}

	/** The gallery rows the screen shows, each as name|count. */
	private static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.events_list_view);
		List<String> rows = new ArrayList<>();
		// A list that is not shown yields no rows.
		for (int i = list.getHeaderViewsCount(); list.isShown() && i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|" + ((TextView) row.findViewById(R.id.count)).getText());
		}
		return rows;
	}


	private static String items(String... items) {
		return "{\"items\": [" + String.join(", ", items) + "]}";
	}

	private static String gallery(String id, String name, int count, String date, long inserted, long updated) {
		// The date goes in the data field and ordering is always 0.
		return "{\"uniqueid\": \"" + id + "\", \"name\": \"" + name + "\", \"cover\": \"" + id + ".png\", \"imagescount\": " + count
				+ ", \"data\": \"" + date + "\", \"ordering\": 0, \"insertdate\": " + inserted + ", \"lastupdate\": " + updated + "}";
	}
}
