/*
 * Tests the storage dialog of saved facecons through the ContentScreenHost helpers. Items are
 * saved from the content screen, the dialog is opened with storage(), and state is read through
 * the GridView adapter and the app's storage managers. Helpers wrap the UI steps that need
 * waiting: filter taps an icon and waits for the grid or the empty notice, open taps a cell and
 * waits for its menu, dropOnGroup drags the open item onto a group target with a series of touch
 * events, and exported sends a group export and unpacks the sent zip. The tests cover persistence
 * across a restart and filtering, share/save/delete from the menu, and grouping with export.
 */
package com.renvenix.facecon_cn.view.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.content.ContentActivity;
import com.renvenix.facecon_cn.view.content.ContentScreenHost;
import com.renvenix.facecon_cn.view.custom.ContentExportDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The storage of saved facecons: its filters, an item's menu, groups and their export. */
public class StorageDialogTest extends ContentScreenHost {

	private static GridView grid(StorageDialog dialog) {
		return (GridView) dialog.findViewById(R.id.gridView1);
	}

	/** Taps a filter icon and runs until the grid or the empty notice shows; returns the item count. */
	private int filter(final StorageDialog dialog, int icon) throws Exception {
		dialog.findViewById(icon).performClick();
		runUntil("the filtered grid", new Condition() {
			public boolean met() {
				// Either view showing ends the wait; an empty result hides the grid and shows
				// ImageView11 instead.
				return grid(dialog).getVisibility() == View.VISIBLE || dialog.findViewById(R.id.ImageView11).getVisibility() == View.VISIBLE;
			}
		});
		// A hidden grid counts as zero items, so an empty filter gives 0 without reading a stale
		// adapter.
		return grid(dialog).getVisibility() == View.VISIBLE ? grid(dialog).getAdapter().getCount() : 0;
	}

	/** Taps cell n and runs until its menu has zoomed in and shows its buttons. */
	private StorageMenuView open(final StorageDialog dialog, int n) throws Exception {
		final GridView grid = grid(dialog);
		// Waits for cells to be laid out; getChildAt(n) is a visible position, so cell n must be
		// on screen.
		runUntil("cell " + n, new Condition() {
			public boolean met() {
				return grid.getChildCount() > 0;
			}
		});
		// Calls the grid's item-click listener as a tap would, with position n and id 0.
		grid.performItemClick(grid.getChildAt(n), n, 0);
		runUntil("the item menu", new Condition() {
			public boolean met() {
				return dialog.menuView.isShowing() && dialog.menuView.isShare;
			}
		});
		return dialog.menuView;
	}

	/**
	 * The format picker that the share and save buttons open.
	 */
	private static ContentExportDialog formats(StorageMenuView menu) {
		return menu.contentExportDialog;
	}

	@Test
	public void keepsSavedItemsOverARestartAndFiltersThemByEmotionAndGroup() throws Exception {
		ContentActivity act = contents();
		saveToStorage(act, 0); // "Cool": three frames, happiness
		saveToStorage(act, 1); // "Hmm": a still, no emotion

		// The records must come back after the restart done by later().
		act = later();
		List<StorageBinaryData> records = app.getFaceconStorageManager().getFaceconStorageData();
		assertEquals(2, records.size());
		StorageDialog dialog = storage(act);
		GridView grid = grid(dialog);
		assertEquals(2, grid.getAdapter().getCount());
		// only the animated one carries the badge
		int cool = "Cool".equals(((StorageBinaryData) grid.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
		StorageBinaryData animated = (StorageBinaryData) grid.getAdapter().getItem(cool);
		StorageBinaryData still = (StorageBinaryData) grid.getAdapter().getItem(1 - cool);
		assertEquals("Hmm", still.getTitle());
		assertEquals(View.VISIBLE, badge(grid, cool).getVisibility());
		assertEquals(View.GONE, badge(grid, 1 - cool).getVisibility());
		// The animated item's file must be a GIF with the stored frames and frame durations.
		assertGif(new File(animated.getAniconPath()), animated.getFrames(), animated.getFrameDurations());
		// The still item's profile picture is 240 px wide.
		assertEquals(240, BitmapFactory.decodeFile(still.getProfilePath()).getWidth());

		assertEquals(1, filter(dialog, R.id.ImageView03)); // happiness
		assertEquals("Cool", ((StorageBinaryData) grid.getAdapter().getItem(0)).getTitle());
		assertEquals(1, filter(dialog, R.id.ImageView04)); // absence
		assertEquals("Hmm", ((StorageBinaryData) grid.getAdapter().getItem(0)).getTitle());
		assertEquals(0, filter(dialog, R.id.imageView3)); // surprise
		assertEquals(0, filter(dialog, R.id.ImageView08)); // the first group, still empty
		// While the selected group is empty, linearLayout3 stays hidden; the group test shows it
		// once the group has items.
		assertEquals(View.GONE, dialog.findViewById(R.id.linearLayout3).getVisibility());
		assertEquals(2, filter(dialog, R.id.ImageView05)); // all
	}

	/**
	 * The badge is the third child of each cell's layout.
	 */
	private static View badge(GridView grid, int n) {
		return ((ViewGroup) grid.getChildAt(n)).getChildAt(2);
	}

	@Test
	public void sharesSavesAndDeletesAnOpenedItem() throws Exception {
		MediaScans.install();
		ContentActivity act = contents();
		saveToStorage(act, 0);
		StorageDialog dialog = storage(act);
		StorageBinaryData data = (StorageBinaryData) grid(dialog).getAdapter().getItem(0);

		StorageMenuView menu = open(dialog, 0);
		// iv[1] followed by GIF gives a file that must match the item's frames and durations.
		menu.iv[1].performClick();
		pick(formats(menu), GIF);
		assertGif(chosen(), data.getFrames(), data.getFrameDurations());

		// iv[2] followed by VIDEO saves to the album: exactly one scanned file, an .mp4.
		menu.iv[2].performClick();
		pick(formats(menu), VIDEO);
		File video = albumScanned(1).get(0);
		assertTrue(video.getName().endsWith(".mp4"));

		// iv[3] asks before deleting; the positive button confirms the deletion.
		menu.iv[3].performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion is done when the storage records are empty; both the binary file and the
		// storage file must then be gone.
		runUntil("the item deleted", new Condition() {
			public boolean met() {
				return app.getFaceconStorageManager().getFaceconStorageData().isEmpty();
			}
		});
		assertFalse(new File(data.getBinaryPath()).exists());
		assertFalse(new File(data.getStoragePath()).exists());
		// The "all" filter then finds nothing.
		assertEquals(0, filter(dialog, R.id.ImageView05));
	}

	/** Drags the open item up onto the drop target of group g and lets go. */
	private void dropOnGroup(StorageDialog dialog, StorageMenuView menu, int g) throws Exception {
		View item = menu.contentItem;
		ImageView[] targets = dialog.getTopButton();
		// The drag starts at the item's centre.
		float sx = item.getX() + item.getWidth() / 2f, sy = item.getY() + item.getHeight() / 2f;
		// the menu matches the item's centre, less 60dp, against the targets' span
		float tx = (targets[g].getLeft() + targets[g].getRight()) / 2f + FCUtils.getDimen(app, R.dimen.margin_60dp);
		// sy minus item.getY() is half the item's height, so ty is that half less 20dp. For
		// example, a 200 px item with 20dp as 20 px gives ty = 80.
		float ty = sy - item.getY() - FCUtils.getDimen(app, R.dimen.margin_20dp);
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		// Ten moves 20 ms apart, each a tenth of the way (k=5 is halfway), with a step after each
		// so the menu follows the finger.
		for (int k = 1; k <= 10; k++) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, sx + (tx - sx) * k / 10, sy + (ty - sy) * k / 10, 0));
			step();
		}
		// Lifts at the target 300 ms after the down; the drop is complete once the menu stops
		// showing.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, tx, ty, 0));
		final StorageMenuView m = menu;
		runUntil("the item dropped", new Condition() {
			public boolean met() {
				return !m.isShowing();
			}
		});
	}

	private List<String> exported(StorageDialog dialog) throws Exception {
		// Counts the sent intents first so that the wait ends only on the new one.
		final int before = external.size();
		dialog.findViewById(R.id.button1).performClick();
		runUntil("the export sent", new Condition() {
			public boolean met() {
				return external.size() > before;
			}
		});
		Intent send = external.get(external.size() - 1);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The zip's path comes from the send intent's stream Uri.
		ZipFile zip = new ZipFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		List<String> names = new ArrayList<String>();
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			// Only file entries count, and each must decode to a picture 240 px wide.
			if (!entry.isDirectory()) {
				names.add(entry.getName());
				assertEquals(240, BitmapFactory.decodeStream(zip.getInputStream(entry)).getWidth());
			}
		}
		zip.close();
		// Sorted so that the comparison does not depend on zip entry order.
		Collections.sort(names);
		return names;
	}

	@Test
	public void dropsItemsOnGroupsAndExportsAGroupAsAZipOfItsPictures() throws Exception {
		ContentActivity act = contents();
		saveToStorage(act, 0);
		saveToStorage(act, 1);
		StorageDialog dialog = storage(act);
		StorageBinaryData first = (StorageBinaryData) grid(dialog).getAdapter().getItem(0);
		StorageBinaryData second = (StorageBinaryData) grid(dialog).getAdapter().getItem(1);

		// Items 0 and 1 both go to group 0, then item 1 also goes to group 1, so group 0 holds two
		// items and group 1 holds the second.
		dropOnGroup(dialog, open(dialog, 0), 0);
		dropOnGroup(dialog, open(dialog, 1), 0);
		dropOnGroup(dialog, open(dialog, 1), 1);
		assertEquals(2, app.getGroupStorageManager().getGroupList().get(0).size());
		assertEquals(second.getBinaryPath(), app.getGroupStorageManager().getGroupList().get(1).get(0).getBinaryPath());

		// the group icons: 08 is the first group, 07 the second
		assertEquals(2, filter(dialog, R.id.ImageView08));
		// The first group's first item is the first one saved.
		assertEquals(first.getBinaryPath(), ((StorageBinaryData) grid(dialog).getAdapter().getItem(0)).getBinaryPath());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayout3).getVisibility());
		// The export numbers its entries from 1 in an export folder, one per item in the group.
		assertEquals(java.util.Arrays.asList("export/Facecon_1.png", "export/Facecon_2.png"), exported(dialog));

		assertEquals(1, filter(dialog, R.id.ImageView07));
		assertEquals(Collections.singletonList("export/Facecon_1.png"), exported(dialog));
	}
}
