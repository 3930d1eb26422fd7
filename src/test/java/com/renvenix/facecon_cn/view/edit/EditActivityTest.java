/*
 * Opens the head editor from the contents screen's edit button and feeds it touch events through
 * the window: taps on list cells, drags on the control bars, and two-finger spreads and turns on
 * the face. The tests then read the head back, from the app or afresh from head storage, and check
 * its hair, shape, colours, brow, chin, scale and rotation. Other tests save and share the
 * composed profile, comparing its pixels with the chosen source images, and check the result the
 * editor returns on leaving. That result makes the contents screen rebuild its facecons with the
 * edited head. The qualifiers fix screen size and density so pixel positions stay the same from
 * run to run.
 */
package com.renvenix.facecon_cn.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.ShapeData;
import com.renvenix.facecon_cn.view.content.ContentActivity;
import com.renvenix.facecon_cn.view.custom.HorizontalListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The head editor and the profile image, reached from the content screen's edit button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditActivityTest extends AppHost {

	@Test
	public void aDifferentHairShapeAndColourEachChangeTheSavedHead() throws Exception {
		final EditActivity edit = openEditor();
		HeadData before = savedHead();
		// Each shape cell's holder is read through its tag; only the children laid out at the
		// moment are checked.
		runUntil("the shape cells' thumbnails", () -> {
			for (int i = 0; i < edit.shapeListView.getChildCount(); i++) {
				if (((EditActivity.HorizontalListAdapter.Holder) edit.shapeListView.getChildAt(i).getTag()).getIv().getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// other gives the first list entry whose folder differs from the folder of the head's
		// current front hair, so the tap is sure to change it; the shape is picked the same way
		// from the line file.
		int hair = other(edit.hairListView, app.getHead().mfrontHair[0].getPath());
		HairData hairData = (HairData) edit.hairAdapter.getItem(hair).getData();
		tap(edit.hairListView.getChildAt(hair));
		int shape = other(edit.shapeListView, app.getHead().mLine.getPath());
		ShapeData shapeData = (ShapeData) edit.shapeAdapter.getItem(shape).getData();
		tap(edit.shapeListView.getChildAt(shape));
		// the first colour, while the head has another one
		tap(edit.layoutColor.getChildAt(0));
		final int side0 = Color.parseColor(app.getResources().getStringArray(R.array.side_color)[0]);
		runUntil("the colour change", () -> edit.isColorChangeEnable && app.getHead().sideColor == side0);
		// ivPrev leaves the editor; the edits are read from storage only after the contents screen
		// is on top.
		tap(edit.ivPrev);
		runUntil("the content screen", () -> top() instanceof ContentActivity);

		HeadData after = savedHead();
		// Same binary path: the edited head is written back under the file it came from.
		assertEquals(before.binaryPath, after.binaryPath);
		assertNotEquals(before.mfrontHair[0].getPath(), after.mfrontHair[0].getPath());
		// Front hair, line and mask point at frontside.png, line.png and mask.png inside the
		// chosen hair and shape folders.
		assertEquals(new File(hairData.getFullPath(), "frontside.png").getPath(), after.mfrontHair[0].getPath());
		assertEquals(new File(shapeData.getFullPath(), "line.png").getPath(), after.mLine.getPath());
		assertEquals(new File(shapeData.getFullPath(), "mask.png").getPath(), after.mMask.getPath());
		assertNotEquals(before.sideColor, after.sideColor);
		assertEquals(side0, after.sideColor);
		// The inline colour follows to inline_color's first entry, the same index as the side
		// colour picked.
		assertEquals(Color.parseColor(app.getResources().getStringArray(R.array.inline_color)[0]), after.inLineColor);
	}

	@Test
	public void controlBarDragsMoveTheBrowAndHairAndTheChin() throws Exception {
		EditActivity edit = openEditor();
		HeadData head = app.getHead();
		float brow = head.mBrowLine.getPosY();
		double chin = head.mMask.getDistance();

		// the bars follow the finger at half speed
		drag(edit.lControllHair, 20);
		// A 20 px drag moves the brow by 10 px over canvasScale in head units, within 1.5; with a
		// canvasScale of 2 that is 5.
		assertEquals(brow + 10 / edit.canvasScale, head.mBrowLine.getPosY(), 1.5);
		// The brow's distance is 370 minus its y, and the front hair's vertical scale is that
		// distance over 140; a brow at y 230 gives distance 140 and scale 1.0.
		assertEquals(370 - head.mBrowLine.getPosY(), head.mBrowLine.getDistance(), 0);
		assertEquals((370 - head.mBrowLine.getPosY()) / 140f, head.mfrontHair[0].getScaleY(), 0.01);

		drag(edit.lControllMask, -20);
		// The mask bar dragged up by 20 px shortens the chin's distance by 10 over canvasScale,
		// and the line's distance must equal the mask's exactly.
		assertEquals(chin - 10 / edit.canvasScale, head.mMask.getDistance(), 1.5);
		assertEquals(head.mMask.getDistance(), head.mLine.getDistance(), 0);
		assertTrue(head.isEdit);
	}

	@Test
	public void aSpreadZoomsInAndASecondEditsTurnAddsToTheSavedOne() throws Exception {
		EditActivity edit = openEditor();
		HeadData head = app.getHead();
		float scale = head.mFace.getScale();
		assertEquals(0, head.mFace.getRotate(), 0);

		// two fingers 600 px apart spread to 792 px (the last step by a tenth) and turn 30 degrees clockwise
		twoFingers(edit, 30, 600, 720, 792);
		// The expected scale is 1.1 times, the ratio of the last move alone (792 / 720), not 792 /
		// 600 = 1.32 over the whole gesture.
		assertEquals(scale * 1.1f, head.mFace.getScale(), 0.01);
		// The fingers end 30 degrees from where they started, and the face's rotation is those 30
		// degrees.
		assertEquals(30, head.mFace.getRotate(), 0.5);
		assertTrue(head.isEdit);

		tap(edit.ivPrev);
		runUntil("the content screen", () -> top() instanceof ContentActivity);
		// In the second edit, spans 100 and 100 make a single move at the full 30 degrees with no
		// spread, so the rotation reads the saved 30 plus 30.
		edit = openEditor((ContentActivity) top());
		twoFingers(edit, 30, 100, 100);
		assertEquals(60, app.getHead().mFace.getRotate(), 0.5);
	}

	@Test
	public void theComposedProfileIsSavedToTheAlbumAndShared() throws Exception {
		final EditActivity edit = openEditor();
		tap(edit.ivProfile);
		runUntil("the profile lists", () -> edit.bgListView.getChildCount() > 0 && edit.bodyListView.getChildCount() > 1);
		tap(edit.bgListView.getChildAt(0));
		tap(edit.bodyListView.getChildAt(1));
		// Source images of the chosen background and body, kept for the pixel checks after saving.
		String bg = edit.bgData.getFullPath() + "/bg.png";
		String body = edit.bodyData.getFullPath() + "/body.png";
		// back to the head and into the profile again: the chosen background and body stay
		tap(edit.ivProfile);
		tap(edit.ivProfile);
		step();

		File album = new File(FileManager.sdCard, "FaceconProfile");
		tap(edit.ibSave);
		runUntil("the saved profile", () -> app.getString(R.string.toast_saved_image).equals(ShadowToast.getTextOfLatestToast()));
		// The profile folder must hold this one file alone, so the name need not be known.
		assertEquals(1, album.list().length);
		Bitmap saved = BitmapFactory.decodeFile(new File(album, album.list()[0]).getPath());
		// The profile is a 468 px square; colour scales each point into the source image by that
		// image's own size over 468.
		assertEquals(468, saved.getWidth());
		assertEquals(468, saved.getHeight());
		// the background shows in the top corner, the body at the bottom middle
		assertEquals(colour(bg, 5, 5), saved.getPixel(5, 5));
		assertEquals(colour(body, 234, 460), saved.getPixel(234, 460));

		tap(edit.ibShare);
		runUntil("the chooser", () -> !external.isEmpty());
		Intent chooser = external.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a file URI, so its path decodes straight to a bitmap that must match the
		// saved one pixel for pixel.
		assertEquals("file", stream.getScheme());
		Bitmap shared = BitmapFactory.decodeFile(stream.getPath());
		assertTrue(shared.sameAs(saved));
	}

	@Test
	public void leavingReturnsTheEditAndTheContentScreenRendersTheEditedHead() throws Exception {
		final ContentActivity content = openContent();
		runUntil("the first facecon made", () -> !content.faceconList.isEmpty() && content.faceconList.get(0).get(0)[0].isMake());
		final Facecon first = content.faceconList.get(0).get(0)[0];
		// A copy is kept so the check after the edit compares against the pixels as they were
		// before it.
		final Bitmap firstProfile = first.getProfile().copy(Bitmap.Config.ARGB_8888, false);

		EditActivity edit = openEditor(content);
		tap(edit.hairListView.getChildAt(other(edit.hairListView, app.getHead().mfrontHair[0].getPath())));
		tap(edit.ivPrev);
		step();

		// step lets the finish take effect; the editor must return RESULT_OK with isEditHead true
		// and neither isNewContent nor isRefreshContent.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Intent result = shadowOf(edit).getResultIntent();
		assertTrue(result.getBooleanExtra("isEditHead", false));
		assertFalse(result.hasExtra("isNewContent"));
		assertFalse(result.hasExtra("isRefreshContent"));

		// Waits for a different Facecon object at page 0, row 0, slot 0 that is also made;
		// comparing references tells the rebuilt facecon from the old one.
		runUntil("the first facecon made again", () -> {
			if (content.faceconList.isEmpty()) {
				return false;
			}
			Facecon f = content.faceconList.get(0).get(0)[0];
			return f != first && f.isMake();
		});
		Facecon again = content.faceconList.get(0).get(0)[0];
		// The rebuilt facecon holds the current head object, and the changed hair changes its
		// profile.
		assertTrue(again.getHaead() == app.getHead());
		assertFalse(again.getProfile().sameAs(firstProfile));
	}

	/**
	 * First run, back, then the contents screen in front, as ContentScreenHost.contents does
	 * without waiting for its lists.
	 */
	private ContentActivity openContent() throws Exception {
		firstRun();
		back();
		return contentInFront();
	}

	private EditActivity openEditor() throws Exception {
		return openEditor(openContent());
	}

	/** From the content screen's edit button, once its lists and colours are shown. */
	private EditActivity openEditor(ContentActivity content) throws Exception {
		// ivNext is read by reflection; the editor counts as ready once hair and shape each show
		// more than one cell, the colour row more than three, and ivEditInfo is gone.
		tap((View) ReflectionHelpers.getField(content, "ivNext"));
		runUntil("the editor with its lists", () -> {
			if (!(top() instanceof EditActivity)) {
				return false;
			}
			EditActivity e = (EditActivity) top();
			return e.hairListView.getChildCount() > 1 && e.shapeListView.getChildCount() > 1
					&& e.layoutColor.getChildCount() > 3 && e.ivEditInfo.getVisibility() == View.GONE;
		});
		return (EditActivity) top();
	}

	private HeadData savedHead() {
		// Loads the head from storage by the current head's binary path, so the checks see what
		// was written and not only the object in memory.
		return app.getHeadStorageManager().getHead(app.getHead().binaryPath);
	}

	/** The first hair or shape of the list that is not the one in the head's file. */
	private static int other(HorizontalListView list, String file) {
		// The head keeps file paths while list items keep folders, so the file's parent folder is
		// compared with each item's full path and the first one that differs gives the index.
		EditActivity.HorizontalListAdapter adapter = (EditActivity.HorizontalListAdapter) list.getAdapter();
		String folder = new File(file).getParent();
		for (int i = 0;; i++) {
			Object d = adapter.getItem(i).getData();
			String p = d instanceof HairData ? ((HairData) d).getFullPath() : ((ShapeData) d).getFullPath();
			if (!p.equals(folder)) {
				return i;
			}
		}
	}

	/** A finger down and up on the middle of the view, through the window. */
	private void tap(View v) {
		// The point is taken in window coordinates and sent to the root view, so the event reaches
		// whatever view lies under the centre; the up follows the down by 50 ms, then step runs
		// the work the tap posted.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		step();
	}

	/** A finger on the bar's line, moved down by dy in two steps. */
	private void drag(View bar, float dy) {
		// Down at the bar's centre, moves to half of dy and then the full dy 20 ms apart, then up;
		// no step follows, and the tests read the head straight away.
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		float x = at[0] + bar.getWidth() * 0.5f;
		float y = at[1] + bar.getHeight() * 0.5f;
		long t = SystemClock.uptimeMillis();
		View root = bar.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * Two fingers on the face, side by side spans[0] px apart about its middle, then moved to each further
	 * span, turning by the same share of degrees (clockwise) each move; then lifted.
	 */
	private static void twoFingers(EditActivity edit, float degrees, float... spans) {
		// Both fingers start on a horizontal line through the face's centre, spans[0] / 2 to each
		// side.
		int[] at = new int[2];
		edit.faceImageView.getLocationInWindow(at);
		float x = at[0] + edit.faceImageView.getWidth() * 0.5f;
		float y = at[1] + edit.faceImageView.getHeight() * 0.5f;
		long t = SystemClock.uptimeMillis();
		View root = edit.getWindow().getDecorView();
		float dx = spans[0] / 2, dy = 0;
		root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, x - dx, y));
		// The second finger's down carries pointer index 1 in the action's index bits.
		root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - dx, y, x + dx, y));
		for (int i = 1; i < spans.length; i++) {
			// Move i sits at degrees * i / (spans.length - 1) with half its span to each side:
			// degrees 30 with spans 600, 720, 792 put the moves at 15 and 30 degrees with half
			// spans 360 and 396; y grows downward, so the right finger lowering is a clockwise
			// turn.
			double a = Math.toRadians(degrees * i / (spans.length - 1));
			dx = (float) (spans[i] / 2 * Math.cos(a));
			dy = (float) (spans[i] / 2 * Math.sin(a));
			root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy));
		}
		// Lifting keeps the last positions: pointer 1 goes up first, then pointer 0 alone.
		root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - dx, y - dy, x + dx, y + dy));
		root.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, x - dx, y - dy));
	}

	/** One or two fingers at the given x, y pairs. */
	private static MotionEvent fingers(long t, int action, float... xy) {
		// n is half the count of numbers given; pointer ids run 0 to n - 1, down and event time
		// are both t, and the precisions are 1 with every other field 0.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The colour of an image file at x, y of its 468 px square. */
	private static int colour(String path, int x, int y) {
		Bitmap b = BitmapFactory.decodeFile(path);
		// Scales a point of the 468 px square into the image: in a 234 px wide image, x 234 reads
		// column 117.
		return b.getPixel(x * b.getWidth() / 468, y * b.getHeight() / 468);
	}
}
