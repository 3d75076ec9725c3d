package com.veldevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldevan.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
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

	private static final AtomicInteger running = new AtomicInteger();

	@Before
	public void trackBackgroundTasks() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				running.incrementAndGet();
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
		settle();
		Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ImageLoader.getInstance().destroy();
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
		Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000)
				? shadowOf(splash).getNextStartedActivity() : null;
		return (TabBarActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	/** Waits until the background tasks are done and the main looper is idle. */
	public static void settle() {
		waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 20000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
