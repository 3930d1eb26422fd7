/*
 * Runs a selfie screen that turns a camera shot or a gallery photo into a face mask. CreateImage
 * turns, halves and saves a shot. CropFace loads the photo, finds the face, eyes and mouth, and
 * shows the photo in maskImageView with three draggable markers. CreateMask crops, scales and
 * converts the result, saves it, and finishes with RESULT_OK. Image points (eLeft, eRight, mMouth,
 * in baseBitmap pixels) map to screen points through baseCenter, baseScale0 and baseRotate, which
 * convertToGlobalPoint applies and convertToImagePoint undoes; each eye drop re-runs
 * setAnimationMask to keep the eyes level at a fixed spacing, and a sliding knob sets the stored
 * gender.
 */
package com.renvenix.facecon_cn.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.face.FaceDetector;
import com.renvenix.facecon_cn.controller.face.SketchConvertor;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.LoadingActivity;
import com.renvenix.facecon_cn.view.custom.CustomGestureDetector;
import com.renvenix.facecon_cn.view.custom.FloatingImageView;
import com.renvenix.facecon_cn.view.custom.FloatingRelativeLayout;

import java.io.ByteArrayOutputStream;

import org.opencv.core.MatOfRect;
import org.opencv.core.Point;

public class MultiCameraActivity extends BaseActivity implements CameraEventListener {

	/**
	 * Request code whose RESULT_OK only sets onResultcall; the loading screen is started with the
	 * separate code 500.
	 */
	public static final int CAMERA_REQUEST = 200;
	
	// layouts
	RelativeLayout root = null;

	ImageView ivCameraReverse = null;
	ImageView ivTip = null;

	FrameLayout previewBase = null;
	boolean isRemoved = false;

	CameraPreview preview = null;
	SketchConvertor converter = null;
	FaceDetector detector = null;

	FloatingImageView ivLeftEye = null;
	FloatingImageView ivRightEye = null;
	FloatingImageView ivMouth = null;

	FrameLayout editLayout = null;
	MaskImageView maskImageView = null;

	Point anchorMouth = null;
	Point anchorEyes = null;

	// Point
	Point eLeft = null;
	Point eRight = null;
	Point mMouth = null;

	// base models
	// bitmap
	Bitmap baseBitmap = null;

	// size for plane
	float baseWidth = 0;
	float baseHeight = 0;

	// real face rect
	org.opencv.core.Rect baseFace = null;

	Point baseFaceCenter = null;

	// ScaleRotation View
	Point baseCenter = null;
	/**
	 * Current scale of maskImageView; convertToGlobalPoint multiplies image offsets by it, and
	 * setAnimationMask multiplies it by the eye-spacing correction on every call.
	 */
	float baseScale0 = 0;
	float baseScale1 = 0;
	/**
	 * Rotation of maskImageView in degrees, reset to 0 for each photo and reduced by the eye-line
	 * angle in setAnimationMask; CreateMask turns the saved image by the same amount.
	 */
	float baseRotate = 0;

	// Translation View
	float baseX = 0;
	float baseY = 0;
	Point baseTranslate = null;
	// end base models

	
	RelativeLayout lGallery = null;
	
	// view on layout1
	ImageView ivGallery = null;
	ImageView ivGalleryDim = null;

	RelativeLayout lCapture = null;
	ImageView ivShot = null;

	RelativeLayout lConvertController = null;
	FloatingRelativeLayout lConvert = null;
	FloatingRelativeLayout lConvertgenderBackground = null;
	
	ImageView ivSaveNext = null;
	ImageView ivSaveRotate = null;
	ImageView ivClose = null;

	/**
	 * True from the start of CropFace until the mask is built or editing is cancelled; while set,
	 * back cancels editing, and onResume and setGalleryAction flag 0 leave the camera paused.
	 */
	public boolean onCroping = false;
	
	boolean onResultcall = false;

	// layout2
	FrameLayout vCaptureEffect = null;

	AlphaAnimation captureEffect = null;

	SelfieTipDialog selfieTipDialog = null;

	boolean isInfoStart = false;

	/**
	 * Source of the current photo for analytics: 0 after the shutter button, 1 after a gallery
	 * pick.
	 */
	private int createFlag = 0;

	LinearInterpolator sLinear = new LinearInterpolator();
	
	ImageView ivBubbleInfo0 = null;
	ImageView ivBubbleInfo1 = null;
	
	/**
	 * Copy of the app's second hint flag; once true the second bubble is not shown again.
	 */
	boolean isBubbleInfo1 = false;
	
	/**
	 * Makes initLayout1 and initInstance run once, whether window focus or the loading screen's
	 * result arrives first.
	 */
	boolean isInit = false;
	
	// Image option
	DisplayImageOptions option = null;

	// gesture detector
	CustomGestureDetector gestureDetector = null;

	boolean isGenderMove = false;

	/**
	 * Pixel sizes read from dimension resources; convertTouch snaps when an edge is within 35% of
	 * genderMovepadding, and uses the sum of both as the right-hand target.
	 */
	float genderMovepadding = 0;
	float genderMoveMPadding = 0;

	/**
	 * Target left edge for the gender background slide; a release near neither edge keeps the
	 * previous value.
	 */
	int genderMoveNextX = 0;

	/**
	 * Marks the first hint as confirmed and asks the preview for a picture on a new thread; the
	 * picture arrives in callback, which starts CreateImage.
	 */
	private void capture() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				getApp().setCameraInfo0_Confirm();
				preview.capture(callback);
			}
		}).start();
	}

	@Override
	public void setGalleryAction(int flag, String path) {
		
		// Flag 0 resumes the camera only when no photo is being edited; flag 1 starts editing the
		// photo at path with a fresh mask view; flag 2 cancels editing and restores the camera
		// controls, and is also used by back and by a failed CropFace.
		switch (flag) {
			case 0:
				if(!onCroping) {
					ivGalleryDim.setVisibility(View.GONE);
					if (preview != null) preview.onResumeCamera();
				}
				break;
			case 1:
				createFlag = 1;
				initmaskImageView();
				new CropFace().execute(path);
				break;
			case 2:
				ivBubbleInfo1.setVisibility(View.GONE);
				
				if(!getApp().isCameraInfo0()) {
					ivBubbleInfo0.setVisibility(View.VISIBLE);
				} else {
					ivBubbleInfo0.setVisibility(View.GONE);
				}

				ButtonDrawable.setupClickImageDrawable(ivClose);
				ivCameraReverse.setVisibility(View.VISIBLE);
				ivTip.setVisibility(View.VISIBLE);

				setResetCaptureButton();
				
				initmaskImageView();
				
				ivGalleryDim.setVisibility(View.GONE);
				onCroping = false;
				
				if (preview != null) preview.onResumeCamera();
				break;
			default:
				break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initmaskImageView() {

		// The mask view is always added at index 0, so finding it there means an earlier one
		// exists; its bitmap is recycled and all four views are dropped before new ones are built.
		if(editLayout.getChildAt(0) == maskImageView) {

			try {
				((BitmapDrawable)maskImageView.getDrawable()).getBitmap().recycle();
			} catch (Exception e) {
				// the mask may have no bitmap yet
			}

			editLayout.removeAllViews();

			maskImageView = null;
			ivLeftEye = null;
			ivRightEye = null;
			ivMouth = null;

		}

		maskImageView = new MaskImageView(this);
		maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		editLayout.addView(maskImageView, 0);

		BitmapDrawable e = (BitmapDrawable) getResources().getDrawable(R.drawable.and_focus_eye);	//对焦图标
		BitmapDrawable m = (BitmapDrawable) getResources().getDrawable(R.drawable.and_focus_mouth);	//对焦图标

		// 0.46875 is 150/320, the same eye spacing guide setAnimationMask uses. On a 720 px screen
		// the guide is 337.5 px, an eye marker 137.25 px wide and the mouth marker 191.25 px wide;
		// heights keep each drawable's aspect ratio.
		float scaleEtoeWidth = (FaceconApplication.width * 0.46875f);

		float sWidth0 = (scaleEtoeWidth/150f) * 61f;
		float sHeight0 = (sWidth0 / ((float)e.getBitmap().getWidth())) * ((float)e.getBitmap().getHeight());

		float sWidth1 = (scaleEtoeWidth/150f) * 85f;
		float sHeight1 = (sWidth1 / ((float)m.getBitmap().getWidth())) * ((float)m.getBitmap().getHeight());

		// Anchors are half a marker's size; adding one to a marker's x and y gives the point the
		// marker stands for.
		anchorEyes = new Point(sWidth0/2f, sHeight0/2f);
		anchorMouth = new Point(sWidth1/2f, sHeight1/2f);

		ivLeftEye = new FloatingImageView(this);
		ivLeftEye.setImageDrawable(e);
		ivLeftEye.setVisibility(View.GONE);
		ivLeftEye.setClickable(true);
		ivLeftEye.setFloatingMode(2);
		editLayout.addView(ivLeftEye, new FrameLayout.LayoutParams((int)sWidth0, (int)sHeight0));

		ivRightEye = new FloatingImageView(this);
		ivRightEye.setImageDrawable(e);
		ivRightEye.setVisibility(View.GONE);
		ivRightEye.setClickable(true);
		ivRightEye.setFloatingMode(2);
		editLayout.addView(ivRightEye, new FrameLayout.LayoutParams((int)sWidth0, (int)sHeight0));

		ivMouth = new FloatingImageView(this);
		ivMouth.setImageDrawable(m);
		ivMouth.setVisibility(View.GONE);
		ivMouth.setClickable(true);
		ivMouth.setFloatingMode(2);
		editLayout.addView(ivMouth, new FrameLayout.LayoutParams((int)sWidth1, (int)sHeight1));

		ivLeftEye.setOnTouchListener(leftEyeListener);
		ivRightEye.setOnTouchListener(rightEyeListener);
		ivMouth.setOnTouchListener(mouthListener);

		// Stays hidden until CropFace shows a loaded photo.
		editLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		initLayout0();

		// With no head stored yet, the loading screen opens with request code 500, and
		// onActivityResult can finish initialisation when it returns.
		if (getApp().getHead() == null) {
			Intent i = new Intent(getBaseContext(), LoadingActivity.class);
			i.putExtra("start_flag", true);
			startActivityForResult(i, 500);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Waits for window focus so the views are laid out, which initInstance needs when it reads
		// ivTip's on-screen bounds.
		if (hasFocus && !isInit) {
			isInit = true;
			initLayout1();
			initInstance();
		}
	}

	public void initInstance() {
		detector = new FaceDetector(this);
		converter = new SketchConvertor(this);

		selfieTipDialog = new SelfieTipDialog(this);
		
		Rect r1 = new Rect();
		// The tip button's global bounds are given to the dialog, which only gives real values
		// after layout.
		ivTip.getGlobalVisibleRect(r1);
		
		selfieTipDialog.setRect(r1);

		isBubbleInfo1 = getApp().isCameraInfo1();

		LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Camera");
	}

	public void initLayout0() {
	
		genderMovepadding = FCUtils.getDimen(this, R.dimen.margin_25dp);
		genderMoveMPadding = FCUtils.getDimen(this, R.dimen.margin_4dp);
		
		// controller
		lConvertController = (RelativeLayout)findViewById(R.id.relativeLayout5);
		lConvertgenderBackground = (FloatingRelativeLayout)findViewById(R.id.white_back);
		lConvert = (FloatingRelativeLayout)findViewById(R.id.relativeLayout6);

		// set gender move background
		RelativeLayout.LayoutParams rll;
		// On API 19 and later the current params are reused with both parent alignments removed;
		// earlier versions get new params of fixed size, so only the alignment added below
		// applies.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			rll = (RelativeLayout.LayoutParams)lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			rll = new RelativeLayout.LayoutParams(
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_113dp),
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_79_5dp));
		}

		// Male puts the background at the right edge with a small negative right margin, female at
		// the left; setResetCaptureButton and setResetCapture repeat this block.
		if(getApp().isMan()) {
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.setMargins(0, 0, (int)-genderMoveMPadding, 0);
		} else {
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		lConvertgenderBackground.setLayoutParams(rll);


		lConvert = (FloatingRelativeLayout)findViewById(R.id.relativeLayout6);
		
		ivSaveNext = (ImageView)findViewById(R.id.imageView3);
		ButtonDrawable.setupClickImageDrawable(ivSaveNext);
		ivSaveNext.setOnTouchListener(convertTouch);

		ivSaveRotate = (ImageView)findViewById(R.id.imageView5);

		// The convert controller starts pushed down by barHeight until setTranslateCapture raises
		// it.
		lConvertController.setY(FaceconApplication.barHeight);
	}
	
	public void initLayout1() {


		// One gesture detector serves the bottom-bar listeners, which pass their view in with each
		// event so BottomBarTouch can tell which button was tapped.
		gestureDetector = new CustomGestureDetector(this, new BottomBarTouch());
		
		root = (RelativeLayout)findViewById(R.id.root);
		editLayout = (FrameLayout)findViewById(R.id.frameLayout2);
		initmaskImageView();

		ivCameraReverse = (ImageView) findViewById(R.id.iv_reverse);
		preview = (CameraPreview)findViewById(R.id.cameraPreview1);
		// layout2
		vCaptureEffect = (FrameLayout)findViewById(R.id.frameLayout1);
		
		ivGallery = (ImageView)findViewById(R.id.imageView1);
		ivGalleryDim = (ImageView)findViewById(R.id.imageView8);
		lGallery = (RelativeLayout)findViewById(R.id.relativeLayout2);
		lGallery.setOnTouchListener(galleryTouch);
		
		lCapture = (RelativeLayout)findViewById(R.id.relativeLayout4);
		ivShot = (ImageView) findViewById(R.id.imageView2);
		ButtonDrawable.setupClickImageDrawable(ivShot);
		ivShot.setOnTouchListener(captureTouch);

		ivClose = (ImageView)findViewById(R.id.imageView4);
		ButtonDrawable.setupClickImageDrawable(ivClose);
		ivClose.setOnTouchListener(storageTouch);

		ivTip = (ImageView)findViewById(R.id.imageView100);
		ButtonDrawable.setupClickImageDrawable(ivTip);
		// Pausing here while the dialog shows is what makes onResume skip restarting the camera.
		ivTip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				preview.onPausePreview();
				
				selfieTipDialog.show();
			}
		});
		
		ivCameraReverse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				preview.changeCameraFacing();
			}
		});
		
		// 말풍선
		ivBubbleInfo1 = (ImageView)findViewById(R.id.imageView102);
		ivBubbleInfo0 = (ImageView)findViewById(R.id.imageView101);

		// The first hint bubble shows until the app has recorded a confirmed capture.
		if(!getApp().isCameraInfo0()) {
			ivBubbleInfo0.setVisibility(View.VISIBLE);
		} else {
			ivBubbleInfo0.setVisibility(View.GONE);
		}

		initGalleryImage();
	}

	/**
	 * Queries MediaStore images newest first on a worker thread and shows the first path not
	 * ending in "gif" as the gallery thumbnail; the cursor closes in finally, and any exception is
	 * printed and leaves the thumbnail as it was.
	 */
	private void initGalleryImage() {
		
		if(ivGallery != null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						
						Cursor imageCursor = getBaseContext().getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
										MediaStore.Images.Media.DATA,
										MediaStore.Images.Media.SIZE
								}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
						try {
						
						if(imageCursor != null && imageCursor.getCount() != 0) {
							final int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
							
							while (imageCursor.moveToNext()) {
								
								final String p = imageCursor.getString(imageDataCol);
								
								if(p.endsWith("gif")) continue;
								
								// The view can only be changed on the UI thread, so the path is
								// posted there; the loop stops after the first usable row.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ImageLoader.getInstance().displayImage("file://" + p, ivGallery);
									}
								});
								break;
							}
						}
						} finally {
							if(imageCursor != null) imageCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// selfieTipDialog is null until initInstance, so a resume before first focus does nothing
		// here; an open dialog or an edit in progress also keeps the camera paused.
		if(!onCroping && selfieTipDialog != null && !selfieTipDialog.isShowing()) {

			initGalleryImage();

			if(editLayout != null) editLayout.setVisibility(View.GONE);

			if(preview != null) preview.onResumeCamera();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(preview != null) preview.onPausePreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fades the capture overlay from fully opaque to transparent over 300 ms, then hides it; the
	 * shutter tap makes it visible first.
	 */
	private void captureAlpha() {
		
		vCaptureEffect.setAlpha(1f);
		vCaptureEffect.animate().setDuration(300).alpha(0f).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				
				vCaptureEffect.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Switches the bottom bar to convert mode: the capture row slides up by barHeight while the
	 * convert controller slides to 0, both over 300 ms.
	 */
	public void setTranslateCapture() {

		lConvertController.setVisibility(View.VISIBLE);

		lCapture.animate().setDuration(300).y(-FaceconApplication.barHeight).withLayer();
		lConvertController.animate().setDuration(300).y(0).withEndAction(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Reverses setTranslateCapture with animation and puts the gender background back at the edge
	 * for the current gender.
	 */
	public void setResetCaptureButton() {

		lConvertController.setVisibility(View.VISIBLE);

		lCapture.animate().setDuration(300).y(0).withLayer();
		lConvertController.animate().setDuration(300).y(FaceconApplication.barHeight).withLayer();
		
		// reset button layout
		RelativeLayout.LayoutParams rll;
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			rll = (RelativeLayout.LayoutParams)lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			rll = new RelativeLayout.LayoutParams(
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_113dp),
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_79_5dp));
		}

		if(getApp().isMan()) {
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.setMargins(0, 0, (int)-genderMoveMPadding, 0);
		} else {
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		lConvertgenderBackground.setLayoutParams(rll);
	}
	
	// Mask manage
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener leftEyeListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// isTouchEnable is false during the intro animation, and returning true then swallows
			// the event so the marker cannot be dragged.
			if (isTouchEnable) {
				v.onTouchEvent(event);
				if(event.getAction() == MotionEvent.ACTION_UP) {
					
					// On release the marker center becomes a baseBitmap point, and the photo is
					// re-levelled and rescaled against the new eye position.
					Point left = new Point(ivLeftEye.getX() + anchorEyes.x, ivLeftEye.getY() + anchorEyes.y);
					
					eLeft = convertToImagePoint(left);

					setAnimationMask();
				}
				
				setBubble1Action();

				return false;
			}

			return true;
		}
	};

	// view set
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener rightEyeListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (isTouchEnable) {

				v.onTouchEvent(event);

				if(event.getAction() == MotionEvent.ACTION_UP) {
					
					Point right = new Point(ivRightEye.getX() + anchorEyes.x, ivRightEye.getY() + anchorEyes.y);
					eRight = convertToImagePoint(right);

					setAnimationMask();
				}
				
				setBubble1Action();

				return false;
			}

			return true;
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener mouthListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (isTouchEnable) {

				v.onTouchEvent(event);

				if(event.getAction() == MotionEvent.ACTION_UP) {
					
					// A mouth drop only updates mMouth; unlike the eyes it does not re-run
					// setAnimationMask.
					Point mouth = new Point(ivMouth.getX() + anchorMouth.x, ivMouth.getY() + anchorMouth.y);
					mMouth = convertToImagePoint(mouth);
				}
				
				setBubble1Action();

				return false;
			}

			return true;
		}
	};

	/**
	 * Runs GenderMove steps; handlerConvert runs ConvertMove steps.
	 */
	Handler handlerCap = new Handler();
	
	View.OnTouchListener storageTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Feeds the gesture detector, so a tap reaches BottomBarTouch as the close action; the
			// switch only keeps the pressed state, cleared once the finger leaves the view's
			// screen bounds.
			gestureDetector.onTouchWithEvent(v, event);
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;
					
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					break;
					
				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					
					if(!r.contains((int)event.getRawX(), (int)event.getRawY())) {
						v.setPressed(false);
					}
					break;
			}
			return true;
		}
	};
	
	/**
	 * Drives the gender slider: while moving, the knob lConvert follows the finger inside
	 * lConvertController and pushes lConvertgenderBackground along when it leaves it; on release
	 * the background snaps to a side and the knob eases back to center.
	 */
	View.OnTouchListener convertTouch = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if(isTouchEnable) {
				gestureDetector.onTouchWithEvent(v, event);
				int x = (int)event.getX();
				
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						
						// Remembers the touch x so the next move can measure the finger's travel.
						lConvert.setSelX(x);
						break;
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:

						int left = lConvertgenderBackground.getLeft();
						int right = lConvertgenderBackground.getRight();
						
						// A background edge within 35% of genderMovepadding of a side chooses that
						// side; with genderMovepadding 50 px, a left edge at 10 px is below 17.5
						// and targets 0, the female side.
						if(left < genderMovepadding * 0.35f) {

							genderMoveNextX = 0;
							
						} else if (lConvertController.getWidth() - (right) < genderMovepadding * 0.35f) {
							
							genderMoveNextX = (int) (genderMovepadding + genderMoveMPadding);
						
						}

						// Both slides start after one 16 ms frame; the knob target centers it in
						// the controller.
						handlerConvert.postDelayed(convertMove.set(lConvert.getLeft(), (lConvertController.getWidth()/2 - lConvert.getWidth()/2)), 16);
						handlerCap.postDelayed(genderMove.set(left, genderMoveNextX), 16);

						break;

					case MotionEvent.ACTION_MOVE:

						// gap is the finger's travel since the last event; bounds that cross a
						// side are pulled back by sc, so wLeft −12 gives sc 12 and wLeft 0.
						int gap = x - lConvert.getSelX();
						
						int wLeft = lConvert.getLeft() + gap;
						int wRight = lConvert.getRight() + gap;
						int wTop = lConvert.getTop();
						int wBottom = lConvert.getBottom();

						int wgap = lConvertController.getWidth();
						
						int sc = 0;

						if(wLeft < 0) {
							sc = 0 - wLeft;
						} else if (wRight > lConvertController.getWidth()) {
							sc = lConvertController.getWidth() - wRight;
						}

						wLeft += sc;
						wRight += sc;
						
						if(!(wLeft < 0 || wRight > wgap)) {
							
							lConvert.layoutNSave(wLeft, wTop, wRight, wBottom);
							
							left = lConvertgenderBackground.getLeft();
							right = lConvertgenderBackground.getRight();

							// When the knob leaves the background, the background moves by the
							// same gap and is clamped to the controller the same way.
							if(wLeft < left || wRight > right) {
								
								wLeft = lConvertgenderBackground.getLeft() + gap + sc;
								wRight = lConvertgenderBackground.getRight() + gap + sc;
								wTop = lConvertgenderBackground.getTop();
								wBottom = lConvertgenderBackground.getBottom();
								
								sc = 0;
								
								if(wLeft < 0) {
									sc = 0 - wLeft;
								} else if (wRight > wgap) {
									sc = wgap - wRight;
								}

								wLeft += sc;
								wRight += sc;
								
								lConvertgenderBackground.layoutNSave(wLeft, wTop, wRight, wBottom);
							}

						}
						break;
				}
				
				// A second pass over the same event that only keeps the button's pressed state in
				// line with the finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						break;

					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						break;

					case MotionEvent.ACTION_MOVE:
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);

						if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
							v.setPressed(false);
						}
						break;
				}
				
				return true;
			
			}
			return true;
		}
	};

	/**
	 * Like storageTouch, feeds the gesture detector and only keeps the pressed state itself.
	 */
	View.OnTouchListener galleryTouch = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			gestureDetector.onTouchWithEvent(v, event);
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;

				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					break;

				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);

					if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
						v.setPressed(false);
					}
					break;
			}
			return true;
		}
	};

	/**
	 * True while a pan of the knob is in progress; the first onScroll records startX and firstX
	 * and later ones move the knob.
	 */
	boolean isCapturepan = false;
	float startX = 0;
	float firstX = 0;
	
	View.OnTouchListener captureTouch = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			gestureDetector.onTouchWithEvent(v, event);

			// Ends the current pan so the next scroll records a fresh grab offset.
			if(event.getAction() == MotionEvent.ACTION_UP && isCapturepan) {
				isCapturepan = !isCapturepan;
				
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					v.setPressed(true);
					break;

				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					break;

				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);

					if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
						v.setPressed(false);
					}
					break;
			}
			return true;
		}
	};
	
	/**
	 * True while ConvertMove is sliding the knob; convert taps are ignored until it clears.
	 */
	boolean isMove = false;

	Handler handlerConvert = new Handler();

	/**
	 * Single shared runnables: set() overwrites their fields and returns the same object, so a new
	 * release retargets the slide.
	 */
	ConvertMove convertMove = new ConvertMove();
	GenderMove genderMove = new GenderMove();

	// gender move
	class GenderMove implements Runnable {

		int startX = 0;
		int nextX = 0;

		public GenderMove set(int startX, int nextX) {
			this.startX = startX;
			this.nextX = nextX;

			return GenderMove.this;
		}

		/**
		 * Each step moves the background 30% of the remaining distance and reposts after 16 ms.
		 * From startX 100 toward 0 the left edge goes 70, 49, 34 and so on. The slide ends,
		 * storing the gender, when the next bounds would reach 0 or pass the controller width plus
		 * genderMoveMPadding.
		 */
		@Override
		public void run() {

			int left = this.startX;
			int right = this.startX + lConvertgenderBackground.getWidth();

			// The slide ends when the target is reached or the next step would leave the
			// controller. A target of 0 (left) stores gender as false, and any other target stores
			// it as true, matching the right-aligned layout used when isMan() is true.
			if(nextX == startX || right == nextX) {
				getApp().setGender((nextX == 0) ? false : true);
				handlerCap.removeCallbacks(this);

			} else {

				float moveX = (nextX - startX) * 0.3f;

				// A step that truncates to 0 would never arrive, so the whole remaining distance
				// is taken instead.
				if ((int) moveX == 0) {
					if (nextX == 0) {
						moveX = -startX;
					} else {
						moveX = lConvert.getWidth() - startX;
					}
				} else if(nextX == 0 && (startX + moveX < 0)) {
					moveX = -(startX + moveX);
				} else if (nextX == (lConvertController.getWidth() + genderMoveMPadding) && ((startX + moveX) > (lConvertController.getWidth() + genderMoveMPadding))) {
					moveX = lConvert.getWidth() - startX;
				}

				int movedLeft = (int) (left + moveX);
				int movedRight = (int) (right + moveX);

				if(movedLeft > 0 && movedRight < lConvertController.getWidth() + genderMoveMPadding) {
					lConvertgenderBackground.layoutNSave(movedLeft, lConvertgenderBackground.getTop(), movedRight, lConvertgenderBackground.getBottom());
					handlerCap.postDelayed(GenderMove.this.set(movedLeft, nextX), 16);
				} else {
					getApp().setGender((nextX == 0) ? false : true);
					handlerCap.removeCallbacks(this);

				}

			}
		}
	}

	// convert point
	class ConvertMove implements Runnable {

		int startX = 0;
		int nextX = 0;
		
		public ConvertMove set(int startX, int nextX) {
			this.startX = startX;
			this.nextX = nextX;
			
			return ConvertMove.this;
		}
		
		/**
		 * Eases the knob toward nextX by 30% of the gap every 16 ms and clears isMove when a step
		 * truncates to 0. From 0 toward 100 the left edge goes 30, 51, 65, 75, so it can stop up
		 * to 3 px short, inside the 10 px tolerance the convert tap allows.
		 */
		@Override
		public void run() {
			
			int left = this.startX;
			int right = this.startX + lConvert.getWidth();
			
			if(nextX == startX) {

				isMove = false;
			} else {

				isMove = true;
				
				float moveX = (nextX - startX) * 0.3f;
				
				if((int)moveX == 0) {
					isMove = false;
					return;
				}
				
				int movedLeft = (int) (left + moveX);
				int movedRight = (int) (right + moveX);
				
				lConvert.layoutNSave(movedLeft, lConvert.getTop(), movedRight, lConvert.getBottom());
				
				handlerConvert.postDelayed(ConvertMove.this.set(movedLeft, nextX), 16);
			}
		}
	}

	/**
	 * Maps taps by source view id: imageView3 builds the mask, imageView4 closes the screen,
	 * imageView2 takes a photo, and each is ignored while isTouchEnable is false.
	 */
	class BottomBarTouch extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			int id = gestureDetector.getView().getId();

			switch (id) {
			
				case R.id.imageView3:
					if (isTouchEnable) {

						// The mask is built only with the knob at rest and within 10 px of the
						// controller's center, so a tap during or right after a drag does nothing.
						if(!isMove && Math.abs(lConvert.getX() - (lConvertController.getWidth()/2 - lConvert.getWidth()/2)) < 10f) {
							new CreateMask().execute();
						}
					}
					break;

				case R.id.imageView4:
					
					if(isTouchEnable) {
						// Calls the base back handling directly, skipping this activity's
						// onBackPressed, which would cancel editing instead.
						MultiCameraActivity.super.onBackPressed();
					}
					break;
					
				case R.id.relativeLayout2:


					break;
					
				case R.id.imageView2:

					if(isTouchEnable) {
						createFlag = 0;
						// Records the camera as the photo source for the analytics sent after the
						// mask is built.
						capture();
						vCaptureEffect.setVisibility(View.VISIBLE);
						captureAlpha();
					}
					break;
			
				default:
					
					return super.onSingleTapUp(e);
			}

			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// A pan keeps the first event's offset between finger and knob center, and a move
			// applies only if the whole knob stays inside the controller.
			if (gestureDetector.getView().getId() == R.id.relativeLayout6) {

				if (!isCapturepan) {
					
					isCapturepan = !isCapturepan ? true : false;
					
					startX = lConvert.getX() + lConvert.getWidth() / 2;
					firstX = e2.getX() - startX;
					
				} else {

					if (e2.getX() - lConvert.getWidth()/2 - firstX > 0 && e2.getX() - lConvert.getWidth()/2 - firstX + lConvert.getWidth() < lConvertController.getWidth()) {

						lConvert.setX(e2.getX() - lConvert.getWidth() / 2 - firstX);
					}
				}

			} else {
				
				return false;
			} 

			return true;
		}
	}

	
	// Face Convert thread
	class CreateMask extends AsyncTask<Void, Void, Boolean> {

		String facePath = null;
		String maskPath = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgress(getString(R.string.camera_progress_msg));
		}

		/**
		 * Builds the mask from baseBitmap and the three image points. It turns image and points by
		 * baseRotate around the image center so the eyes are level, and scales so the eyes end 80
		 * px apart. It crops a mask area and a square face area, then moves the points into the
		 * mask crop's coordinates.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			Point left = eLeft;
			Point right = eRight;
			Point mouth = mMouth;

			Point center = new Point(baseBitmap.getWidth()/2, baseBitmap.getHeight()/2);

			left = FCUtils.getRotatePoint(center, left, baseRotate);
			right = FCUtils.getRotatePoint(center, right, baseRotate);
			mouth = FCUtils.getRotatePoint(center, mouth, baseRotate);

			Bitmap b = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.save();
			c.rotate(baseRotate, b.getWidth()/2, b.getHeight()/2);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			c.drawBitmap(baseBitmap, 0, 0, null);
			c.restore();

			float etoeDis = (float) Math.sqrt(Math.pow((left.y - right.y), 2.0)
					+ Math.pow((left.x - right.x), 2.0));

			float f = (float) (mouth.y - left.y);

			// Eyes 160 px apart give scale 0.5, so a 1000×1200 image becomes 500×600 and every
			// point is halved.
			double scale = 80f / (double)etoeDis;

			Bitmap b1 = Bitmap.createScaledBitmap(b, (int)(b.getWidth()*scale), (int)(b.getHeight()*scale), true);
			
			left.x *= scale;
			left.y *= scale;
			
			right.x *= scale;
			right.y *= scale;

			mouth.x *= scale;
			mouth.y *= scale;
			
			etoeDis = (float) Math.sqrt(Math.pow((left.y - right.y), 2.0) + Math.pow((left.x - right.x), 2.0));
			float etomDis = (float) (mouth.y - left.y);

			// After scaling etoeDis is 80, so the crop starts 40 px left of the left eye and is
			// 160 px wide; with the mouth 100 px below the eyes it starts 40 px above them and is
			// 180 px tall.
			int startX = (int)(left.x - etoeDis * 0.5f);
			int startY = (int)(left.y - etomDis * 0.4f);
			int w = (int)(etoeDis * 2f);
			int h = (int)(etomDis * 0.8f + etomDis);

			
			// Clamping the start to 0 and trimming width and height keep the crop inside b1; a
			// start clamped to 0 keeps its original w and h.
			if(startX <= 0) startX = 0;
			if(startY <= 0) startY = 0;
			
			if(startX + w >= b1.getWidth()) w = b1.getWidth() - startX;
			if(startY + h >= b1.getHeight()) h = b1.getHeight() - startY;

			Bitmap b2 = Bitmap.createBitmap(b1, startX, startY, w, h);
            Point eyesCenter = new Point(left.x + (right.x - left.x)*0.5, left.y + (right.y - left.y)*0.5);
            Point faceCenter = new Point(eyesCenter.x, eyesCenter.y + (mouth.y - eyesCenter.y)*0.5);

            // length is at most twice the face center's distance to the nearest edge, so the
            // square around faceCenter fits in b1; it is also capped at 2.5 eye spacings, 200 px
            // after scaling.
            double length = Math.min(Math.min(faceCenter.x, faceCenter.y), Math.min(b1.getWidth() - faceCenter.x, b1.getHeight() - faceCenter.y));

            length =  Math.min(2 * length, etoeDis*2.5f);
            
			Bitmap b2_1 = Bitmap.createBitmap(b1,
                    (int)(faceCenter.x - length*0.5),
                    (int)(faceCenter.y - length*0.5),
                    (int)length,
                    (int)length);

            // Points become relative to the mask crop b2, the image sent to the converter; these
            // crop-relative points are what the head is given.
            left.x -= startX;
            left.y -= startY;
            right.x -= startX;
            right.y -= startY;
            mouth.x -= startX;
            mouth.y -= startY;

            eLeft = new Point(left.x, left.y);
            eRight = new Point(right.x, right.y);
            mMouth = new Point(mouth.x, mouth.y);



			Log.d("Info", "-------------------------------------------");
			LogPoint(left);
			LogPoint(right);
			LogPoint(mouth);
			Log.d("Info", "-------------------------------------------");

			// The square face crop is saved as is; only the mask crop goes through the sketch
			// conversion.
			facePath = getApp().getHeadStorageManager().getPathWithSaveOriginFace(b2_1);
			Bitmap b3 = converter.conversionWithImage(b2);
			maskPath = getApp().getHeadStorageManager().getPathWithSaveMask(b3);

			b.recycle();
			b1.recycle();
			b2.recycle();
			b3.recycle();

			return true;
		}

		/**
		 * On success logs the gender and photo source, resets the views, gives face path, mask
		 * path and the three points to the app, and finishes with RESULT_OK.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgress();

			onCroping = false;

			if(result) {

				LogManager.getInstance(MultiCameraActivity.this).sendWithCreateEventWithCategory("Make", "Gender", getApp().isMan() ? "Male" : "Female");
				LogManager.getInstance(MultiCameraActivity.this).sendWithCreateEventWithCategory("Make", "Cameraroll", createFlag == 0 ? "Camera" : "Album");

				initmaskImageView();

				setResetCapture();
				getApp().initializeHead(getApp().isMan(), facePath, maskPath, new Point[] {eLeft, eRight, mMouth});
				setResult(RESULT_OK);
				finish();

			} else {

				initmaskImageView();
				setResetCaptureButton();
			}
		}
	}

	// camera pic resize thread
	class CreateImage extends AsyncTask<byte[], String, Object[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(preview != null) preview.onPausePreview();

			showProgress(getString(R.string.camera_progress_msg));
		}

		/**
		 * Decodes the picture bytes and turns them −90°. It then mirrors them for the front camera
		 * or turns them a further 180° for the back one, halves both sides, and saves a PNG named
		 * by the current time in milliseconds. It returns the saved path and the halved bitmap.
		 */
		@Override
		protected Object[] doInBackground(byte[]... params) {

			byte[] data = params[0];

			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix m = new Matrix();
			m.setRotate(-90);
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

			if(preview.isFrontCamera()) {

				Matrix m1 = new Matrix();
				m1.setScale(-1, 1);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m1, true);

			} else {

				Matrix m1 = new Matrix();
				m1.setRotate(180);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m1, true);
			}

			Bitmap b1 = Bitmap.createScaledBitmap(b, b.getWidth()/2, b.getHeight()/2, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 70 has no effect on the output.
			b1.compress(Bitmap.CompressFormat.PNG, 70, stream);

			String path = getApp().getFileManager().setSaveImage(stream.toByteArray(), "" + System.currentTimeMillis());

			return new Object[] { path, b1 };
		}

		@Override
		protected void onPostExecute(Object[] obj) {
			super.onPostExecute(obj);

			// CropFace shows the progress dialog again and hides it when done, so only the null
			// case hides it here.
			if(obj != null) new CropFace().execute(obj[0]);

			else hideProgress();
		}
	}

	// face detection thread
	class CropFace extends AsyncTask<Object, Void, Boolean> {

		Matrix m = new Matrix();
		/**
		 * Bitmap loaded from the path, shared with the UI runnable below.
		 */
		Bitmap d = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Set before any work so back and resume treat the screen as editing; the camera
			// controls stay hidden until setGalleryAction(2) or the next screen.
			onCroping = true;

			showProgress(getString(R.string.camera_progress_msg));

			ivCameraReverse.setVisibility(View.GONE);
			ivTip.setVisibility(View.GONE);
			ButtonDrawable.setupClickImageDrawable(ivClose);
			ivBubbleInfo0.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			String p = (String)params[0];


			try {
				
				d = detector.getBaseBitmap(p);

				baseBitmap = d;
				
				// Queued on the UI thread ahead of onPostExecute, so baseScale0 and baseTranslate
				// are set before setAnimationMask reads them.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						maskImageView.setImageBitmap(d);
						maskImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

						if(preview != null) preview.onPausePreview();

						editLayout.setVisibility(View.VISIBLE);

						ivGalleryDim.setVisibility(View.VISIBLE);

						int x = 0;
						int y = 0;
						
						// The scale is the larger of the width and height ratios, so the photo
						// covers the content area; x and y center a bitmap-sized view in that
						// area, and scaling pivots on the view center.
						float scale0 = Math.max(FaceconApplication.width / d.getWidth(),
								FaceconApplication.contentHeight0 / d.getHeight());
						
						baseScale0 = scale0;
						
						x = (int) ((FaceconApplication.width - d.getWidth()) * 0.5f);
						y = (int) ((FaceconApplication.contentHeight0 - d.getHeight()) * 0.5f);
						baseTranslate = new Point(x, y);
						
						maskImageView.setX(x);
						maskImageView.setY(y);

						maskImageView.setScaleX(scale0);
						maskImageView.setScaleY(scale0);

						maskImageView.invalidate();
					}
				});

				// If face detection throws, the whole image counts as the face.
				org.opencv.core.Rect r = new org.opencv.core.Rect(0, 0, d.getWidth(), d.getHeight());

				try {
					r = detector.detectFaceWithImage(d);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Point[] point = null;

				// Feature points come back relative to the face rectangle; if that throws,
				// placeholder eye and mouth rectangles go to revisionFaceObjsPositionWithFace to
				// derive positions from the face rectangle.
				try {
					point = detector.getFeaturePositionWithImage(d, r);

				} catch (Exception e) {
					e.printStackTrace();

					org.opencv.core.Rect lEye = new org.opencv.core.Rect(-50, -50, 100, 100);
					org.opencv.core.Rect REye = new org.opencv.core.Rect(-50, -50, 100, 100);
					MatOfRect tmpEye = new MatOfRect(lEye, REye);

					org.opencv.core.Rect mouth = new org.opencv.core.Rect(-50, -50, 100, 100);
					MatOfRect tmpMouth = new MatOfRect(mouth);

					point = detector.revisionFaceObjsPositionWithFace(r, tmpEye, tmpMouth);
				}

				eLeft = new Point(point[0].x, point[0].y);
				eRight = new Point(point[1].x, point[1].y);
				mMouth = new Point(point[2].x, point[2].y);
				
				// Adding the face rectangle's origin turns the points into baseBitmap coordinates.
				eLeft.x += r.x;
				eLeft.y += r.y;
				eRight.x += r.x;
				eRight.y += r.y;
				mMouth.x += r.x;
				mMouth.y += r.y;

				// A new photo starts unrotated with its center at the content area's center, where
				// maskImageView was just placed.
				baseRotate = 0;
				baseCenter = new Point(FaceconApplication.width / 2f, FaceconApplication.contentHeight0 / 2f);
				
				LogPoint(eLeft);
				LogPoint(eRight);
				LogPoint(mMouth);

			} catch (Exception e) {
				e.printStackTrace();

				return false;
			} 
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideProgress();
			// On success markers go over the detected points and the intro animation starts; on
			// failure editing is cancelled.
			if(result) {
				setAnimationMask(true);
				setMask();

			} else {
				setGalleryAction(2, null);
			}
		}
	}

	private void LogPoint(Point p) {
	}

	// Left Right Mouth Initialize animation.
	private void setMask() {

		// Disables marker touches and moves the markers to fixed screen fractions, then records
		// the eye points there. On a 1080×1920 screen that puts the left eye at 216, 548.6, the
		// right eye at 675, 548.6 and the mouth at 400, 1280. maskStart1 to maskStart3 then slide
		// the markers one by one to the start positions saved by setAnimationMask(true).
		isTouchEnable = false;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		int windowwidth = metrics.widthPixels;
		int windowheight = metrics.heightPixels;

		ivLeftEye.setX((windowwidth/5f));
		ivLeftEye.setY((windowheight/3.5f));

		ivRightEye.setX((windowwidth/1.6f));
		ivRightEye.setY((windowheight/3.5f));

		ivMouth.setX((windowwidth/2.7f));
		ivMouth.setY((windowheight/1.5f));

		Point left = new Point(ivLeftEye.getX() + anchorEyes.x, ivLeftEye.getY() + anchorEyes.y);

		eLeft = convertToImagePoint(left);
		
		Point right = new Point(ivRightEye.getX() + anchorEyes.x, ivRightEye.getY() + anchorEyes.y);
		eRight = convertToImagePoint(right);

		maskStart1();
	}

	/**
	 * After a 500 ms delay the left marker slides for 500 ms to its start spot; at the end it
	 * re-levels the photo through the _isStart branch, then starts the right marker.
	 */
	private void maskStart1() {

		ivLeftEye.animate().setStartDelay(500).x(startLeftX).y(startLeftY).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {

				Point left = new Point(ivLeftEye.getX() + anchorEyes.x, ivLeftEye.getY() + anchorEyes.y);
				
				eLeft = convertToImagePoint(left);

				setAnimationMask();
				
				maskStart2();
			}
		});
	}

	/**
	 * Same for the right eye; this setAnimationMask() takes the last branch and animates all three
	 * markers onto their mapped points.
	 */
	private void maskStart2() {

		ivRightEye.animate().setStartDelay(500).x(startRightX).y(startRightY).setDuration(500).withEndAction(new Runnable() {
			@Override
			public void run() {
				
				Point right = new Point(ivRightEye.getX() + anchorEyes.x, ivRightEye.getY() + anchorEyes.y);
				eRight = convertToImagePoint(right);

				setAnimationMask();
				
				maskStart3();
			}
		});
	}
	/**
	 * The mouth marker arrives last; only then are touches enabled and the bar switched to convert
	 * mode, with the second hint shown if not yet confirmed.
	 */
	private void maskStart3() {

		ivMouth.animate().setStartDelay(500).x(startMouthX).y(startMouthY).setDuration(500).withEndAction(new Runnable() {

			@Override
			public void run() {
				
				Point mouth = new Point(ivMouth.getX() + anchorMouth.x, ivMouth.getY() + anchorMouth.y);
				mMouth = convertToImagePoint(mouth);
				

				isTouchEnable = true;

				setTranslateCapture();
				
				if(!isBubbleInfo1) {
					ivBubbleInfo1.setVisibility(View.VISIBLE);
				} else {
					ivBubbleInfo1.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Set by setAnimationMask(true) and cleared by the next call, which uses it to adjust the
	 * right eye's start position once.
	 */
	boolean _isStart = true;

	/**
	 * Marker top-left positions over the detected points, recorded by setAnimationMask(true) and
	 * used as intro animation targets.
	 */
	float startLeftX = 0;
	float startLeftY = 0;

	float startRightX = 0;
	float startRightY = 0;

	float startMouthX = 0;
	float startMouthY = 0;

	/**
	 * Horizontal distance between the two eye markers' start positions.
	 */
	float startDistance = 0;

	/**
	 * Off while the intro animation runs; marker, convert and bottom-bar actions check it.
	 */
	boolean isTouchEnable = true;
	
	/**
	 * Re-fits the photo to the eyes: scale so they sit width·150/320 apart on screen, rotate by
	 * the eye line's angle so they are level, then move baseCenter so their midpoint lands at half
	 * the width and 30% of contentHeight0. The view animates there over 300 ms. The markers are
	 * then placed (isStart), adjusted once (_isStart) or animated onto the mapped points.
	 */
	public void setAnimationMask(boolean isStart) {


		// set rotation and scale
		// 왼쪽 눈과, 오른쪽 눈을 특정 픽셀 거리를 유지한다.
        Point gL_eyeCenter = convertToGlobalPoint(eLeft);
        Point gR_eyeCenter = convertToGlobalPoint(eRight);

        // On a 720 px screen with eyes 225 px apart the target is 337.5 px, so the scale grows by
        // 1.5.
        baseScale0 *= getScaleWithL_eyePosition(gL_eyeCenter, gR_eyeCenter, 150f);

        baseRotate -= getRotateWithL_eyePosition(gL_eyeCenter, gR_eyeCenter);

        // 양쪽 눈의 중심점을 화면 중심으로

		gL_eyeCenter = convertToGlobalPoint(eLeft);
		// Screen points are recomputed because the scale and rotation just changed.
		gR_eyeCenter = convertToGlobalPoint(eRight);

		Point eyeCenter = new Point(gL_eyeCenter.x + (gR_eyeCenter.x - gL_eyeCenter.x) * 0.5, gL_eyeCenter.y + (gR_eyeCenter.y - gL_eyeCenter.y) * 0.5);
		Point guideCenter = new Point(FaceconApplication.width * 0.5f, FaceconApplication.contentHeight0 * 0.3f);

		// Shifting baseCenter by the gap moves every mapped point by the same amount, since
		// convertToGlobalPoint adds baseCenter last.
		baseCenter.x += (guideCenter.x - eyeCenter.x);
		baseCenter.y += (guideCenter.y - eyeCenter.y);

		// x and y put the view's center at baseCenter; scale and rotation pivot on the view center
		// by default, matching how convertToGlobalPoint maps the image center to baseCenter.
		maskImageView.animate()
				.scaleX(baseScale0)
				.scaleY(baseScale0)
				.rotation(baseRotate)
				.x((float)(baseCenter.x - maskImageView.getWidth()/2))
				.y((float)(baseCenter.y - maskImageView.getHeight()/2))
				.setDuration(300).withLayer();

		// 점을 찍는다.

		Point pLeftView = convertToGlobalPoint(eLeft);
		Point pRightView = convertToGlobalPoint(eRight);
		Point pMouthView = convertToGlobalPoint(mMouth);

		// Keeps the mouth marker inside mouthRect.
		pMouthView = setFilterMouthPoint(pMouthView);

		ivLeftEye.setVisibility(View.VISIBLE);
		ivRightEye.setVisibility(View.VISIBLE);
		ivMouth.setVisibility(View.VISIBLE);

		if(isStart) {
			
			ivLeftEye.setX((int)pLeftView.x - (int)anchorEyes.x);
			ivLeftEye.setY((int)pLeftView.y - (int)anchorEyes.y);

			ivRightEye.setX((int)pRightView.x - (int)anchorEyes.x);
			ivRightEye.setY((int)pRightView.y - (int)anchorEyes.y);

			ivMouth.setX((int)pMouthView.x - (int)anchorMouth.x);
			ivMouth.setY((int)pMouthView.y - (int)anchorMouth.y);

			startLeftX = (int)pLeftView.x - (int)anchorEyes.x;
			startLeftY = (int)pLeftView.y - (int)anchorEyes.y;

			startRightX = (int)pRightView.x - (int)anchorEyes.x;
			startRightY = (int)pRightView.y - (int)anchorEyes.y;

			startMouthX = (int)pMouthView.x - (int)anchorMouth.x;
			startMouthY = (int)pMouthView.y - (int)anchorMouth.y;

			startDistance = startRightX - startLeftX;

			_isStart = true;

		} else if(_isStart) {

			// The right eye's start y moves by startDistance·tan(baseRotate); a 200 px spacing at
			// 10° gives about 35 px.
			float _y = (float)(startDistance * Math.tan(Math.toRadians(baseRotate)));
			float _x = (float)(_y / Math.tan(Math.toRadians(baseRotate)));

			startRightY += _y;
			startRightX = (_x - startDistance + startRightX);

			_isStart = false;

			ivLeftEye.animate().setStartDelay(0).x(startLeftX).y(startLeftY).setDuration(300).withLayer();
			ivRightEye.animate().setStartDelay(0).x(startRightX).y(startRightY).setDuration(300).withLayer();

		} else {

			ivLeftEye.animate().setStartDelay(0).x((int)pLeftView.x - (int)anchorEyes.x).y((int)pLeftView.y - (int)anchorEyes.y).setDuration(300).withLayer();
			ivRightEye.animate().setStartDelay(0).x((int)pRightView.x - (int)anchorEyes.x).y((int)pRightView.y - (int)anchorEyes.y).setDuration(300).withLayer();
			ivMouth.animate().setStartDelay(0).x((int)pMouthView.x - (int)anchorMouth.x).y((int)pMouthView.y - (int)anchorMouth.y).setDuration(300).withLayer();
		}

	}

	public void setAnimationMask() {
		setAnimationMask(false);
	}
	
	/**
	 * The first marker touch hides the second hint bubble and saves its confirmation; later
	 * touches do nothing here.
	 */
	public void setBubble1Action() {
		if (!isBubbleInfo1) {
			isBubbleInfo1 = true;
			getApp().setCameraInfo1_Confirm();
			ivBubbleInfo1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Built from FaceconApplication sizes when the activity is constructed; on a 720×1000 content
	 * area x is kept within 144–576 and y within 300–900.
	 */
	RectF mouthRect = new RectF(FaceconApplication.width * 0.2f, FaceconApplication.contentHeight0 * 0.3f, FaceconApplication.width * 0.8f, FaceconApplication.contentHeight0 * 0.9f);

	public Point setFilterMouthPoint(Point point) {

		// Clamps the given point in place and returns that same object.
		point.x = point.x < mouthRect.left ? mouthRect.left : point.x > mouthRect.right ? mouthRect.right : point.x;
		point.y = point.y < mouthRect.top ? mouthRect.top : point.y > mouthRect.bottom ? mouthRect.bottom : point.y;

		return point;
	}

	/**
	 * Each picture taken starts a CreateImage task with its bytes.
	 */
	Camera.PictureCallback callback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			
			new CreateImage().execute(data);

		}
	};
	
	// 실 픽셀 좌표를 구한다.
	private Point convertToGlobalPoint(Point imgPoint) {
		
		// Maps a baseBitmap point to the screen: offset from the image center, rotate by
		// baseRotate, scale by baseScale0, add baseCenter. A 400×600 image at scale 2, no rotation
		// and center (360, 500) maps (300, 300) to (560, 500).
		Point p = new Point(imgPoint.x, imgPoint.y);
		
		p.x -= (baseBitmap.getWidth() * 0.5f);
		p.y -= (baseBitmap.getHeight() * 0.5f);

		p = FCUtils.getRotatePoint(new Point(0, 0), p, baseRotate);

		p.x *= baseScale0;
		p.y *= baseScale0;
		
		p.x += baseCenter.x;
		p.y += baseCenter.y;

		
		return p;
	}

	/**
	 * Undoes convertToGlobalPoint step by step in reverse order, so (560, 500) in that example
	 * gives back (300, 300).
	 */
	private Point convertToImagePoint(Point globalPoint) {

		Point p = new Point(globalPoint.x, globalPoint.y);

		p.x -= baseCenter.x;
		p.y -= baseCenter.y;

		// The factor works out to 1/baseScale0 for both axes.
		p.x *= (double)(baseBitmap.getWidth() / (baseBitmap.getWidth() * baseScale0));
		p.y *= (double)(baseBitmap.getWidth() / (baseBitmap.getWidth() * baseScale0));

		p = FCUtils.getRotatePoint(new Point(0, 0), p, -baseRotate);

		p.x += (baseBitmap.getWidth() * 0.5f);
		p.y += (baseBitmap.getHeight() * 0.5f);

		return p;
	}

    /**
     * Returns the factor that makes the eyes width·guidelength/320 px apart by dividing that
     * length by their current distance; eyes at the same point give an infinite factor.
     */
    private float getScaleWithL_eyePosition(Point left, Point right, float guidelength) {

        float f = FaceconApplication.width * guidelength / 320f;

        float distance = (float) Math.sqrt(Math.pow((left.x - right.x), 2f)
                + Math.pow((left.y - right.y), 2f));

        return f / distance;
    }

    /**
     * Angle of the left-to-right eye line in degrees from atan2, between −180 and 180; a line to
     * (+100, +100) gives 45, which setAnimationMask subtracts from baseRotate.
     */
    private float getRotateWithL_eyePosition(Point left, Point right) {

        Point p = new Point(right.x - left.x, right.y - left.y);

        double radian = Math.atan2(p.y, p.x);

        return (float) (radian / Math.PI * 180f);
    }


	// Various layout manage method
	private void setResetCapture() {

		// Same reset as setResetCaptureButton, but the positions are set at once without
		// animation.
		lConvertController.setVisibility(View.VISIBLE);

		lCapture.setY(0);
		lConvertController.setY(FaceconApplication.barHeight);

		// reset button layout
		RelativeLayout.LayoutParams rll;
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			rll = (RelativeLayout.LayoutParams)lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			rll = new RelativeLayout.LayoutParams(
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_113dp),
					FCUtils.getDimen(getBaseContext(), R.dimen.margin_79_5dp));
		}

		if(getApp().isMan()) {
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.setMargins(0, 0, (int)-genderMoveMPadding, 0);
		} else {
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}

		lConvertgenderBackground.setLayoutParams(rll);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only RESULT_OK is handled; for 500, whichever of this and onWindowFocusChanged sees
		// focus first runs the one-time initialisation.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case CAMERA_REQUEST:

					onResultcall = true;
					break;
				case 500:
					if (!isInit && hasWindowFocus()) {
						isInit = true;
						initLayout1();
						initInstance();
					}
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// While a photo is being edited, back cancels editing and returns to the camera instead of
		// leaving.
		if(onCroping) {
			setGalleryAction(2, null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * ImageView that shows the photo being edited, plus a point stored by setPoint and returned by
	 * getPoint.
	 */
	class MaskImageView extends ImageView {
		Point center = new Point();

		public MaskImageView(Context context) {
			super(context);
		}

		public void setPoint(int x, int y) {
			center.x = x;
			center.y = y;
		}

		public Point getPoint() {
			return center;
		}
	}
}
