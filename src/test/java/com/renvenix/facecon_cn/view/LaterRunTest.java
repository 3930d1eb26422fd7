/*
 * Runs a first start and then a later start through AppHost. It checks the screens of the later
 * start and that a newer but unreadable head file does not replace the head saved on the first
 * run.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.controller.manager.HeadStorageManager;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaterRunTest extends AppHost {

	@Test
	public void laterRunGoesFromSplashStraightToLoadingAndTheContents() throws Exception {
		firstRun();
		// Counts the screens already shown so that only the later run's screens are compared.
		int before = shown().size();
		laterRun();

		List<Class<?>> screens = new ArrayList<Class<?>>();
		for (android.app.Activity a : shown().subList(before, shown().size())) {
			screens.add(a.getClass());
		}
		// Only the later run's first three screens are fixed; any that follow are ignored.
		assertEquals(Arrays.<Class<?>>asList(SplashActivity.class, LoadingActivity.class, ContentActivity.class), screens.subList(0, 3));
	}

	@Test
	public void aDamagedNewestHeadFileIsSkippedAndTheSavedHeadLoads() throws Exception {
		firstRun();
		String saved = app.getHead().binaryPath;
		File damaged = new File(app.getHeadStorageManager().getPath() + File.separator + HeadStorageManager.HEAD_PATH, "head_damaged.dat");
		FileOutputStream out = new FileOutputStream(damaged);
		out.write("not a head".getBytes("UTF-8"));
		out.close();
		// Dated one minute ahead so it is the newest file in the head folder.
		damaged.setLastModified(System.currentTimeMillis() + 60000);

		laterRun();
		assertNotNull(app.getHead().content);
		// The head loaded is still the file saved on the first run.
		assertEquals(saved, app.getHead().binaryPath);
	}
}
