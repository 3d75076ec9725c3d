/*
 * Robolectric tests that drive the members tab through its three levels: areas, then the job
 * titles within an area, then the members with that job. Each test hands a members JSON response
 * to data, opens the tab from the launched app and builds rows straight from the list adapters.
 * Position 0 of every list is a header, so item counts subtract one. Each deeper level is reached
 * by clicking a row and then taking the next started activity, so the click must come before
 * startNext. The settings test changes the static app_settings and removes its key afterwards.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MembersTest extends AppRun {

	/**
	 * Builds one member as JSON text, with country fixed to Italy and applestore_url left empty;
	 * values go in unescaped, so none may contain a double quote.
	 */
	static String member(String name, String area, String job, String place, String play) {
		return "{\"name\": \"" + name + "\", \"administrative_area1\": \"" + area + "\", \"job_title\": \"" + job + "\", \"administrative_area2\": \"" + place + "\","
				+ " \"country\": \"Italy\", \"play_url\": \"" + play + "\", \"applestore_url\": \"\"}";
	}

	@Test
	public void membersTabLeadsFromAreasThroughJobTitlesToAMembersPlayStorePage() throws Exception {
		// Three members share Valle d'Aosta and two of those share R&D Manager, so the levels
		// below show areas counted 3 and 1, then two job titles, then two members; only Anna has a
		// Play Store link.
		data("members", "{\"items\": ["
				+ member("Anna Rossi", "Valle d'Aosta", "R&D Manager", "Aosta", "https://play.google.com/store/apps/details?id=com.annarossi.app") + ","
				+ member("Marco Bianchi", "Valle d'Aosta", "R&D Manager", "Courmayeur", "") + ","
				+ member("Luca Verdi", "Valle d'Aosta", "Designer", "Aosta", "") + ","
				+ member("Sara Neri", "Piemonte", "Designer", "Torino", "") + "]}");
		ListView areas = list(openTab(launch(), "MembersListViewActivity"));

		// getCount includes the header at position 0, hence the minus one.
		assertEquals(2, areas.getAdapter().getCount() - 1);
		assertEquals("Valle d'Aosta", text(row(areas, 1), R.id.title));
		assertEquals("3", text(row(areas, 1), R.id.count));
		assertEquals("Piemonte", text(row(areas, 2), R.id.title));
		assertEquals("1", text(row(areas, 2), R.id.count));

		Activity jobLevel = tap(areas, 1);
		ListView jobs = list(jobLevel);
		assertEquals(2, jobs.getAdapter().getCount() - 1);
		assertEquals("R&D Manager", text(row(jobs, 1), R.id.title));
		assertEquals("2", text(row(jobs, 1), R.id.count));
		assertEquals("Designer", text(row(jobs, 2), R.id.title));

		Activity memberLevel = tap(jobs, 1);
		ListView members = list(memberLevel);
		assertEquals(2, members.getAdapter().getCount() - 1);
		View anna = row(members, 1);
		assertEquals("Anna Rossi", text(anna, R.id.title));
		assertEquals("R&D Manager", text(anna, R.id.subtitle));
		// At member level the count field carries the member's place rather than a number.
		assertEquals("Aosta", text(anna, R.id.count));
		// The disclosure icon is shown only for a member with a play_url; Marco's empty link makes
		// it INVISIBLE, which still keeps its space in the row.
		assertEquals(View.VISIBLE, anna.findViewById(R.id.disclosure_icon).getVisibility());
		assertEquals(View.INVISIBLE, row(members, 2).findViewById(R.id.disclosure_icon).getVisibility());

		// Clicking Marco, who has no store link, must start nothing, which also leaves no older
		// intent pending before Anna's click is checked.
		click(members, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(members, 1);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.annarossi.app", store.getData().toString());

		// Back finishes only the member level; the job level under it stays open.
		memberLevel.onBackPressed();
		assertTrue(memberLevel.isFinishing());
		assertTrue(!jobLevel.isFinishing());
	}

	@Test
	public void aFailedRequestShowsTheErrorDialogAndOkLeavesThatLevel() throws Exception {
		// The first response is valid so the area level loads; the feed is then broken before the
		// tap, so only the job-level request fails.
		data("members", "{\"items\": [" + member("Sara Neri", "Piemonte", "Designer", "Torino", "") + "]}");
		ListView areas = list(openTab(launch(), "MembersListViewActivity"));
		data("members", "not json");
		Activity jobLevel = tap(areas, 1);

		AlertDialog error = dialog(RuntimeEnvironment.getApplication().getString(R.string.std_error_connection_message));
		assertNotNull(error);
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle lets the button click be processed before the level is checked for finishing.
		settle();
		assertTrue(jobLevel.isFinishing());
	}

	@Test
	public void theUppercaseTitleSettingShowsTheTitlesInCapitals() throws Exception {
		data("members", "{\"items\": [" + member("Sara Neri", "Piemonte", "Designer", "Torino", "") + "]}");
		// With the setting on, getText keeps the entered case and capitals come from the
		// transformation method, so the assertion applies that transformation.
		IPreferenceConstants.app_settings.put("app_std_title_table_uppercase", "YES");
		try {
			TextView title = (TextView) row(list(openTab(launch(), "MembersListViewActivity")), 1).findViewById(R.id.title);
			assertEquals("PIEMONTE", String.valueOf(title.getTransformationMethod().getTransformation(title.getText(), title)));
		} finally {
			// app_settings is static and outlives the test, so the key is removed even when the
			// assertion fails.
			IPreferenceConstants.app_settings.remove("app_std_title_table_uppercase");
		}
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.members_list_view);
	}

	/** The row the list shows at this position (0 is its header). */
	private static View row(ListView list, int position) {
		// Passing no recycled view makes the adapter build a new row, so this works for rows that
		// are not laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// performItemClick gets the view, position and id the list itself would pass to its item
		// click listener.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Taps the row at this position and returns the level it opened. */
	private static Activity tap(ListView list, int position) {
		click(list, position);
		return startNext();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
