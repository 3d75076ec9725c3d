/*
 * Drives the launch question about push notifications both ways. A yes starts a registration
 * service, which must end with the device registered and exactly one token on the test server
 * holding the app's user id and the device's registration id. A second launch then neither asks
 * again nor starts a service. A no starts nothing, leaves the registration id empty and sends no
 * token.
 */
package com.veldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class PushTest extends AppRun {

	@Test
	public void answeringYesRegistersTheDeviceWithItsUserOnTheTokenServer() {
		Application app = RuntimeEnvironment.getApplication();
		launch();
		dialog(StartTest.QUESTION).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The registration runs inside the service the yes answer started, so that service must
		// run before the test waits, up to 5000 ms, for the registered flag.
		runStartedServices();
		assertTrue(waitFor(() -> GCMRegistrar.isRegisteredOnServer(app), 5000));

		assertEquals(1, server.deviceTokens().size());
		Map<String, String> token = server.deviceTokens().get(0);
		assertEquals(IPreferenceConstants.USERID, token.get("userid"));
		assertEquals(GCMRegistrar.getRegistrationId(app), token.get("regId"));

		// The second launch must see the stored answer: no question, no new service and still one
		// token.
		launch();
		settle();
		assertEquals(null, dialog(StartTest.QUESTION));
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals(1, server.deviceTokens().size());
	}

	@Test
	public void answeringNoRegistersNothing() {
		Application app = RuntimeEnvironment.getApplication();
		launch();
		dialog(StartTest.QUESTION).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(server.deviceTokens().isEmpty());
	}
}
