/*
 * Checks the contents screen after a first run and a relaunch: the pager holds four package pages
 * whose tab titles match in order, and the first page's facecons are exactly those of the content
 * manager's first list. Each of them is made with the app's current head, has one GIF frame per
 * frame of its content, and has a 240 px wide profile. The second test draws a made item's cell
 * into a bitmap and expects a visible pixel at its centre.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.view.EventActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContentScreenTest extends ContentScreenHost {

	@Test
	public void aTabPerPackageAndTheFirstPackagesFaceconsRenderedWithTheHead() throws Exception {
		firstRun();
		final ContentActivity content = laterRun();
		// The relaunch can leave the event screen on top; back closes it so the contents screen is
		// in front.
		if (top() instanceof EventActivity) {
			back();
		}
		runUntil("the packages' pages", new Condition() {
			public boolean met() {
				return content.adapter.getCount() == 4;
			}
		});

		ViewGroup strip = (ViewGroup) content.tabs.getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("魅力大头像", "小资女", "职场型男", "更多"), titles);

		final List<Facecon> first = new ArrayList<Facecon>();
		// Each row holds two facecons; a null second slot is skipped, so a half-filled last row
		// counts once against the manager's list size.
		for (Facecon[] row : content.faceconList.get(0)) {
			first.add(row[0]);
			if (row[1] != null) {
				first.add(row[1]);
			}
		}
		assertEquals(app.getContentManager().getContentList().get(0).size(), first.size());
		runUntil("the first page's facecons made", new Condition() {
			public boolean met() {
				for (Facecon f : first) {
					if (!f.isMake()) {
						return false;
					}
				}
				return true;
			}
		});
		for (Facecon f : first) {
			// Identity, not equality: each facecon must hold the very head object the app holds.
			assertTrue(f.getHaead() == app.getHead());
			assertEquals(f.getContent().getFrameCount(), f.getGifStuffList().size());
			Bitmap profile = f.getProfile();
			assertNotNull(profile);
			assertEquals(240, profile.getWidth());
		}
	}

	@Test
	public void aMadeFaceconShowsItsSceneInItsCell() throws Exception {
		// Item 0 of the first page, waited for until its facecon is made; its cell is drawn at its
		// own size and the centre pixel must not be fully transparent.
		GifImageView cell = item(contents(), 0).gifImageview;
		Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(shown));
		assertNotEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
	}
}
