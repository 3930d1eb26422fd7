/*
 * Exercises CameraActivity after a first run. A gallery photo or a camera picture has its eyes and
 * mouth found and marked with draggable markers, and saving adds a head that ContentActivity then
 * shows. ShadowPictureCamera passes whatever bytes a test stores in its static picture field to
 * the JPEG callback. Before each test, cameras registers a front camera as id 0 and a back camera
 * as id 1. The helpers open the camera and give its preview a surface, write photos into the media
 * store, send taps and drags as raw touch events, and wait for the markers to be placed.
 */
package com.renvenix.facecon_cn.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.view.content.ContentActivity;
import com.renvenix.facecon_cn.view.content.HeadStorageDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Making the user's head in CameraActivity, opened over ContentActivity on a first run. The photo is
 * the crop of scikit-image's public-domain astronaut.png that FaceDetectorTest uses.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowPictureCamera.class)
public class CameraActivityTest extends AppHost {

	/** The device's camera, taking the picture a test holds in front of it (Robolectric's gives an empty one). */
	@Implements(Camera.class)
	public static class ShadowPictureCamera extends ShadowCamera {
		/**
		 * The field is static so a test can set it before the activity calls takePicture. It keeps
		 * its value for later tests in the same process until one of them overwrites it.
		 */
		static byte[] picture;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, with a null camera; the shutter and raw callbacks
			// are ignored.
			jpeg.onPictureTaken(picture, null);
		}
	}

	private CameraActivity camera;

	@Before
	public void cameras() {
		// The reverse-button test relies on this layout, front at index 0 and back at index 1,
		// when it reads getLastOpenedCameraId.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(1, back);
	}

	private static Bitmap astronaut() {
		// Read from the test classpath, not from the app's resources.
		return BitmapFactory.decodeStream(CameraActivityTest.class.getResourceAsStream("/com/renvenix/facecon_cn/controller/face/astronaut_face.png"));
	}

	/** First run up to CameraActivity, whose window then gets its surface. */
	private void openCamera() throws Exception {
		firstRun();
		camera = (CameraActivity) top();
		// The fake holder keeps the registered callbacks without calling them, so the helper calls
		// surfaceCreated on each one, as a real window would once its surface exists.
		for (SurfaceHolder.Callback c : shadowOf(camera.preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(camera.preview.getHolder());
		}
	}

	/** Puts a picture into the device's media store, as a camera app does. */
	private void addToGallery(String name, Bitmap picture) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
			// PNG is lossless and ignores the quality argument, so the detector sees exactly the
			// pixels the expected positions were measured on.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart and far short of a long press, at (10, 10) in
		// the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A finger put down on the view, moved by (dx, dy) and lifted. */
	private static void drag(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A single move carries the whole offset, so the view receives the full (dx, dy) in one
		// event before the finger is lifted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
	}

	private void pickTheNewestPhoto() throws Exception {
		tap(camera.lGallery);
		final GridView grid = (GridView) camera.galleryDialog.findViewById(R.id.gridView1);
		runUntil("the gallery's photos", new Condition() {
			public boolean met() {
				// The photo is clicked at position 1, so the grid needs at least two children
				// before the click.
				return grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 1;
			}
		});
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitForMarkers();
	}

	private void waitForMarkers() throws Exception {
		runUntil("the eye and mouth markers, and the gender switch", new Condition() {
			public boolean met() {
				// Marker positions are read only after all three conditions hold, so the
				// assertions that follow see the placement once it has finished.
				return camera.isTouchEnable && camera.ivMouth.getVisibility() == View.VISIBLE
						&& camera.lConvertController.getY() == 0;
			}
		});
	}

	/** Screen centres of the left and the right eye marker: x, y, x, y. */
	private float[] markers() {
		// anchorEyes is added to each eye view's position from getX and getY, and the same offset
		// is used for both eyes.
		return new float[] { camera.ivLeftEye.getX() + (float) camera.anchorEyes.x, camera.ivLeftEye.getY() + (float) camera.anchorEyes.y,
				camera.ivRightEye.getX() + (float) camera.anchorEyes.x, camera.ivRightEye.getY() + (float) camera.anchorEyes.y };
	}

	private ContentActivity saveAndReturn() throws Exception {
		tap(camera.ivSaveNext);
		return contentInFront();
	}

	@Test
	public void aGalleryPhotoBecomesTheNewHeadThatContentActivityShows() throws Exception {
		openCamera();
		int heads = app.getHeadStorageManager().getHeadList().size();
		addToGallery("astronaut.png", astronaut());

		pickTheNewestPhoto();
		// the markers on the eyes and the mouth found in the photo, the eyes level at the guide's distance
		assertEquals(63.5, camera.eLeft.x, 2);
		assertEquals(73.5, camera.eLeft.y, 2);
		assertEquals(95, camera.eRight.x, 2);
		assertEquals(100.4, camera.mMouth.y, 2);
		float[] m = markers();
		// m[1] and m[3] are the two eyes' y values and m[2] - m[0] is the gap between them, so the
		// eyes must sit level and 150 px apart on screen.
		assertEquals(m[1], m[3], 2);
		assertEquals(150, m[2] - m[0], 2);

		final ContentActivity content = saveAndReturn();
		assertEquals(heads + 1, app.getHeadStorageManager().getHeadList().size());
		HeadData head = app.getHead();
		assertTrue(new File(head.facePath).isFile());
		// the crop step sets the eyes 80 px apart in a mask two eye distances wide
		assertEquals(160, BitmapFactory.decodeFile(head.maskPath).getWidth());
		// The very same HeadData object, not an equal copy, must reach ContentActivity.
		assertSame(head, ReflectionHelpers.getField(content, "head"));
		runUntil("the new head's icon in the top bar", new Condition() {
			public boolean met() {
				return ((ImageView) ReflectionHelpers.getField(content, "ivFacePrev")).getDrawable() != null;
			}
		});
	}

	@Test
	public void aCameraPictureTakenFromTheHeadStorageBecomesTheNewHead() throws Exception {
		openCamera();
		// back() leads to ContentActivity, and from there the head storage opens CameraActivity
		// again, so this test enters the camera from the dialog rather than from the first-run
		// flow.
		back();
		ContentActivity content = contentInFront();
		int heads = app.getHeadStorageManager().getHeadList().size();
		((ImageView) ReflectionHelpers.getField(content, "ivFacePrev")).performClick();
		HeadStorageDialog storage = ReflectionHelpers.getField(content, "headStorageDialog");
		final GridView cells = (GridView) storage.findViewById(R.id.gridView1);
		runUntil("the head storage's cells", new Condition() {
			public boolean met() {
				return cells.getChildCount() > 0;
			}
		});
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		runUntil("CameraActivity", new Condition() {
			public boolean met() {
				return top() instanceof CameraActivity;
			}
		});
		camera = (CameraActivity) top();
		// The new CameraActivity also needs its surface callbacks called, as openCamera does for
		// the first one.
		for (SurfaceHolder.Callback c : shadowOf(camera.preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(camera.preview.getHolder());
		}
		// the front camera's sensor sees the face a quarter turn round and mirrored, at twice the size
		Matrix m = new Matrix();
		// The scale of (-2, 2) mirrors the face sideways and doubles it, and postRotate then turns
		// it by 90 degrees, so the 160 px wide photo becomes a picture 320 px tall that the
		// activity has to turn back.
		m.setScale(-2, 2);
		m.postRotate(90);
		Bitmap astronaut = astronaut();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 95 is lossy, which is why the eye checks below allow 3 px where the
		// gallery test allows 2.
		Bitmap.createBitmap(astronaut, 0, 0, astronaut.getWidth(), astronaut.getHeight(), m, true).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		ShadowPictureCamera.picture = jpeg.toByteArray();

		tap(camera.ivShot);
		waitForMarkers();
		// upright at the photo's size again, with its eyes found where the gallery's copy has them
		assertEquals(160, camera.baseBitmap.getWidth());
		assertEquals(63.5, camera.eLeft.x, 3);
		assertEquals(73.5, camera.eLeft.y, 3);

		// Saving must return to the same ContentActivity that opened the storage, and it must
		// dismiss the storage dialog on the way.
		assertSame(content, saveAndReturn());
		assertFalse(storage.isShowing());
		assertEquals(heads + 1, app.getHeadStorageManager().getHeadList().size());
		assertSame(app.getHead(), ReflectionHelpers.getField(content, "head"));
	}

	@Test
	public void draggingAnEyeMarkerTurnsAndScalesTheMaskToLevelTheEyesAgain() throws Exception {
		openCamera();
		addToGallery("astronaut.png", astronaut());
		pickTheNewestPhoto();
		float rotation = camera.maskImageView.getRotation();

		// the marker follows the finger at half its pace: the left eye 20 px lower
		drag(camera.ivLeftEye, 0, 40);
		runUntil("the eye markers level again", new Condition() {
			public boolean met() {
				float[] m = markers();
				return Math.abs(m[1] - m[3]) < 2;
			}
		});
		// Lowering the left eye by 20 px against a 150 px gap tilts the eye line by atan2(20,
		// 150), about 7.6 degrees, and the mask's rotation must change by that angle to within
		// half a degree.
		assertEquals(Math.toDegrees(Math.atan2(20, 150)), camera.maskImageView.getRotation() - rotation, 0.5);
		float[] m = markers();
		// Once the eyes are level again, the scaling has brought the gap on screen back to 150 px.
		assertEquals(150, m[2] - m[0], 2);
	}

	@Test
	public void theGenderSwitchIsStoredAndMakesTheHead() throws Exception {
		openCamera();
		addToGallery("astronaut.png", astronaut());
		pickTheNewestPhoto();
		// isMan is false before the switch has been moved.
		assertFalse(app.isMan());

		// the knob pushed to the right end of its bar
		drag(camera.ivSaveNext, 100, 0);
		runUntil("the switch on the right and the knob back in the middle", new Condition() {
			public boolean met() {
				// isMove must be false and the knob within 10 px of the bar's centre, for example
				// x 100 for a 300 px bar and a 100 px knob, which shows that it sprang back after
				// switching.
				return app.isMan() && !camera.isMove
						&& Math.abs(camera.lConvert.getX() - (camera.lConvertController.getWidth() - camera.lConvert.getWidth()) / 2) < 10;
			}
		});
		saveAndReturn();
		assertTrue(app.getHead().gender);
	}

	@Test
	public void theReverseButtonSwitchesBetweenTheFrontAndTheBackCamera() throws Exception {
		openCamera();
		// The front camera, id 0 in cameras, is the one opened first.
		assertTrue(camera.preview.isFrontCamera());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		camera.ivCameraReverse.performClick();
		assertFalse(camera.preview.isFrontCamera());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		camera.ivCameraReverse.performClick();
		assertTrue(camera.preview.isFrontCamera());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void theSelfieTipsPauseTheCameraUntilTheyAreClosed() throws Exception {
		openCamera();
		assertNotNull(ReflectionHelpers.getField(camera.preview, "camera"));

		camera.ivTip.performClick();
		assertTrue(camera.selfieTipDialog.isShowing());
		// The preview's camera field is null while the tips are showing and is set again once they
		// close.
		assertNull(ReflectionHelpers.getField(camera.preview, "camera"));

		// Clicking anywhere on the dialog's root view closes the tips.
		camera.selfieTipDialog.findViewById(R.id.dialog_root).performClick();
		assertFalse(camera.selfieTipDialog.isShowing());
		assertNotNull(ReflectionHelpers.getField(camera.preview, "camera"));
	}

	@Test
	public void aPhotoWithoutAFaceIsTakenAsAFaceFillingItAll() throws Exception {
		openCamera();
		// A plain grey 160 by 200 picture has no face to find. By the rule below it gives eyes at
		// (40, 40) and (120, 40), 80 px apart, and a mouth at x 80 and y 40 + 1.1 × 80 = 128.
		Bitmap wall = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
		wall.eraseColor(Color.LTGRAY);
		addToGallery("wall.png", wall);

		pickTheNewestPhoto();
		// about where a face filling the photo has them: the eyes a quarter in from the sides and a fifth
		// down, the mouth 1.1 eye distances below them
		assertEquals(40, camera.eLeft.x, 4);
		assertEquals(40, camera.eLeft.y, 4);
		assertEquals(120, camera.eRight.x, 4);
		assertEquals(40, camera.eRight.y, 4);
		assertEquals(80, camera.mMouth.x, 4);
		assertEquals(128, camera.mMouth.y, 4);
	}

	@Test
	public void theCloseButtonStillDarkensWhenPressedAfterAPhotoIsCropped() throws Exception {
		openCamera();
		addToGallery("astronaut.png", astronaut());
		pickTheNewestPhoto();
		Drawable close = camera.ivClose.getDrawable();
		// The pressed state must draw a different centre pixel from the normal state.
		assertNotEquals(centre(close, new int[0]), centre(close, new int[] { android.R.attr.state_pressed }));
	}

	/** The colour at the middle of the drawable drawn in the given state. */
	private static int centre(Drawable d, int[] state) {
		d.setState(state);
		// The bitmap runs from 0 to the right and bottom of the bounds, so the drawable must
		// already have bounds from layout; empty bounds would make createBitmap throw.
		Bitmap b = Bitmap.createBitmap(d.getBounds().right, d.getBounds().bottom, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		return b.getPixel(d.getBounds().centerX(), d.getBounds().centerY());
	}
}
