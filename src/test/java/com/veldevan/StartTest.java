/*
 * Launches the tab bar and checks that its tabs match the active tab controllers whose classes
 * exist, each titled from app_settings. It also checks that the push question is asked only until
 * it is answered, and that the back key closes the app only after a yes on the confirmation.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veldevan.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppRun {

	static final String QUESTION = "Do you want to receive push notifications from MakeItApp?";

	@Test
	public void launchBuildsOneTabPerActiveBuiltScreenAndAsksForNotificationsOnce() {
		TabBarActivity tabBar = launch();

		List<String> expected = new ArrayList<>();
		// The expected titles come from the tab controllers table, keeping only the rows whose
		// controller class loads, each title looked up through its title_key.
		Cursor rows = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getTabControllers();
		for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
			try {
				Class.forName("com.veldevan." + rows.getString(rows.getColumnIndex("android_controller")));
				expected.add(IPreferenceConstants.app_settings.get(rows.getString(rows.getColumnIndex("title_key"))));
			} catch (ClassNotFoundException e) {
				// not built: TabBarActivity skips it
			}
		}
		rows.close();
		TabWidget tabs = tabBar.getTabWidget();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText().toString());
		}
		assertEquals(expected, titles);

		dialog(QUESTION).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// A no answer closes the question, and the relaunch must not ask it again.
		assertNull(dialog(QUESTION));

		launch();
		assertNull(dialog(QUESTION));
	}

	@Test
	public void theBackKeyClosesTheAppOnlyWhenTheUserSaysYes() {
		TabBarActivity tabBar = launch();
		dialog(QUESTION).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The exact text the close confirmation dialog shows.
		String close = "Are you sure you you to close this app ?";

		back(tabBar);
		dialog(close).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// No keeps the tab bar open; the next back press and a yes finish it.
		assertFalse(tabBar.isFinishing());
		back(tabBar);
		dialog(close).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(tabBar.isFinishing());
	}

	/** Presses and lets go of the back key, as a phone in touch mode hands it to the screen: no view has the focus. */
	static void back(Activity activity) {
		// Both events share the decor view's dispatcher state, so the up is matched to the down as
		// one press.
		KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
		settle();
	}
}
