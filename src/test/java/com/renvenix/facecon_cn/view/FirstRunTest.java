/*
 * Drives a fresh launch through AppHost.firstRun. It checks the order of the screens shown, the
 * embedded packages installed, the default head's files, and that closing the camera brings the
 * contents forward.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class FirstRunTest extends AppHost {

	@Test
	public void firstRunInstallsTheEmbeddedPackagesMakesADefaultHeadAndOpensTheCameraOverTheContents() throws Exception {
		firstRun();

		List<Class<?>> screens = new ArrayList<Class<?>>();
		for (android.app.Activity a : shown()) {
			screens.add(a.getClass());
		}
		// The list must match in full and in order, and ContentActivity is not in it, so it is
		// checked only as being in the stack.
		assertEquals(Arrays.<Class<?>>asList(SplashActivity.class, IntroActivity.class, LoadingActivity.class, CameraActivity.class), screens);
		assertTrue(inStack(ContentActivity.class));

		List<String> installed = new ArrayList<String>();
		for (int i = 0; i < app.getContentManager().getPackageList().size(); i++) {
			FaceconPackage p = app.getContentManager().getPackageList().get(i);
			// Only downloaded packages are collected, so the placeholder is skipped, and their ids
			// must come in list order.
			if (p.isDownload()) {
				installed.add(p.getId());
				assertEquals(p.getContentCount(), app.getContentManager().getContentList().get(i).size());
			}
		}
		assertEquals(Arrays.asList("Embed_BigFaces", "Embed_LovelyGirl", "Embed_FancyGuy"), installed);

		// The false default means only a stored true passes.
		assertTrue(app.getPref().getBoolean("is_default_head_make", false));
		HeadData head = app.getHead();
		assertTrue(new File(head.headIconPath).isFile());
		assertTrue(new File(head.maskPath).isFile());
		// without Play services nothing registers for push
		assertTrue(((Map<?, ?>) ReflectionHelpers.getField(server, "pushDevices")).isEmpty());

		// closing the camera brings the contents to the front
		back();
		// The contents come forward only after later looper steps, so runUntil polls instead of
		// checking at once.
		runUntil("ContentActivity", new Condition() {
			public boolean met() {
				return find(ContentActivity.class) != null;
			}
		});
	}
}
