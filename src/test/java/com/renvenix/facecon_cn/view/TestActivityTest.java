/*
 * Starts the app with the test flag on, goes through the tutorial into TestActivity, and checks
 * the toast that its first button shows. The @After reset is needed because isTest is static, so
 * it would otherwise stay set for later tests in the same process.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.FaceconApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** With FaceconApplication.isTest set, loading ends in the test screen, whose button starts GCM. */
public class TestActivityTest extends AppHost {

	@After
	public void clearTestFlag() {
		FaceconApplication.isTest = false;
	}

	@Test
	public void loadingOpensTheTestScreenWhoseButtonInitsGcm() throws Exception {
		FaceconApplication.isTest = true;
		launch();
		runUntil("the tutorial", () -> top() instanceof IntroActivity);
		app.getInitializer().setInitializeProc();
		runUntil("the test screen", () -> top() instanceof TestActivity);

		ViewGroup root = (ViewGroup) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(0).performClick();
		step();
		assertEquals("init GCM!", ShadowToast.getTextOfLatestToast());
	}
}
