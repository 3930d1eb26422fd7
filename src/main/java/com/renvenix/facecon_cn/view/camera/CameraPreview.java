package com.renvenix.facecon_cn.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

/**
 * Live picture of the device camera. It starts with the front camera when there is one, shows
 * the preview upright on the screen and takes pictures. The JPEG handed to capture's callback is
 * the sensor's raw picture; the caller turns and mirrors it itself.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera = null;
	private int cameraId = -1;
	private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private boolean isFront = false;
	private boolean isSurfaceReady = false;
	private boolean isPaused = false;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Picks the first camera that faces the wanted way, or else the first camera. With no camera
	 * at all the preview stays empty.
	 */
	private void selectCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int count = Camera.getNumberOfCameras();
		cameraId = -1;
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		if (cameraId == -1 && count > 0)
			cameraId = 0;
		if (cameraId != -1) {
			Camera.getCameraInfo(cameraId, info);
			isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
	}

	private void openCamera() {
		if (cameraId == -1)
			selectCamera();
		if (camera != null || cameraId == -1)
			return;
		try {
			camera = Camera.open(cameraId);
			setupCamera();
		} catch (Exception e) {
			// The camera is in use or missing; the preview stays empty.
			e.printStackTrace();
			if (camera != null)
				camera.release();
			camera = null;
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void setupCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		// The front camera's preview is mirrored, so its turn is counted the other way.
		int result;
		if (isFront) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);

		Camera.Parameters params = camera.getParameters();
		Camera.Size size = bestPreviewSize(params.getSupportedPreviewSizes());
		if (size != null)
			params.setPreviewSize(size.width, size.height);
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.setParameters(params);
	}

	/**
	 * The size whose shape is nearest to the view's (portrait, so the sensor's width is compared
	 * with the view's height); among equals the larger one.
	 */
	private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty())
			return null;
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		double target = (double) Math.max(w, h) / Math.min(w, h);
		Camera.Size best = null;
		double bestDiff = Double.MAX_VALUE;
		for (Camera.Size s : sizes) {
			double diff = Math.abs((double) s.width / s.height - target);
			if (best == null || diff < bestDiff - 0.01
					|| (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
				best = s;
				bestDiff = diff;
			}
		}
		return best;
	}

	/**
	 * Opens the camera if it is closed and starts the preview once the surface exists.
	 */
	public void startPreview() {
		isPaused = false;
		openCamera();
		if (camera == null || !isSurfaceReady)
			return;
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResumeCamera() {
		startPreview();
	}

	/**
	 * Stops the preview and frees the camera for other apps until the next onResumeCamera or
	 * startPreview.
	 */
	public void onPausePreview() {
		isPaused = true;
		releaseCamera();
	}

	public void changeCameraFacing() {
		if (Camera.getNumberOfCameras() < 2)
			return;
		releaseCamera();
		facing = isFront ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		selectCamera();
		if (!isPaused)
			startPreview();
	}

	public boolean isFrontCamera() {
		return isFront;
	}

	/**
	 * May be called from any thread: the picture is taken on the UI thread, where the camera's
	 * callbacks also arrive.
	 */
	public void capture(final Camera.PictureCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (camera == null)
					startPreview();
				try {
					if (camera != null)
						camera.takePicture(null, null, callback);
				} catch (RuntimeException e) {
					// The camera refuses while no preview runs; no picture comes then.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		if (!isPaused)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null || isPaused)
			return;
		// The preview size follows the new surface size.
		camera.stopPreview();
		setupCamera();
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		releaseCamera();
	}
}
