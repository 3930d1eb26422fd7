/*
 * Drives ContentEditView through ContentActivity. edit opens the editor and waits for it to reach
 * full size. drag scrolls a card into view, long-presses it and slides it in ten moves, and done
 * closes the editor. After each change the tests compare the package order in the content manager
 * with the order serialised in resource/binary.dat, so both the live list and the saved file are
 * checked. The tests cover reordering, deleting down to one package, and a shop download adding a
 * card.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.ResourceBinaryData;
import com.renvenix.facecon_cn.view.shop.ShopDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The package editor: drag a package to another place or down onto the bin, and Done keeps the result. */
public class ContentEditViewTest extends ContentScreenHost {

	private ContentEditView edit(final ContentActivity act) throws Exception {
		act.barBottomRoot.findViewById(R.id.imageView3).performClick();
		runUntil("the package editor", new Condition() {
			public boolean met() {
				// Waiting for a scale of 1 as well as for showing means the drags start from the
				// editor's full size.
				return act.editView.isShowing() && act.editView.getScaleX() == 1f;
			}
		});
		return act.editView;
	}

	/**
	 * Scrolls the card of package p to the middle, long-presses it, moves the finger by (dx, dy) in
	 * steps and lets go.
	 */
	private void drag(ContentEditView edit, int p, float dx, float dy) {
		View card = edit.packageViews[p];
		// Scrolling the strip to the card's x brings the card into view, so touches placed
		// relative to the card land on a visible place.
		edit.scroll.scrollTo((int) card.getX(), 0);
		step();
		// The long click comes first to pick up the card; the moves that follow are sent to the
		// card in its own coordinates, starting from its centre.
		card.performLongClick();
		float x = card.getWidth() / 2f, y = card.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k <= 10; k++) {
			// Eleven moves with a step() after each let the editor follow the finger. At k = 10
			// the move reaches the full offset, so dx = -150 advances 15 px per move.
			card.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10, 0));
			step();
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Three steps after the finger lifts let the drop finish before the caller reads listArr
		// or a dialog.
		step();
		step();
		step();
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (FaceconPackage p : app.getContentManager().getPackageList()) {
			ids.add(p.getId());
		}
		return ids;
	}

	/** The package order as stored in resource/binary.dat. */
	private List<String> stored() throws Exception {
		// Reads the saved ResourceBinaryData straight from the file, which proves that done wrote
		// the new order to disk.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "resource/binary.dat")));
		ResourceBinaryData data = (ResourceBinaryData) in.readObject();
		in.close();
		List<String> ids = new ArrayList<String>();
		for (FaceconPackage p : data.getPackageList()) {
			ids.add(p.getId());
		}
		return ids;
	}

	private void done(final ContentActivity act) throws Exception {
		// "Done", at the right of the editor's title bar
		((ViewGroup) ((ViewGroup) act.editView.getChildAt(6)).getChildAt(2)).performClick();
		runUntil("the editor closed", new Condition() {
			public boolean met() {
				return !act.editView.isShowing();
			}
		});
	}

	@Test
	public void dragsAPackageToTheFrontAndDoneKeepsTheOrder() throws Exception {
		ContentActivity act = contents();
		assertEquals(Arrays.asList("Embed_BigFaces", "Embed_LovelyGirl", "Embed_FancyGuy", "Embed_More"), ids());
		ContentEditView edit = edit(act);
		// the unloaded "more" package has no card
		assertEquals(3, edit.packageViews.length);

		// its middle over the first place, short of the edge where the list scrolls by itself
		drag(edit, 1, -edit.itemWidth * 3 / 4f, 0);
		// listArr holds the original card indexes in their new order, so [1, 0, 2] means the
		// second card now comes first.
		assertEquals(Arrays.asList(1, 0, 2), edit.listArr);
		done(act);

		List<String> order = Arrays.asList("Embed_LovelyGirl", "Embed_BigFaces", "Embed_FancyGuy", "Embed_More");
		assertEquals(order, ids());
		assertEquals(order, stored());
		// listed gives the contents screen again, and its first item must now belong to the moved
		// package.
		act = listed();
		assertEquals("Embed_LovelyGirl", item(act, 0).getFacecon().getContent().getPackageId());
	}

	@Test
	public void dropsPackagesOnTheBinButNeverTheLast() throws Exception {
		ContentActivity act = contents();
		// The folder of FancyGuy's first content file, taken before the delete so the test can
		// check afterwards that it is gone.
		String fancy = new File(app.getContentManager().getContentList().get(2).get(0).getPath()).getParent();
		ContentEditView edit = edit(act);
		// A downward move as long as the editor's window height is used as the drop onto the bin.
		float down = edit.windowheight;

		drag(edit, 2, 0, down);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_package_message), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With the third card gone, dropping the second leaves only the first.
		drag(edit, 1, 0, down);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step();
		assertEquals(Arrays.asList(0), edit.listArr);

		// the last one stays, without asking
		ShadowAlertDialog.reset();
		drag(edit, 0, 0, down);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList(0), edit.listArr);

		done(act);
		assertEquals(Arrays.asList("Embed_BigFaces", "Embed_More"), ids());
		assertEquals(Arrays.asList("Embed_BigFaces", "Embed_More"), stored());
		// The deleted package's folder has been removed, while the remaining package's content
		// directory still exists.
		assertFalse(new File(fancy).exists());
		assertTrue(new File(app.getContentManager().getContentList().get(0).get(0).getPath()).isDirectory());
	}

	@Test
	public void afterAShopDownloadTakesThePlaceOfTheMorePageEveryPackageHasACard() throws Exception {
		ContentActivity act = contents();
		// Three cards for the four packages in ids, because the More entry has no card.
		assertEquals(3, edit(act).packageViews.length);
		done(act);

		act.ivShop.performClick();
		final ShopDialog shop = act.shopDialog;
		final ListView rows = (ListView) shop.findViewById(R.id.main_list_view);
		runUntil("the shop's rows", new Condition() {
			public boolean met() {
				return rows.getChildCount() > 0 && shop.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
			}
		});
		rows.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
		runUntil("the download", new Condition() {
			public boolean met() {
				// The download counts as done once it has finished and the new package heads the
				// list, ahead of the embedded ones.
				return !shop.isDownloading() && "pkg_general_01".equals(app.getContentManager().getPackageList().get(0).getId());
			}
		});
		shop.dismiss();
		act = listed();
		// The More entry has gone and the downloaded package leads, so all four packages now get
		// cards.
		assertEquals(Arrays.asList("pkg_general_01", "Embed_BigFaces", "Embed_LovelyGirl", "Embed_FancyGuy"), ids());

		assertEquals(4, edit(act).packageViews.length);
	}
}
