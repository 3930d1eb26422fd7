/*
 * Checks the rating prompt against the stored start_time preference. Shifting start_time four days
 * back makes the next launch ask for a rating. After Later, another shift makes it ask again, and
 * after Rate the store page opens once and the prompt does not return. laterRunFourDaysOn does the
 * shift and the restart, and prompted counts the rating dialogs so that each call reports only new
 * ones.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RatingPromptTest extends AppHost {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Moves the stored start of the three-day window four days back, then starts the app again. */
	private void laterRunFourDaysOn() throws Exception {
		long start = app.getPref().getLong("start_time", 0);
		app.getPref().edit().putLong("start_time", start - 4 * DAY).commit();
		restart();
		launch();
		// The wait ends on the prompt over LoadingActivity or, when no prompt comes, on
		// ContentActivity existing, so the same helper also serves runs that must not ask.
		runUntil("the rating prompt or the contents", new Condition() {
			public boolean met() {
				return top() instanceof LoadingActivity && alert() != null || find(ContentActivity.class) != null;
			}
		});
	}

	/**
	 * The number of rating dialogs seen by the previous prompted call. ShadowDialog keeps every
	 * dialog shown during the test, so only a rise above this count means a new prompt.
	 */
	private int prompts = 0;

	/** True when a rating prompt was shown since the last call. */
	private boolean prompted() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && app.getString(R.string.rate_message).equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				// Every rating dialog must refuse cancelling, so the user can leave it only
				// through one of its buttons.
				assertFalse(shadowOf(d).isCancelable());
				n++;
			}
		}
		boolean shown = n > prompts;
		prompts = n;
		return shown;
	}

	private void untilContents() throws Exception {
		runUntil("ContentActivity", new Condition() {
			public boolean met() {
				return find(ContentActivity.class) != null;
			}
		});
	}

	@Test
	public void afterThreeDaysLaterAsksAgainThreeDaysOnAndRateOpensTheStoreOnce() throws Exception {
		firstRun();
		long firstStart = app.getPref().getLong("start_time", 0);

		laterRun();
		assertFalse(prompted());

		laterRunFourDaysOn();
		assertTrue(prompted());
		press(DialogInterface.BUTTON_NEGATIVE);
		untilContents();
		// The shift left start_time four days before firstStart, so this holds only if Later
		// stored a new start and restarted the three-day window.
		assertTrue(app.getPref().getLong("start_time", 0) >= firstStart);
		assertTrue(external.isEmpty());

		laterRun();
		assertFalse(prompted());

		laterRunFourDaysOn();
		assertTrue(prompted());
		press(DialogInterface.BUTTON_POSITIVE);
		untilContents();
		assertEquals("market://details?id=com.renvenix.facecon_cn", external.get(0).getDataString());

		// Once Rate has been pressed, even a four-day shift brings no prompt.
		laterRunFourDaysOn();
		assertFalse(prompted());
	}
}
