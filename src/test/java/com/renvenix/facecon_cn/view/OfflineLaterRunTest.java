/*
 * Runs the app once, cuts the network and starts it again, checking that a later run still reaches
 * the contents and still obeys a forced update whose version an earlier run stored. Both tests
 * depend on firstRun finishing with the network up, because offline() is called only after it.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import org.junit.Test;

public class OfflineLaterRunTest extends AppHost {

	@Test
	public void laterRunWithoutNetworkReachesTheContents() throws Exception {
		firstRun();
		offline();
		final ContentActivity content = laterRun();
		runUntil("the packages' pages", new Condition() {
			public boolean met() {
				// The count of four has to come from what the first run left on the device, since
				// no request can succeed here.
				return content.faceconList.size() == 4;
			}
		});
	}

	@Test
	public void laterRunWithoutNetworkStillHoldsToTheLastKnownForcedUpdate() throws Exception {
		firstRun();
		// the version an earlier run read from the server
		app.getPref().edit().putString("version", "1.3.6").commit();
		offline();
		restart();
		launch();
		runUntil("the update popup", new Condition() {
			public boolean met() {
				return alert() != null;
			}
		});
		assertEquals(app.getString(R.string.force_update_message), shadowOf(alert()).getMessage().toString());
		// A hundred more steps give the app time to act on the popup, and the check that follows
		// requires LoadingActivity to have left the stack by then.
		for (int i = 0; i < 100; i++) {
			step();
		}
		assertFalse(inStack(LoadingActivity.class));
	}
}
