/*
 * Tests the Events tab with app_events_with_tabs set to YES, which opens a ViewPager of event
 * pages under a strip of titles. eventsPager sets that setting before launching. page finds the
 * fragment on show through the tag FragmentPagerAdapter gives it and reads its title plus either
 * its rows or its no-data text. swipe and tapTitles turn pages with real touch events and drawn
 * frames. Event builders and row readers come from EventsTest.
 */
package com.veldevan;

import static com.veldevan.EventsTest.event;
import static com.veldevan.EventsTest.events;
import static com.veldevan.EventsTest.row;
import static com.veldevan.EventsTest.rows;
import static com.veldevan.EventsTest.tap;
import static com.veldevan.EventsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The Events tab with app_events_with_tabs = YES: a pager of today's, upcoming, past and future events. */
public class EventsPagerTest extends AppRun {

	/** The Events tab, as TabBarActivity opens it with this setting. */
	static FragmentActivity eventsPager() {
		// The setting has to be in place before launch, because the tab is opened only after it is
		// set.
		IPreferenceConstants.app_settings.put("app_events_with_tabs", "YES");
		return (FragmentActivity) openTab(launch(), "EventsViewActivity");
	}

	/**
	 * page sets this to the list of the page on show, so a test can then tap a row of that page.
	 */
	static ListView pageList;

	/** The pager's page on show: its title, and its rows or its no-data text. */
	static String page(FragmentActivity pager) {
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		// FragmentPagerAdapter tags each page's fragment as android:switcher, then the pager id,
		// then the position, which is how the current page's fragment is found.
		View page = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pages.getCurrentItem()).getView();
		pageList = (ListView) page.findViewById(R.id.events_list_view);
		// The no-data text's parent decides what is on show. When it is visible, its text is
		// returned instead of the list's rows.
		View noData = (View) page.findViewById(R.id.text).getParent();
		return pages.getAdapter().getPageTitle(pages.getCurrentItem()) + ": " + (noData.getVisibility() == View.VISIBLE ? text(noData, R.id.text) : rows(pageList));
	}

	/** Moves a finger across a view, then lets the phone draw the frames that scroll the pages into place. */
	static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		// All events share one down time, and the five moves split the distance evenly. From 300
		// to 20, the finger moves to 244, 188, 132, 76 and then 20.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, 10, 0));
		View screen = view.getRootView();
		// ViewPager advances its settling scroll while it is drawn, so each of the 30 steps idles
		// 20 ms and then draws the whole screen into a bitmap. That is 600 ms in all. The screen
		// must be laid out, because a bitmap cannot have zero width or height.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		settle();
	}

	/** Taps the titles above the pages at x. */
	static void tapTitles(View titles, float x) {
		// With the same start and end, the finger never moves, so the titles strip sees a tap at
		// x.
		swipe(titles, x, x);
	}

	@Test
	public void pagesListTodaysUpcomingPastAndFutureEventsAndSwipingOrTappingATitleTurnsThePage() throws Exception {
		data("events", events("", event("t", "Morning run", "Sport", 0), event("s", "Jazz night", "Music", 3),
				event("f", "Book fair", "Culture", 30), event("p", "Choir concert", "Music", -10)));
		FragmentActivity pager = eventsPager();
		View titles = pager.findViewById(R.id.indicator);
		// The pager opens on Today and holds only today's event.
		assertEquals("Today: " + List.of(row("Morning run", 0, "Sport")), page(pager));
		// Tapping near the strip's right edge turns to the next page. Upcoming holds today's event
		// and the one three days away, but not the one thirty days away.
		tapTitles(titles, titles.getWidth() - 10);
		assertEquals("Upcoming: " + List.of(row("Morning run", 0, "Sport"), row("Jazz night", 3, "Music")), page(pager));
		// Dragging right to left across the pager turns to Past, which holds only the event from
		// ten days ago.
		swipe(pager.findViewById(R.id.pager), titles.getWidth() - 20, 20);
		assertEquals("Past: " + List.of(row("Choir concert", -10, "Music")), page(pager));
		// Future holds the events three and thirty days away.
		tapTitles(titles, titles.getWidth() - 10);
		assertEquals("Future: " + List.of(row("Jazz night", 3, "Music"), row("Book fair", 30, "Culture")), page(pager));
		// Tapping near the left edge goes back one page, to Past.
		tapTitles(titles, 10);
		assertEquals("Past: " + List.of(row("Choir concert", -10, "Music")), page(pager));
		// pageList is the Past page's list read by the last page call, and tapping its row opens
		// that event's detail.
		assertEquals("Choir concert", text(tap(pageList, "Choir concert").getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void withoutATodayTitleThereAreThreePagesAndAnEmptyPageSaysSo() throws Exception {
		data("events", events("", event("p", "Choir concert", "Music", -10)));
		IPreferenceConstants.app_settings.remove("app_events_tab_name_today");
		FragmentActivity pager = eventsPager();
		// Without a Today title, there are three pages and the pager opens on Upcoming.
		assertEquals(3, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
		// The only event is in the past, so Upcoming shows its no-data text.
		assertEquals("Upcoming: There are no events in this category.", page(pager));
		swipe(pager.findViewById(R.id.pager), 300, 20);
		assertEquals("Past: " + List.of(row("Choir concert", -10, "Music")), page(pager));
	}

	@Test
	public void withoutATitlesColourThePagerOpensWithItsPages() throws Exception {
		data("events", events("", event("t", "Morning run", "Sport", 0)));
		// With the title colour setting removed, the pager is still expected to open on Today with
		// its event.
		IPreferenceConstants.app_settings.remove("app_std_title_event_tabs_color");
		assertEquals("Today: " + List.of(row("Morning run", 0, "Sport")), page(eventsPager()));
	}

	@Test
	public void closingThePagerWhileItSyncsClosesItsLoadingDialog() throws Exception {
		data("events", events("", event("t", "Morning run", "Sport", 0)));
		// Only create is run. The loading dialog it shows is taken as the latest dialog before the
		// activity is destroyed.
		ActivityController<EventsViewPagerActivity> pager = Robolectric.buildActivity(EventsViewPagerActivity.class).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		pager.destroy();
		// Destroying the activity while the sync is running must close the loading dialog.
		assertFalse(loading.isShowing());
		// settle lets the sync that is still pending finish after the activity is gone.
		settle();
	}
}
