/*
 * Launches the app after a first run with the custom action "android.intent.action.telegram". The
 * contents screen must then show a TelegramInfoDialog that its imageView2 closes.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TelegramActionTest extends AppHost {

	@Test
	public void startedWithTheTelegramActionTheContentsShowTheTelegramInfo() throws Exception {
		firstRun();
		restart();
		launch(new Intent("android.intent.action.telegram"));
		runUntil("ContentActivity", new Condition() {
			public boolean met() {
				return find(ContentActivity.class) != null;
			}
		});
		Dialog info = null;
		// The loop keeps overwriting info, so the last TelegramInfoDialog among the shown dialogs
		// is the one checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TelegramInfoDialog) {
				info = d;
			}
		}
		assertTrue(info.isShowing());
		info.findViewById(R.id.imageView2).performClick();
		assertFalse(info.isShowing());
	}
}
