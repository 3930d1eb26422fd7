/*
 * Launches with no network and expects a non-cancelable network popup before anything starts. Its
 * positive button retries, and once a connected Wi-Fi network is set the install runs; its
 * negative button finishes the splash screen without starting.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class OfflineFirstRunTest extends AppHost {

	private void waitForNetworkPopup() throws Exception {
		runUntil("the network popup", new Condition() {
			public boolean met() {
				return alert() != null;
			}
		});
		assertEquals(app.getString(R.string.network_error_message), shadowOf(alert()).getMessage().toString());
		assertFalse(shadowOf(alert()).isCancelable());
	}

	@Test
	public void retryOnceTheNetworkIsBackInstallsAndTheFirstRunGoesOn() throws Exception {
		offline();
		launch();
		waitForNetworkPopup();
		assertFalse(app.isStart());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected Wi-Fi network as active so the retry finds the network up.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		press(DialogInterface.BUTTON_POSITIVE);
		runUntil("the install", new Condition() {
			public boolean met() {
				return app.isStart();
			}
		});
		// Three embedded packages plus the placeholder.
		assertEquals(4, app.getContentManager().getPackageList().size());
	}

	@Test
	public void exitClosesTheScreen() throws Exception {
		offline();
		Activity splash = launch();
		waitForNetworkPopup();
		press(DialogInterface.BUTTON_NEGATIVE);
		// isFinishing shows that finish was called on the splash screen.
		assertTrue(splash.isFinishing());
		assertFalse(app.isStart());
	}
}
