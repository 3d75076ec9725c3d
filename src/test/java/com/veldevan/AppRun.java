package com.veldevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.android.providers.calendar.CalendarProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldevan.db.DatabaseHelper;

import example.builder.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way a phone does: the launcher activity from the launcher
 * intent, then the activity it starts. Background tasks run on their own threads; settle() waits
 * for them and for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	/**
	 * Static, so the executor and the static settle() share it. It counts tasks handed over but
	 * not yet finished.
	 */
	private static final AtomicInteger running = new AtomicInteger();

	protected StandInServer server;
	protected File data;

	/** The stand-in server on a free port, serving a data folder the test writes; the app reaches it as its proxy. */
	@Before
	public void startServer() throws IOException {
		data = dataFolder();
		// Port 0 lets the system pick a free port.
		server = new StandInServer(0, data);
		server.start();
		// With these proxy properties, the app's plain HTTP requests go to this server whatever
		// host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	protected File dataFolder() throws IOException {
		return Files.createTempDirectory("standin").toFile();
	}

	/** Puts pictures of these names on the server's CDN: copies of the app's default icon. */
	protected void images(String... names) throws IOException {
		File images = new File(data, "images");
		images.mkdirs();
		for (String name : names) {
			// The path is relative to the working directory, so tests must run from the project
			// root.
			Files.copy(new File("src/main/res/drawable/default_icon.png").toPath(), new File(images, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Writes a table of the server's data folder. */
	protected void data(String table, String json) throws IOException {
		// Each table is a file named after it, for example "biography.json".
		Files.write(new File(data, table + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	/** The device's calendar, where the app runs. */
	@Before
	public void installCalendar() {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	@Before
	public void trackBackgroundTasks() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				// Counted before the thread starts, so settle() never sees zero while a task is
				// queued but not yet running.
				running.incrementAndGet();
				// Each task gets its own thread, so background work runs while the test waits on
				// the main looper.
				new Thread(() -> {
					try {
						task.run();
					} finally {
						running.decrementAndGet();
					}
				}).start();
			}
		});
	}

	/** The app's singletons outlive Robolectric's application: a phone's next start has none. */
	@After
	public void endProcess() throws Exception {
		// Settles first, so no task still uses the database or the loader when they are reset.
		settle();
		Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static instance makes the next test open a new helper bound to its own
		// application.
		instance.set(null, null);
		ImageLoader.getInstance().destroy();
		server.stop();
	}

	/** Runs the services the app started, as the phone's system does. */
	public static void runStartedServices() {
		Intent intent;
		// Drains the queue. A service that starts another has it run in the same loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// Flags 0, start id 1.
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app from its launcher intent and returns the activity the splash screen hands on to. */
	public static TabBarActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.veldevan");
		Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
		// The splash screen may start the next activity later, so this waits up to 5 s. If none
		// starts, next is null and the launch throws.
		Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000)
				? shadowOf(splash).getNextStartedActivity() : null;
		return (TabBarActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	/** Chooses the tab of this app_controllers row and returns its activity once it has settled. */
	public static Activity openTab(TabBarActivity tabBar, String controller) {
		// Tab tags are the controller names.
		tabBar.getTabHost().setCurrentTabByTag(controller);
		settle();
		return tabBar.getLocalActivityManager().getCurrentActivity();
	}

	/** Runs the activity the app started last, as the phone does, and returns it once it has settled. */
	public static Activity startNext() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
		settle();
		return activity;
	}

	/** The shown dialog with this message, or null. */
	public static AlertDialog dialog(String message) {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// getMessage gives a CharSequence, possibly null. String.valueOf turns it into a
			// String, with null becoming "null".
			if (shown instanceof AlertDialog && shown.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	/** Waits until the background tasks are done and the main looper is idle. */
	public static void settle() {
		// Waits up to 20 s. If the app is still busy after that, settle() returns anyway without
		// failing.
		waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 20000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idles the main looper on each round, so results posted from background threads run.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked at least once, even when millis is 0.
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
