/*
 * After a first run and a relaunch, the contents screen shows the server's notice as an alert. The
 * last notice ID stays empty until the alert's positive button is pressed; it then holds the
 * notice's ID, and a further relaunch shows no alert.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.renvenix.facecon_cn.AppHost;

import org.junit.Test;

public class NoticeTest extends AppHost {

	@Test
	public void theServersNoticeShowsOnTheContentsUntilConfirmed() throws Exception {
		firstRun();
		laterRun();
		assertEquals("Notice", shadowOf(alert()).getTitle().toString());
		assertEquals("New stickers are in the shop.", shadowOf(alert()).getMessage().toString());
		assertEquals("", app.getLastNoticeID());

		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("notice-0001", app.getLastNoticeID());

		laterRun();
		assertNull(alert());
	}
}
