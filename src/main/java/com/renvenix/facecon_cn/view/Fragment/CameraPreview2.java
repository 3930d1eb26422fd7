package com.renvenix.facecon_cn.view.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvenix.facecon_cn.controller.Blur;

import java.io.ByteArrayOutputStream;

/**
 * Full-screen live camera picture under MainActivity's pages, front camera first, in portrait.
 * While the preview runs, a small blurred copy of the picture goes to the context (when it is a
 * PreviewCallbackListener) at most twice a second, for the pages' blurred background.
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public interface PreviewCallbackListener {
		void previewCallback(Bitmap b);
	}

	private static final long FRAME_INTERVAL = 500;

	private PreviewCallbackListener listener = null;
	private Camera camera = null;
	private boolean isFront = false;
	private int orientation = 0;
	private boolean isSurfaceReady = false;
	private boolean isResumed = false;
	private long lastFrame = 0;

	public CameraPreview2(Context context) {
		super(context);
		if (context instanceof PreviewCallbackListener)
			listener = (PreviewCallbackListener) context;
		getHolder().addCallback(this);
	}

	public void onResumeCamera() {
		isResumed = true;
		startPreview();
	}

	/**
	 * Stops the preview and frees the camera until the next onResumeCamera.
	 */
	public void onPausePreview() {
		isResumed = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (!isResumed || !isSurfaceReady)
			return;
		try {
			if (camera == null) {
				int id = findCamera();
				// No camera: the preview stays empty.
				if (id == -1)
					return;
				camera = Camera.open(id);
				// The front camera's preview is mirrored, so its turn is counted the other way.
				camera.setDisplayOrientation(isFront ? (360 - orientation) % 360 : orientation);
			}
			camera.setPreviewDisplay(getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int findCamera() {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				isFront = true;
				orientation = info.orientation;
				return i;
			}
		}
		if (count == 0)
			return -1;
		Camera.getCameraInfo(0, info);
		isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		orientation = info.orientation;
		return 0;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		long now = SystemClock.uptimeMillis();
		if (listener == null || now - lastFrame < FRAME_INTERVAL)
			return;
		lastFrame = now;
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 70, out);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 8;
			Bitmap small = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size(), opt);
			// The sensor picture is turned upright, and the front camera's mirrored, like the preview.
			Matrix m = new Matrix();
			m.postRotate(orientation);
			if (isFront)
				m.postScale(-1, 1);
			Bitmap upright = Bitmap.createBitmap(small, 0, 0, small.getWidth(), small.getHeight(), m, true);
			listener.previewCallback(Blur.fastblur(getContext(), upright, 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}
}
