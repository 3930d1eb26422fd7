package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaterRunTest extends AppHost {

	@Test
	public void laterRunGoesFromSplashStraightToLoadingAndTheContents() throws Exception {
		firstRun();
		int before = shown().size();
		laterRun();

		List<Class<?>> screens = new ArrayList<Class<?>>();
		for (android.app.Activity a : shown().subList(before, shown().size())) {
			screens.add(a.getClass());
		}
		assertEquals(Arrays.<Class<?>>asList(SplashActivity.class, LoadingActivity.class, ContentActivity.class), screens.subList(0, 3));
	}
}
