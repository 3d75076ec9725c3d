/*
 * Keeps at most one full wake lock in a static field. acquire releases any previous lock before
 * taking a new one that also turns the screen on; release frees the lock and clears the field.
 */
package com.veldevan;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MakeItApp:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Clearing the field makes a second release call do nothing.
		wakeLock = null;
	}
}
