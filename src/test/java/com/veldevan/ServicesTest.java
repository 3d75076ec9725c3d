/*
 * Syncs the services feed into the Services tab and checks the list order, refresh with changes
 * and deletions, the error on bad JSON, and a service's detail screen. The list, refresh, tap and
 * text helpers come from LibraryTest.
 */
package com.veldevan;

import static com.veldevan.LibraryTest.refresh;
import static com.veldevan.LibraryTest.table;
import static com.veldevan.LibraryTest.tapRow;
import static com.veldevan.LibraryTest.text;
import static com.veldevan.LibraryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.Arrays;

public class ServicesTest extends AppRun {

	/** A service as getservices.php sends it. */
	static String service(String id, String title, String image, int ordering, long insert, long update) {
		// Ordering is sent as a string, while the insert and update times are numbers.
		return "{\"uniqueid\":\"" + id + "\",\"title\":\"" + title + "\",\"text\":\"Text of " + title + "\",\"image\":\"" + image
				+ "\",\"url\":\"\",\"ordering\":\"" + ordering + "\",\"insertdate\":" + insert + ",\"lastupdate\":" + update + "}";
	}

	static Activity services() {
		return openTab(launch(), "ServicesViewActivity");
	}

	@Test
	public void theTabListsTheServicesInTheirOrderingAndRefreshSyncsChangesAndDeletions() throws Exception {
		// Ordering is compared as a number: 1, 2, 10 lists Delivery, Repairs, Rental, where string
		// order would put 10 before 2.
		data("services", table(service("a", "Repairs", "", 2, 100, 100) + "," + service("b", "Delivery", "", 1, 100, 100) + ","
				+ service("c", "Rental", "", 10, 100, 100), ""));
		Activity services = services();
		assertEquals(Arrays.asList("Delivery", "Repairs", "Rental"), titles(services, R.id.events_list_view));

		// b is deleted, c drops to ordering 0 with lastupdate 200, and d arrives with ordering 3,
		// giving Rental (0), Repairs (2), Cleaning (3).
		data("services", table(service("a", "Repairs", "", 2, 100, 100) + "," + service("c", "Rental", "", 0, 100, 200) + ","
				+ service("d", "Cleaning", "", 3, 200, 200), "{\"uniqueid\":\"b\",\"time\":200}"));
		refresh(services);
		assertEquals(Arrays.asList("Rental", "Repairs", "Cleaning"), titles(services, R.id.events_list_view));
	}

	@Test
	public void aFailedSyncShowsTheError() throws Exception {
		// A body that is not JSON must fail the sync and bring up the connection error.
		data("services", "not json");
		Activity services = services();
		assertNotNull(dialog(services.getString(R.string.std_error_connection_message)));
	}

	@Test
	public void tappingAServiceOpensItsDetailWithTitlePictureAndText() throws Exception {
		images("van.png");
		data("services", table(service("a", "Delivery", "van.png", 1, 100, 100) + "," + service("b", "Advice", "", 2, 100, 100), ""));
		Activity services = services();

		Activity detail = tapRow(services, R.id.events_list_view, 0);
		assertEquals("Delivery", text(detail, R.id.title));
		assertEquals("Text of Delivery", text(detail, R.id.text));
		ImageView pic = (ImageView) detail.findViewById(R.id.pic);
		// The picture loads asynchronously, so the test waits up to 10000 ms for a drawable.
		assertTrue(waitFor(() -> pic.getDrawable() != null, 10000));

		detail = tapRow(services, R.id.events_list_view, 1);
		assertEquals("Advice", text(detail, R.id.title));
		// An empty image field hides the picture view.
		assertEquals(View.GONE, detail.findViewById(R.id.pic).getVisibility());
	}
}
