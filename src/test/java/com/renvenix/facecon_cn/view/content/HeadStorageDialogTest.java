/*
 * Drives the stored-heads dialog from the contents screen through one scenario. Its first cell
 * opens the camera, and a head returned from there becomes current. Tapping the older head's cell
 * makes it current again. Checking every head and pressing delete is refused with an alert, and a
 * cancelled delete clears the check. Deleting one head removes it from the manager and removes its
 * four files from disk, while the other head's file stays. The heads helper opens the dialog and
 * waits until edit mode is off and every adapter item has a child view, so the later getChildAt
 * calls find their cells.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.view.camera.CameraActivity;

import java.io.File;

import org.junit.Test;
import org.opencv.core.Point;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stored heads: pick one, delete some but never all, and start a new one with the camera. */
public class HeadStorageDialogTest extends ContentScreenHost {

	private GridView heads(final ContentActivity act) throws Exception {
		// ivFacePrev opens the dialog; the wait needs more than one cell, which the new-head cell
		// plus at least one stored head gives.
		act.ivFacePrev.performClick();
		final GridView grid = (GridView) act.headStorageDialog.findViewById(R.id.gridView1);
		runUntil("the heads", new Condition() {
			public boolean met() {
				return act.headStorageDialog.isShowing() && !act.headStorageDialog.isEditMode
						&& grid.getChildCount() == grid.getAdapter().getCount() && grid.getChildCount() > 1;
			}
		});
		return grid;
	}

	/**
	 * Calls the grid's long-click listener directly with cell n, its position and id 0; the test
	 * uses it to check head n before pressing delete.
	 */
	private static void longPress(GridView grid, int n) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(n), n, 0);
	}

	@Test
	public void picksDeletesAndMakesHeads() throws Exception {
		ContentActivity act = contents();
		final HeadData first = app.getHead();
		GridView grid = heads(act);
		// After a first run there are two cells: the new-head cell and the one head that run
		// stored.
		assertEquals(2, grid.getAdapter().getCount());

		// the first cell starts the camera for a new head; it comes back as the camera leaves it
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		runUntil("the camera", new Condition() {
			public boolean met() {
				return top() instanceof CameraActivity;
			}
		});
		CameraActivity camera = (CameraActivity) top();
		// The camera screen is not operated: the test stores copies of the first head's face and
		// mask pictures, builds a head from them with three fixed points, and finishes the camera
		// with RESULT_OK.
		String face = app.getHeadStorageManager().getPathWithSaveOriginFace(BitmapFactory.decodeFile(first.facePath));
		String mask = app.getHeadStorageManager().getPathWithSaveMask(BitmapFactory.decodeFile(first.maskPath));
		app.initializeHead(true, face, mask, new Point[] { new Point(40, 32), new Point(120, 32), new Point(81, 113) });
		camera.setResult(Activity.RESULT_OK);
		camera.finish();
		// Finishing the camera makes the contents screen rebuild its lists, so the activity is
		// fetched again through listed.
		act = listed();
		final HeadData made = app.getHead();
		// The new head gets its own binary file, it closes the dialog, and the contents screen now
		// holds it.
		assertFalse(made.binaryPath.equals(first.binaryPath));
		assertFalse(act.headStorageDialog.isShowing());
		assertEquals(made, act.head);

		// newest first: the new head, then the first one
		grid = heads(act);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 is the oldest head, the first one, behind the new-head cell and the newest
		// head.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		runUntil("the first head back on the contents", new Condition() {
			public boolean met() {
				return !((ContentActivity) top()).headStorageDialog.isShowing() && ((ContentActivity) top()).head.binaryPath.equals(first.binaryPath);
			}
		});
		act = listed();

		// all of them checked: refused
		grid = heads(act);
		// The long press on cell 1 and the tap on cell 2 check both stored heads, so the delete
		// button (imageView3) must refuse.
		longPress(grid, 1);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		act.headStorageDialog.findViewById(R.id.imageView3).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_head_storage_all_delete_message), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button only closes the refusal; both heads are still stored.
		assertEquals(2, app.getHeadStorageManager().getHeadList().size());

		// one checked, then the delete cancelled: the grid shows no check left
		longPress(grid, 1);
		step();
		act.headStorageDialog.findViewById(R.id.imageView3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		step();
		// Cancelling must clear the checkbox in cell 1's holder, not only keep the list as it was.
		assertFalse(((HeadStorageDialog.Holder) grid.getChildAt(1).getTag()).cb.isChecked());

		// one of them: deleted with its files
		longPress(grid, 1);
		act.headStorageDialog.findViewById(R.id.imageView3).performClick();
		alert = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the delete format string filled with the count of checked heads, 1 here.
		assertEquals(String.format(app.getString(R.string.alert_head_storage_delete_message), 1), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil("the head deleted", new Condition() {
			public boolean met() {
				return app.getHeadStorageManager().getHeadList().size() == 1;
			}
		});
		// The one head left is the first head; cell 1 was the new head, and its binary, icon, face
		// and mask files are all gone.
		assertEquals(first.binaryPath, app.getHeadStorageManager().getHeadList().get(0).binaryPath);
		for (String f : new String[] { made.binaryPath, made.headIconPath, made.facePath, made.maskPath }) {
			assertFalse(f, new File(f).exists());
		}
		assertTrue(new File(first.binaryPath).isFile());
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
