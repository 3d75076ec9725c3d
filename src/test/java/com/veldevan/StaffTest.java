/*
 * Syncs the staff feed into the Staff tab and checks the list order, the error on a failed sync,
 * refresh with changes and deletions, and the detail screen with its picture, text, contact links
 * and gallery thumbs. The static helpers build member JSON and read list rows and started intents.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StaffTest extends AppRun {

	/**
	 * The connection error text the dialog must show.
	 */
	static final String ERROR = "Unable to connect. Please check your internet connection and try again.";

	/** A member as getstaff.php sends it; more holds further fields, ending in a comma. */
	static String member(String id, String name, String rules, int ordering, long time, String more) {
		// Each ' becomes ", so no value may hold an apostrophe. An empty more gives empty image,
		// text, phone, email, website and gallery fields; otherwise more takes their place and
		// must list them itself. The time fills both insertdate and lastupdate.
		return ("{'uniqueid':'" + id + "','name':'" + name + "','rules':'" + rules + "','ordering':'" + ordering + "','insertdate':" + time
				+ ",'lastupdate':" + time + "," + (more.isEmpty() ? "'image':'','text':'','phone':'','email':'','website':'','gallerypreviews':[]" : more) + "}").replace('\'', '"');
	}

	void staff(String items, String deleted) throws IOException {
		// Both the items and the deleted lists are always sent, even when empty.
		data("staff", "{\"items\":[" + items + "],\"deleted\":[" + deleted + "]}");
	}

	static ListView list(Activity tab) {
		return (ListView) tab.findViewById(R.id.locations_list_view);
	}

	/** Each row's title and subtitle, as the list shows them. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.subtitle)).getText());
		}
		return rows;
	}

	static Intent click(View link) {
		link.performClick();
		// Returns, and takes off the queue, the activity the click started on the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void staffTabListsTheMembersInTheirOrderingWithNameAndRole() throws IOException {
		staff(member("s1", "Anna Berg", "Trainer", 10, 100, "") + "," + member("s2", "Carl Dahl", "Manager", 2, 100, "") + ","
				+ member("s3", "Eva Fors", "Reception", 1, 100, ""), "");
		Activity tab = openTab(launch(), "StaffViewActivity");

		assertEquals(View.VISIBLE, list(tab).getVisibility());
		// Ordering 1, 2, 10 gives reception, manager, trainer, so ordering is compared as a
		// number.
		assertEquals(List.of("Eva Fors / Reception", "Carl Dahl / Manager", "Anna Berg / Trainer"), rows(list(tab)));
	}

	@Test
	public void failedSyncWithNothingStoredShowsTheErrorDialog() {
		// With the server down and nothing stored, the tab must show the error and hide the list.
		server.stop();
		Activity tab = openTab(launch(), "StaffViewActivity");

		assertNotNull(dialog(ERROR));
		assertEquals(View.GONE, list(tab).getVisibility());
	}

	@Test
	public void refreshSyncsChangedNewAndDeletedMembers() throws IOException {
		staff(member("s1", "Anna Berg", "Trainer", 1, 100, "") + "," + member("s2", "Carl Dahl", "Manager", 2, 100, ""), "");
		Activity tab = openTab(launch(), "StaffViewActivity");
		assertEquals(2, rows(list(tab)).size());

		// Replacing the lastupdate string bumps only s1's update time to 200, since member sets
		// both times to 100. s4 arrives with ordering 1, and s2 is deleted at 150, giving s4 then
		// s1.
		staff(member("s1", "Anna Berg", "Head trainer", 3, 100, "").replace("\"lastupdate\":100", "\"lastupdate\":200") + ","
				+ member("s4", "Gus Holm", "Trainer", 1, 200, ""), "{\"uniqueid\":\"s2\",\"time\":150}");
		tab.findViewById(R.id.btn_refresh).performClick();
		settle();

		assertEquals(List.of("Gus Holm / Trainer", "Anna Berg / Head trainer"), rows(list(tab)));
	}

	@Test
	public void tappingAMemberOpensTheDetailWithPictureTextAndLinks() throws IOException {
		images("anna.png");
		staff(member("s1", "Anna Berg", "Trainer", 1, 100, "'image':'anna.png','text':'Ten years of yoga.','phone':'+46 8 123',"
				+ "'email':'anna@example.org','website':'http://anna.example.org','gallerypreviews':[{'gid':'g7','uniqueid':'i1','image':'a1.jpg'},"
				+ "{'gid':'g7','uniqueid':'i2','image':'a2.jpg'}]"), "");
		ListView list = list(openTab(launch(), "StaffViewActivity"));
		// Position 1 is taken as the member's row, past the list's header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Activity detail = startNext();

		assertEquals(StaffDetailViewActivity.class, detail.getClass());
		assertEquals("Anna Berg", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("Trainer", ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
		assertEquals("Ten years of yoga.", ((TextView) detail.findViewById(R.id.text)).getText().toString());
		ImageView pic = (ImageView) detail.findViewById(R.id.pic);
		assertTrue(waitFor(() -> pic.getDrawable() != null, 5000));

		LinearLayout links = (LinearLayout) detail.findViewById(R.id.contacts_button);
		// Phone, email and website give three links in that order. The phone link shows the number
		// itself; the other two show fixed labels.
		assertEquals(3, links.getChildCount());
		TextView call = (TextView) links.getChildAt(0).findViewById(R.id.link);
		assertEquals("+46 8 123", call.getText().toString());
		Intent intent = click(call);
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(Uri.parse("tel:+46 8 123"), intent.getData());
		TextView mail = (TextView) links.getChildAt(1).findViewById(R.id.link);
		assertEquals("Send an e-mail", mail.getText().toString());
		intent = click(mail);
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:anna@example.org"), intent.getData());
		TextView web = (TextView) links.getChildAt(2).findViewById(R.id.link);
		assertEquals("Visit website", web.getText().toString());
		intent = click(web);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://anna.example.org"), intent.getData());

		LinearLayout thumbs = (LinearLayout) detail.findViewById(R.id.gallery_thumbs);
		assertEquals(2, thumbs.getChildCount());
		// The second thumb carries the second gallery picture and its gallery id.
		intent = click(thumbs.getChildAt(1));
		assertEquals(ImagesGalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g7", intent.getStringExtra("Gid"));
		assertEquals("a2.jpg", intent.getStringExtra("image"));
	}

	@Test
	public void memberWithoutPictureTextContactsOrPicturesShowsNoneOfThem() throws IOException {
		// The empty more argument leaves every optional field empty, so each part of the detail
		// must be hidden.
		staff(member("s1", "Anna Berg", "Trainer", 1, 100, ""), "");
		ListView list = list(openTab(launch(), "StaffViewActivity"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		Activity detail = startNext();

		assertEquals("Anna Berg", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.pic).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.text).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.gallery_container).getVisibility());
		assertEquals(0, ((LinearLayout) detail.findViewById(R.id.contacts_button)).getChildCount());
	}
}
