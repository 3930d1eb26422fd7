/*
 * Runs the face-capture screen. A camera shot or a gallery pick becomes a base bitmap, and face
 * and feature detection place draggable eye and mouth markers over it. A confirm tap then cuts a
 * square face crop and a converted mask, hands both to the application through initializeHead, and
 * finishes the activity. Setup is split between onCreate (bottom bar and gender toggle) and the
 * first window focus (views, detector, converter, dialogs); a LoadingActivity round trip on
 * request 500 happens when no head exists yet. Photos flow CreateImage → CropFace →
 * setAnimationMask/setMask → user edits → CreateMask, each AsyncTask doing bitmap work off the UI
 * thread. Shared state is the base bitmap plus baseScale0, baseRotate and baseCenter, which map
 * image pixels to screen positions; the onCroping and isTouchEnable flags gate resume, back and
 * touch handling.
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

public class CameraActivity extends BaseActivity implements CameraEventListener{
	public static final int CAMERA_REQUEST = 200;
	
	/** XML */
	RelativeLayout root = null;
    ImageView ivCameraReverse = null;
	ImageView ivTip = null;
	FrameLayout previewBase = null;
	boolean isRemoved = false;
	CameraPreview preview = null;
	
	/** 알고리즘 인터페이스 */
	SketchConvertor converter = null;
	FaceDetector detector = null;
	
	/** MASK 레이아웃 */
	FloatingImageView ivLeftEye = null;
	FloatingImageView ivRightEye = null;
	FloatingImageView ivMouth = null;
	FrameLayout editLayout = null;
	MaskImageView maskImageView = null;
	/**
	 * Half the width and height of a marker view; adding them to a marker's top-left gives its
	 * centre, which is the point converted to and from image coordinates.
	 */
	Point anchorMouth = null;
	Point anchorEyes = null;	
	
	///////////////// 얼굴 데이터 정보
	Point eLeft = null;
	Point eRight = null;
	Point mMouth = null;
	
	////////////////// 원본 데이터
	Bitmap baseBitmap = null;
	float baseWidth = 0, baseHeight = 0;
	org.opencv.core.Rect baseFace = null;	
	Point baseFaceCenter = null;	
	/**
	 * Screen position of the bitmap centre. Together with baseScale0 (screen pixels per bitmap
	 * pixel) and baseRotate (degrees), it defines the whole image-to-screen mapping, and
	 * setAnimationMask updates all three in place.
	 */
	Point baseCenter = null;
	float baseScale0 = 0;
	float baseScale1 = 0;
	float baseRotate = 0;
	float baseX = 0, baseY = 0;
	Point baseTranslate = null;
	
	/** UI */
	RelativeLayout lGallery = null;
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
	 * True from the start of CropFace until editing is cancelled (setGalleryAction 2) or
	 * CreateMask finishes. While it is set, onResume leaves the camera alone, back cancels
	 * editing, and case 0 of setGalleryAction does nothing.
	 */
	public boolean onCroping = false;
	boolean onResultcall = false;
		
	/** 애니메이션 */
	FrameLayout vCaptureEffect = null;	
	AlphaAnimation captureEffect = null;	
	
	/** 다이얼로그 */
	SelfieTipDialog selfieTipDialog = null;
	GalleryDialog galleryDialog = null;

    /** 정보수집 버블 */
	boolean isInfoStart = false;
    /**
     * 0 after a shutter tap, 1 after a gallery pick; read only by the analytics event in
     * CreateMask.
     */
    private int createFlag = 0;

    LinearInterpolator sLinear = new LinearInterpolator();
    ImageView ivBubbleInfo0 = null;
    ImageView ivBubbleInfo1 = null;
	boolean isBubbleInfo1 = false;
	/**
	 * Makes the second setup phase run once, whichever of first window focus or the
	 * LoadingActivity result comes first.
	 */
	boolean isInit = false;
	
	
	DisplayImageOptions option = null;
	
	CustomGestureDetector gestureDetector = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_camera);
		initLayout0();	
		
		// With no head yet, LoadingActivity is started for request 500; onActivityResult then
		// finishes setup if window focus already arrived.
		if(getApp().getHead() == null){
			Intent i = new Intent(getBaseContext(), LoadingActivity.class);
			i.putExtra("start_flag", true);
			startActivityForResult(i, 500);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus){
			// Deferred to the first focus so the views are laid out and getGlobalVisibleRect in
			// initInstance returns real bounds.
			if(!isInit){
				isInit = true;
				initLayout1();
				initInstance();
			}
		}
	}
	
	/**
	 * Both dialogs receive the on-screen rect of the button that opens them, so this must follow
	 * initLayout1, which binds ivGallery and ivTip.
	 */
	public void initInstance(){		
		detector = new FaceDetector(this);
		converter = new SketchConvertor(this);
		galleryDialog = new GalleryDialog(this);
		Rect r = new Rect();
		ivGallery.getGlobalVisibleRect(r);
		galleryDialog.setRect(r);
		selfieTipDialog = new SelfieTipDialog(this);
		Rect r1 = new Rect();
		ivTip.getGlobalVisibleRect(r1);
		selfieTipDialog.setRect(r1);

		// Cached so setBubble1Action can store the confirmation only once.
		this.isBubbleInfo1 = getApp().isCameraInfo1();
		
		LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Camera");
	}
		
	public void initLayout0(){	
		// Pixel sizes used by the gender toggle: genderMovepadding sets the snap thresholds and
		// target, and genderMoveMPadding is the overhang past the right edge.
		genderMovepadding = FCUtils.getDimen(this, R.dimen.margin_25dp);    		
		genderMoveMPadding = FCUtils.getDimen(this, R.dimen.margin_4dp);
		lConvertController = (RelativeLayout) findViewById(R.id.relativeLayout5);
		lConvertgenderBackground = (FloatingRelativeLayout) findViewById(R.id.white_back);
		lConvert = (FloatingRelativeLayout) findViewById(R.id.relativeLayout6);
		RelativeLayout.LayoutParams rll;
		// removeRule needs API 17, so older releases get fresh params sized from dimens instead of
		// clearing the old alignment rules.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			rll = (RelativeLayout.LayoutParams) lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else{
			rll = new RelativeLayout.LayoutParams(FCUtils.getDimen(getBaseContext(),R.dimen.margin_113dp),FCUtils.getDimen(getBaseContext(),R.dimen.margin_79_5dp));
		}
		
		// Male puts the white background on the right, pushed genderMoveMPadding past the edge by
		// a negative right margin; female aligns it left.
		if(getApp().isMan())
		{
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	 
			rll.setMargins(0,0, (int) (- genderMoveMPadding),0);
			
		}
		else
		{
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		lConvertgenderBackground.setLayoutParams(rll);
		
		lConvert = (FloatingRelativeLayout) findViewById(R.id.relativeLayout6);
		ivSaveNext = (ImageView) findViewById(R.id.imageView3);		
		ButtonDrawable.setupClickImageDrawable(ivSaveNext);
		ivSaveNext.setOnTouchListener(convertTouch);
		ivSaveRotate = (ImageView) findViewById(R.id.imageView5);		
		// The convert bar starts one barHeight below its resting place; setTranslateCapture slides
		// it to 0 after a photo is loaded.
		lConvertController.setY(FaceconApplication.barHeight);
	}
	
	public void initLayout1(){
		// One detector serves every bar listener; BottomBarTouch asks it which view the gesture
		// came from to decide the action.
		gestureDetector = new CustomGestureDetector(this, new BottomBarTouch());
		root = (RelativeLayout) findViewById(R.id.root);		
		editLayout = (FrameLayout) findViewById(R.id.frameLayout2);
		initmaskImageView();
		
		ivCameraReverse = (ImageView) findViewById(R.id.iv_reverse);
		preview = (CameraPreview) findViewById(R.id.cameraPreview1);		
		vCaptureEffect = (FrameLayout) findViewById(R.id.frameLayout1);
		ivGallery = (ImageView) findViewById(R.id.imageView1);
		ivGalleryDim = (ImageView) findViewById(R.id.imageView8);
		lGallery = (RelativeLayout) findViewById(R.id.relativeLayout2);
		lGallery.setOnTouchListener(galleryTouch);
		lCapture = (RelativeLayout) findViewById(R.id.relativeLayout4);
		ivShot = (ImageView) findViewById(R.id.imageView2);
		ButtonDrawable.setupClickImageDrawable(ivShot);
		ivShot.setOnTouchListener(captureTouch);
		ivClose = (ImageView) findViewById(R.id.imageView4);
		ButtonDrawable.setupClickImageDrawable(ivClose);
		ivClose.setOnTouchListener(storageTouch);
		ivTip = (ImageView) findViewById(R.id.imageView100);
		ButtonDrawable.setupClickImageDrawable(ivTip);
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
		ivBubbleInfo1 = (ImageView) findViewById(R.id.imageView102);
		ivBubbleInfo0 = (ImageView) findViewById(R.id.imageView101);

        // The first-use bubble shows until capture() records confirmation through
        // setCameraInfo0_Confirm.
        if(!getApp().isCameraInfo0()){
			ivBubbleInfo0.setVisibility(View.VISIBLE);
        }else{
			ivBubbleInfo0.setVisibility(View.GONE);	
		}
		
		initGalleryImage();
	}
	
	private void initGalleryImage(){
		if(ivGallery != null)
		{
			// Runs the MediaStore query on a worker thread; only the display call is posted back
			// to the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try
					{
						// Newest images first, so the first usable row is the most recent photo.
						Cursor imageCursor = getBaseContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE}, null, null,MediaStore.Images.Media.DATE_ADDED + ' ' + "desc");
						
						if(imageCursor != null && imageCursor.getCount() != 0)
						{
							int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
							while(imageCursor.moveToNext()){
								final String p = imageCursor.getString(imageDataCol);
								// GIF paths are skipped, and the loop stops after the first other
								// image, so the thumbnail shows the newest non-GIF. An empty or
								// null cursor leaves the thumbnail unchanged.
								if(!p.endsWith("gif")){
									runOnUiThread(new Runnable() {										
										@Override
										public void run() {																					
											ImageLoader.getInstance().displayImage("file://" +p, ivGallery);
										}
									});
									break;
								}
							}
						}
						if(imageCursor != null) imageCursor.close();
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();		
		
		// Skipped while cropping or while either dialog is open, and also before initInstance has
		// created the dialogs.
		if(!onCroping && galleryDialog != null && !galleryDialog.isShowing() && selfieTipDialog != null && !selfieTipDialog.isShowing()){
			initGalleryImage();
			if(editLayout!= null)editLayout.setVisibility(View.GONE);
            if(preview != null)preview.onResumeCamera();
		}
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		// The preview is paused on every pause, including while dialogs are shown; onResume or
		// setGalleryAction restarts it.
		if(preview != null)preview.onPausePreview();
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	/** 캡쳐 */
	private void capture(){
		// The capture request is made off the UI thread; the picture arrives later in callback,
		// which starts CreateImage.
		new Thread(new Runnable() {	
			public void run() {
				getApp().setCameraInfo0_Confirm();
				preview.capture(callback);
			}
		}).start();		
	}
	
	/**
	 * Flash overlay: fully opaque, then faded to transparent over 300 ms and hidden at the end.
	 */
	private void captureAlpha(){
		vCaptureEffect.setAlpha(1.0f);
		vCaptureEffect.animate().setDuration(300).alpha(0.0f).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				vCaptureEffect.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Slides the shutter bar up by barHeight and the convert bar into its place, both over 300 ms.
	 */
	public void setTranslateCapture(){
		lConvertController.setVisibility(View.VISIBLE);
		lCapture.animate().setDuration(300).y(- FaceconApplication.barHeight).withLayer();
		lConvertController.animate().setDuration(300).y(0).withEndAction(new Runnable() {
			
			@Override
			public void run() {

			}
		});
	}
	
	/**
	 * Animated reverse of setTranslateCapture, plus the same gender-background placement as
	 * initLayout0, so the toggle again reflects getApp().isMan().
	 */
	public void setResetCaptureButton(){
		lConvertController.setVisibility(View.VISIBLE);
		lCapture.animate().setDuration(300).y(0).withLayer();
		lConvertController.animate().setDuration(300).y(FaceconApplication.barHeight).withLayer();
		RelativeLayout.LayoutParams rll;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			rll = (RelativeLayout.LayoutParams) lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else{
			rll = new RelativeLayout.LayoutParams(FCUtils.getDimen(getBaseContext(),R.dimen.margin_113dp),FCUtils.getDimen(getBaseContext(),R.dimen.margin_79_5dp));
		}
		if(getApp().isMan()){
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	 
			rll.setMargins(0,0, (int) (- genderMoveMPadding),0);
		}
		else{
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		lConvertgenderBackground.setLayoutParams(rll);
	}
	
	
	private void initmaskImageView(){
		// Clears a previous edit: recycles the old mask bitmap (failures ignored), removes all
		// children and drops the marker references before rebuilding.
		if(editLayout.getChildAt(0) == maskImageView)
		{
			try{
				((BitmapDrawable)maskImageView.getDrawable()).getBitmap().recycle();
			}catch(Exception e){}
			editLayout.removeAllViews();		
			maskImageView = null;		
			ivLeftEye = null;
			ivRightEye = null;
			ivMouth = null;
		}
		// Inserted at index 0 so the markers added afterwards draw above the photo.
		maskImageView = new MaskImageView(this);	
		maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		editLayout.addView(maskImageView,0);
		
		BitmapDrawable e = (BitmapDrawable) getResources().getDrawable(R.drawable.and_focus_eye);
		BitmapDrawable m = (BitmapDrawable) getResources().getDrawable(R.drawable.and_focus_mouth);
		
		// Marker sizes scale with screen width: at width 1080, scaleEtoeWidth is 506.25, eye
		// markers are about 205.9 px wide and the mouth marker about 286.9 px. 0.46875 equals
		// 150/320, the same eye distance setAnimationMask fits to.
		float scaleEtoeWidth = FaceconApplication.width * 0.46875f;
		float sWidth0 = scaleEtoeWidth * 61 / 150;
		float sHeight0 = sWidth0 / e.getBitmap().getWidth() * e.getBitmap().getHeight();
		float sWidth1 = scaleEtoeWidth * 85 / 150;
		float sHeight1 = sWidth1 / m.getBitmap().getWidth() * m.getBitmap().getHeight();
		
		// Each anchor is the centre of its marker, in the marker's own pixels.
		anchorEyes = new Point(sWidth0 / 2f, sHeight0/2f);
		anchorMouth = new Point(sWidth1 / 2f, sHeight1/2f);
		
		ivLeftEye = new FloatingImageView(this);
		ivLeftEye.setImageDrawable(e);
		ivLeftEye.setVisibility(View.GONE);
		ivLeftEye.setClickable(true);
		ivLeftEye.setFloatingMode(2);
		editLayout.addView(ivLeftEye, new FrameLayout.LayoutParams((int)sWidth0,(int)sHeight0));
		
		ivRightEye = new FloatingImageView(this);
		ivRightEye.setImageDrawable(e);
		ivRightEye.setVisibility(View.GONE);
		ivRightEye.setClickable(true);
		ivRightEye.setFloatingMode(2);
		editLayout.addView(ivRightEye, new FrameLayout.LayoutParams((int)sWidth0,(int)sHeight0));
		
		ivMouth = new FloatingImageView(this);
		ivMouth.setImageDrawable(m);
		ivMouth.setVisibility(View.GONE);
		ivMouth.setClickable(true);
		ivMouth.setFloatingMode(2);
		editLayout.addView(ivMouth,  new FrameLayout.LayoutParams((int)sWidth1,(int)sHeight1));
		
		ivLeftEye.setOnTouchListener(leftEyeListener);
		ivRightEye.setOnTouchListener(rightEyeListener);
		ivMouth.setOnTouchListener(mouthListener);
		
		editLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Flag 0: dialog closed without a pick, so resume the camera unless editing. Flag 1: crop the
	 * picked path. Flag 2: abandon the current edit and restore the shutter UI.
	 */
	@Override
	public void setGalleryAction(int flag, String path) {
		switch(flag){
			case 0:
				if(!onCroping)
				{
					ivGalleryDim.setVisibility(View.GONE);
					if(preview != null)preview.onResumeCamera();
				}
				break;
			case 1:
				createFlag = 1;
				// Clears any earlier photo before CropFace loads the new one into a fresh mask
				// view.
				initmaskImageView();
				new CropFace().execute(path);
				break;
			case 2:	
				ivBubbleInfo1.setVisibility(View.GONE);
 				if (!getApp().isCameraInfo0()) {
 					ivBubbleInfo0.setVisibility(View.VISIBLE);
 				}else{
 					ivBubbleInfo0.setVisibility(View.GONE);	
					}
 				
				ButtonDrawable.setupClickImageDrawable(ivClose);
				ivCameraReverse.setVisibility(View.VISIBLE);
				ivTip.setVisibility(View.VISIBLE);
                setResetCaptureButton();
				// Rebuilds the mask layer, which also hides the edit layout, before the camera
				// resumes.
				initmaskImageView();
				ivGalleryDim.setVisibility(View.GONE);
				
				
				onCroping = false;
				if(preview != null)preview.onResumeCamera();
				break;
		}
	}
	
	
	////////////////////////////////////////////////////////////// ImageEvent Handler
	
	public void onBackPressed() {
		// While a photo is being edited, back abandons the edit instead of leaving the screen.
		if(onCroping){
			setGalleryAction(2, null);
		}else{
			super.onBackPressed();
		}		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener barTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchWithEvent(v, event);
			return true;
		}
	};
 
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener storageTouch = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) { 
			gestureDetector.onTouchWithEvent(v, event);
			// Same pressed-state handling as galleryTouch and captureTouch: pressed on down,
			// released on up, cancel or outside, or once the finger leaves the view's global rect.
			switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:				
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					if(!r.contains((int)event.getRawX(), (int)event.getRawY())){
						v.setPressed(false);
					}
					break;
			}
			// Returning true keeps the whole gesture coming to this view, so the detector sees the
			// up event and can report a tap.
			return true;
		}
	};
	
	

	/**
	 * Runs the GenderMove frames; handlerConvert runs the ConvertMove frames.
	 */
	Handler handlerCap = new Handler();
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener convertTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Ignored while the marker intro animation runs; setMask clears the flag and
			// maskStart3 sets it again.
			if( isTouchEnable )
			{			
				gestureDetector.onTouchWithEvent(v, event);
				int x = (int) event.getX();
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:					
						// Remembers where the finger went down so each move shifts the button by
						// the finger's travel.
						lConvert.setSelX(x);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						int left =  lConvertgenderBackground.getLeft();
						int right =  lConvertgenderBackground.getRight();
						// Picks the side by how close the white background came to an edge: within
						// 35% of genderMovepadding of the left gives 0, near the right gives
						// genderMovepadding + genderMoveMPadding. With padding 75 the threshold is
						// 26.25 px. A release in the middle keeps the previous target, which
						// starts at 0.
						if(left<genderMovepadding*0.35f)
							genderMoveNextX = 0;
						else if(lConvertController.getWidth()-right < genderMovepadding*0.35f)
							genderMoveNextX = (int) (genderMovepadding+genderMoveMPadding);
						
						// After any release, the button glides back to the bar centre and the
						// background glides to its chosen side, each starting after one 16 ms
						// frame.
						handlerConvert.postDelayed(convertMove.set(lConvert.getLeft(), (lConvertController.getWidth()/2) - (lConvert.getWidth()/2)), 16);
						handlerCap.postDelayed(genderMove.set(left,genderMoveNextX), 16);
						
						break;
					case MotionEvent.ACTION_MOVE:
						
						// Drags the button by the finger delta, then shifts it back inside the bar
						// when the move would pass either edge.
						int tx = x-lConvert.getSelX();
						int l = lConvert.getLeft()+tx;
						int r = lConvert.getRight()+tx;
						int t = lConvert.getTop();
						int b = lConvert.getBottom();
						int barW = lConvertController.getWidth();
						int sc = 0;
						if(l<0) sc = 0-l;
						else if(r>lConvertController.getWidth()) sc = lConvertController.getWidth()-r;
						
						l += sc;
						r += sc;
						
						if(l>=0 && r<=barW){
							lConvert.layoutNSave(l,t,r,b);
							int wb_l = lConvertgenderBackground.getLeft(), wb_r = lConvertgenderBackground.getRight();
							
							// While the button still lies within the white background, the
							// background stays put; otherwise it is pushed by the same clamped
							// delta.
							if(l>=wb_l && r<=wb_r){
								break;
							}
							int wb_tx = tx+sc;
							int wb_t = lConvertgenderBackground.getTop(), wb_b = lConvertgenderBackground.getBottom();
							wb_l += wb_tx;
							wb_r += wb_tx;
							int wb_sc = 0;
							// The background gets its own clamp so it too stays inside the bar
							// width.
							if(wb_l < 0) wb_sc = 0-wb_l;
							else if(wb_r > barW) wb_sc = barW - wb_r;
							
							wb_l += wb_sc;
							wb_r += wb_sc;
							
							lConvertgenderBackground.layoutNSave(wb_l, wb_t, wb_r, wb_b);
						}
						break;
				}
				switch(event.getAction()&MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_DOWN:								
						v.setPressed(true);
						break;
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setPressed(false);
						break;
					case MotionEvent.ACTION_MOVE:
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);
						if(!r.contains((int)event.getRawX(), (int)event.getRawY())){
							v.setPressed(false);
						}
						break;
				}
			}
			return true;
		}
	};
	float genderMovepadding = 0;
	float genderMoveMPadding = 0;
	int genderMoveNextX = 0;
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener galleryTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchWithEvent(v, event);
			switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:								
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					if(!r.contains((int)event.getRawX(), (int)event.getRawY())){
						v.setPressed(false);
					}
					break;
			}
			return true;
		}
	};
	
	
	boolean isCapturepan = false;
	float startX = 0, firstX=0;
	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener captureTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchWithEvent(v, event);
			// Releasing on the shutter clears isCapturepan, so the next onScroll records a fresh
			// start offset.
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(isCapturepan){
					isCapturepan = !isCapturepan;
				}
			}
			
			switch(event.getAction()&MotionEvent.ACTION_MASK){
				case MotionEvent.ACTION_DOWN:								
					v.setPressed(true);
					break;
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					if(!r.contains((int)event.getRawX(), (int)event.getRawY())){
						v.setPressed(false);
					}
					break;
			}
			return true;
		}
	};
	
	
	/**
	 * True while ConvertMove frames are still running; a confirm tap is ignored until it clears.
	 */
	boolean isMove = false;
	/**
	 * Eases lConvert toward nextX by 30% of the remaining gap per 16 ms frame. From 0 toward 100
	 * it goes 30, 51, 65, 75 and so on. It stops once 30% of the gap truncates to 0, that is,
	 * within 3 px of the target.
	 */
	class ConvertMove implements Runnable{
		int startX = 0;
		int nextX = 0;
		public ConvertMove set(int startX,int nextX){
			this.startX = startX;
			this.nextX = nextX;
			return this;
		}		
		
		public void run() {
			int left = startX;
			int right = startX + lConvert.getWidth();		

			if(nextX == startX)
			{
				isMove = false;
			}
			else
			{
				isMove = true;
				
				float moveX = (nextX-startX)*0.3f;
				if((int)moveX == 0){					
					isMove = false;
				}else{
					left = (int) (left + moveX);
					right = (int) (right + moveX);
					lConvert.layoutNSave(left, lConvert.getTop(), right, lConvert.getBottom());
					// set() returns this same instance, so one Runnable is re-posted with its
					// updated start each frame.
					handlerConvert.postDelayed(set(left,nextX), 16);
				}
			}
		}
	}
	Handler handlerConvert = new Handler();		
	ConvertMove convertMove = new ConvertMove();
	
	/**
	 * Eases the white gender background toward nextX by 30% per frame. When it stops, it stores
	 * the gender: false when the target is 0, true otherwise.
	 */
	class GenderMove implements Runnable{
		int startX = 0;
		int nextX = 0;
		public GenderMove set(int startX,int nextX){
			this.startX = startX;
			this.nextX = nextX;
			return this;
		}	
		@Override
		public void run() {			
			int left = startX;
			int right = startX + lConvertgenderBackground.getWidth();
			// Already at the target: store the gender and stop without laying out.
			if(nextX == startX || right == nextX){
				getApp().setGender(nextX==0?false:true);
				handlerCap.removeCallbacks(this);
				return;
				}
			else{		
				float moveX = (nextX-startX)*0.3f;
				// A step that truncates to 0 becomes a jump: -startX when heading to 0, otherwise
				// lConvert's width minus startX.
				if((int)moveX == 0){
					if(nextX == 0) moveX = -startX;
					else moveX = lConvert.getWidth()-startX;
				}else{
					// A step that would pass 0 or the right limit is trimmed.
					if (nextX == 0 && startX + moveX < 0){
						moveX = -(startX + moveX);
					}else if(nextX == lConvertController.getWidth()+genderMoveMPadding && startX + moveX > lConvertController.getWidth()+genderMoveMPadding){
						moveX = lConvert.getWidth()-startX;
					}
				}
				left = (int) (left + moveX);
				right = (int) (right + moveX);
				// A frame is laid out only while the background stays strictly inside (0, bar
				// width + genderMoveMPadding). A step that reaches either limit ends the animation
				// and stores the gender instead.
				if(left > 0 && right < lConvertController.getWidth()+genderMoveMPadding){
					lConvertgenderBackground.layoutNSave(left, lConvertgenderBackground.getTop(), right, lConvertgenderBackground.getBottom());
					handlerCap.postDelayed(set(left,nextX), 16);
				}else{
					getApp().setGender(nextX==0?false:true);
					handlerCap.removeCallbacks(this);
				}
				
			}
		}
	}
	GenderMove genderMove = new GenderMove();
	
	/**
	 * Called with the encoded picture; decoding and saving happen in CreateImage.
	 */
	Camera.PictureCallback callback = new Camera.PictureCallback() {		
		public void onPictureTaken(byte[] data, Camera camera) {			
			new CreateImage().execute(new byte[][]{data});
		}
	};
	
	
	////////////////////////////////////////////////////////////// calculate
	boolean _isStart = true;
	/**
	 * Marker top-left positions computed from the detected features; maskStart1..3 animate the
	 * markers to them.
	 */
	float startLeftX = 0 , startLeftY = 0, startRightX = 0, startRightY = 0;
	float startMouthX = 0,startMouthY = 0;
	float startDistance = 0;
	
	private void LogPoint(Point p){
	}
	
	/**
	 * Re-fits the photo to the current eye positions. The scale makes the on-screen eye distance
	 * width×150/320, the rotation subtracts the eye line's angle, and the shift puts the eye
	 * midpoint on a guide point. The markers are then moved to the new screen positions of the
	 * features.
	 */
	public void setAnimationMask(boolean isStart){
		Point l_eye = convertToGlobalPoint(eLeft);
		Point r_eye = convertToGlobalPoint(eRight);
		
		// Cumulative: the factor is applied to the existing scale, so after this line the eyes map
		// exactly the guide distance apart.
		baseScale0 *= getScaleWithL_eyePosition(l_eye, r_eye, 150);
		baseRotate -= getRotateWithL_eyePosition(l_eye, r_eye);

		// Recomputed because the scale and rotation just changed the mapping.
		l_eye = convertToGlobalPoint(eLeft);
		r_eye = convertToGlobalPoint(eRight);
		 
		Point eyeCenter = new Point(0,0);
		eyeCenter.x = l_eye.x + (r_eye.x - l_eye.x)*0.5;   
		eyeCenter.y = l_eye.y + (r_eye.y - l_eye.y)*0.5;
		
		  
		// Guide sits at half the width and 30% of contentHeight0. At 1080×1600 it is (540, 480),
		// so an eye midpoint at (500, 600) moves baseCenter by (40, -120).
		Point guideCenter = new Point(FaceconApplication.width * 0.5f, FaceconApplication.contentHeight0 * 0.3f);
		
		baseCenter.x += (guideCenter.x-eyeCenter.x);
		baseCenter.y += (guideCenter.y-eyeCenter.y);
		
		// x and y place the view's unscaled top-left so its centre is at baseCenter; scale and
		// rotation act about the default centre pivot, so the centre stays there.
		maskImageView.animate().scaleX(baseScale0).scaleY(baseScale0).rotation(baseRotate).x((float) (baseCenter.x - maskImageView.getWidth()/2)).y((float) (baseCenter.y - maskImageView.getHeight()/2)).setDuration( 300).withLayer();

		Point pLeftView = convertToGlobalPoint(eLeft);
		Point pRightView = convertToGlobalPoint(eRight);
		Point pMouthView = convertToGlobalPoint(mMouth);
		// Keeps the mouth marker inside mouthRect even if the mapped mouth lies outside it.
		pMouthView = setFilterMouthPoint(pMouthView);
				
		ivLeftEye.setVisibility(View.VISIBLE);
		ivRightEye.setVisibility(View.VISIBLE);
		ivMouth.setVisibility(View.VISIBLE);
		
		// The first call after CropFace places markers instantly and records them as start
		// targets; later calls animate instead.
		if( isStart )
		{		
			ivLeftEye.setX((int) pLeftView.x - (int) anchorEyes.x);
			ivLeftEye.setY((int) pLeftView.y - (int) anchorEyes.y);			
			ivRightEye.setX((int) pRightView.x - (int) anchorEyes.x);
			ivRightEye.setY((int) pRightView.y - (int) anchorEyes.y);				
			ivMouth.setX((int) pMouthView.x - (int) anchorMouth.x);
			ivMouth.setY((int) pMouthView.y - (int) anchorMouth.y);
						
			startLeftX = (int) pLeftView.x - (int) anchorEyes.x;
			startLeftY = (int) pLeftView.y - (int) anchorEyes.y;
			startRightX = (int) pRightView.x - (int) anchorEyes.x;
			startRightY = (int) pRightView.y - (int) anchorEyes.y;
			startMouthX = (int) pMouthView.x - (int) anchorMouth.x;
			startMouthY = (int) pMouthView.y - (int) anchorMouth.y;

			// Horizontal gap between the eye markers' start positions, used for the one-time
			// right-eye adjustment.
			startDistance = startRightX - startLeftX;
			_isStart = true;
		}
		else
		{		
			if(_isStart)
			{							
				// Moves the right-eye start target vertically by startDistance×tan(baseRotate).
				// With a distance of 200 and 5° that is about 17.5 px. For a nonzero angle, _x
				// works back to startDistance, so startRightX changes only by rounding.
				float _y = (float) (startDistance * Math.tan(Math.toRadians(baseRotate)));
				float _x = (float) (_y / Math.tan(Math.toRadians(baseRotate)));

				startRightY += _y;
				startRightX = (startRightX + _x) - startDistance;

				_isStart = false;
				
				ivLeftEye.animate().setStartDelay(0).x(startLeftX).y(startLeftY).setDuration(300).withLayer();
				ivRightEye.animate().setStartDelay(0).x(startRightX).y(startRightY).setDuration(300).withLayer();
				
			}
			else
			{
				// Steady state: every marker follows its feature's new screen position over 300
				// ms.
				ivLeftEye.animate().setStartDelay(0).x((int) pLeftView.x - (int) anchorEyes.x).y((int) pLeftView.y - (int) anchorEyes.y).setDuration(300).withLayer();
				ivRightEye.animate().setStartDelay(0).x((int) pRightView.x - (int) anchorEyes.x).y((int) pRightView.y - (int) anchorEyes.y).setDuration(300).withLayer();
				ivMouth.animate().setStartDelay(0).x((int) pMouthView.x - (int) anchorMouth.x).y((int) pMouthView.y - (int) anchorMouth.y).setDuration(300).withLayer();			
			}
		}
	}
	
	public void setAnimationMask(){
		setAnimationMask(false);
	}
	
	

    /**
     * The first marker touch hides the edit bubble and stores the confirmation once.
     */
    public void setBubble1Action() {
		if (!this.isBubbleInfo1) {
			this.isBubbleInfo1 = true;
			getApp().setCameraInfo1_Confirm();
			ivBubbleInfo1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cleared by setMask for the scripted marker intro, set again by maskStart3; every edit
	 * listener and the bar taps check it.
	 */
	boolean isTouchEnable = true;
	View.OnTouchListener leftEyeListener = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isTouchEnable)
			{
				// The marker view handles the drag itself; this listener only reacts to the
				// release.
				v.onTouchEvent(event);
				// On release, the marker centre is mapped back to image pixels and the photo is
				// re-fitted to the moved eye.
				if(event.getAction()==MotionEvent.ACTION_UP){
					Point left = new Point( (ivLeftEye.getX() + anchorEyes.x), (ivLeftEye.getY() + anchorEyes.y) );
					eLeft = convertToImagePoint(left);
					setAnimationMask();
				}
                setBubble1Action();
				// Returns false so the event continues to other handlers. A disabled state returns
				// true, which swallows the touch.
				return false;
			}
			return true;
		}
	};
	

	
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener rightEyeListener = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isTouchEnable)
			{
				v.onTouchEvent(event);
				if(event.getAction()==MotionEvent.ACTION_UP){
					Point right = new Point( (ivRightEye.getX() + anchorEyes.x), (ivRightEye.getY() + anchorEyes.y) );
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
			if(isTouchEnable)
			{
				v.onTouchEvent(event);
				// Moving the mouth only updates mMouth; it does not re-fit the photo.
				if(event.getAction()==MotionEvent.ACTION_UP){
					Point mouth = new Point( (ivMouth.getX() + anchorMouth.x), (ivMouth.getY() + anchorMouth.y) );
					mMouth = convertToImagePoint(mouth);
				}
                setBubble1Action();
				return false;
			}
			return true;
		}
	};
	
	
	//////////////////////////// 
	RectF mouthRect = new RectF(FaceconApplication.width * 0.2f , FaceconApplication.contentHeight0 * 0.3f, FaceconApplication.width * 0.8f, FaceconApplication.contentHeight0 * 0.9f);
	
	/**
	 * Clamps the point in place and returns the same object.
	 */
	public Point setFilterMouthPoint(Point point) {
		point.x = (point.x < mouthRect.left) ? mouthRect.left : 
		 	      (point.x > mouthRect.right) ? mouthRect.right : point.x;
		
		point.y = (point.y < mouthRect.top) ? mouthRect.top : 
				  (point.y > mouthRect.bottom) ? mouthRect.bottom : point.y;
		
		return point;
	}
	 

	//////////////////////////// Point Calculate
	private Point convertToGlobalPoint(Point imgPoint){
		// Image pixels → screen: offset from the bitmap centre, rotate by baseRotate, scale by
		// baseScale0, add baseCenter. With a 400×600 bitmap, scale 2, no rotation and centre (540,
		// 800), the pixel (250, 300) maps to (640, 800).
		Point p = new Point(imgPoint.x, imgPoint.y);
		p.x -= (baseBitmap.getWidth() * 0.5f); 
		p.y -= (baseBitmap.getHeight() * 0.5f);
		
		p = FCUtils.getRotatePoint(new Point(0,0),p, baseRotate); 

		p.x *= baseScale0;
		p.y *= baseScale0;  
		p.x += baseCenter.x;
		p.y += baseCenter.y;
		
		return p;
	}
	
	/**
	 * Inverse of convertToGlobalPoint, with the steps undone in reverse order; (640, 800) returns
	 * to (250, 300) in the example there.
	 */
	private Point convertToImagePoint(Point globalPoint){
		Point p = new Point(globalPoint.x, globalPoint.y); 
		p.x -= baseCenter.x;
		p.y -= baseCenter.y;
		// width/(width×scale) equals 1/baseScale0, so both axes divide by the scale.
		p.x *= (baseBitmap.getWidth() / (baseBitmap.getWidth()*baseScale0));
		p.y *= (baseBitmap.getWidth() / (baseBitmap.getWidth()*baseScale0));
		p = FCUtils.getRotatePoint(new Point(0,0),p, - baseRotate);
		p.x += (baseBitmap.getWidth() * 0.5f);
		p.y += (baseBitmap.getHeight() * 0.5f);
		
		return p;
	}

	
	/////
	private float getScaleWithL_eyePosition(Point left, Point right, float guidelength) {	
		// Guide length is in units of a 320-wide screen. At width 1080 and guide 150, f is 506.25;
		// eyes 253.125 px apart give a factor of 2.0.
		float f = FaceconApplication.width * guidelength / 320f;		
		float distance = (float) Math.sqrt(Math.pow((left.x-right.x),2)+Math.pow((left.y - right.y),2));
		return f / distance;
	}

	private float getRotateWithL_eyePosition(Point left, Point right) {
		// Eye-line angle in degrees: a right eye 100 px across and 10 px lower gives about 5.71°.
		return (float) (Math.atan2((right.y - left.y),(right.x - left.x)) / Math.PI * 180);
	}
	
	/////////////////// 결과처리
	private void setResetCapture(){
		// Instant counterpart of setResetCaptureButton, used just before the activity finishes.
		lConvertController.setVisibility(View.VISIBLE);
		lCapture.setY(0);
		lConvertController.setY(FaceconApplication.barHeight);		
		RelativeLayout.LayoutParams rll;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			rll = (RelativeLayout.LayoutParams) lConvertgenderBackground.getLayoutParams();
			rll.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rll.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else{
			rll = new RelativeLayout.LayoutParams(FCUtils.getDimen(getBaseContext(),R.dimen.margin_113dp),FCUtils.getDimen(getBaseContext(),R.dimen.margin_79_5dp));
		}
		if(getApp().isMan()){
			rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	 
			rll.setMargins(0,0, (int) (- genderMoveMPadding),0);
		}
		else{
			rll.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		lConvertgenderBackground.setLayoutParams(rll);
		
	}
	
	/**
	 * Turns the camera's encoded picture into an upright, half-size PNG file and passes its path
	 * to CropFace.
	 */
	class CreateImage extends AsyncTask<byte[], String, Object[]>{
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			// The preview stays paused from here through editing.
			if(preview != null)preview.onPausePreview();
			showProgress(getString(R.string.camera_progress_msg));
		}

		@Override
		protected Object[] doInBackground(byte[]... params) {
			byte[] data = params[0];
			
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			Matrix m = new Matrix();
			// Rotates -90°. The front camera's image is then mirrored horizontally; the back
			// camera's is rotated 180°, a net +90°.
			m.setRotate(-90);
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			
			if(preview.isFrontCamera())
			{
				m = new Matrix();
				m.setScale(-1,1);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);					
			}
			else
			{
				m = new Matrix();
				m.setRotate(180);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);	
			}
			
			// Halves each side, so a 1920×1080 capture becomes 1080×1920 after rotation and then
			// 540×960.
			Bitmap b1 = Bitmap.createScaledBitmap(b, b.getWidth()/2, b.getHeight()/2, true);						
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 70 has no effect.
			b1.compress(Bitmap.CompressFormat.PNG, 70, stream);
			
			// The file is named by the current time in milliseconds.
			String path = getApp().getFileManager().setSaveImage(stream.toByteArray(),System.currentTimeMillis()+"");
			
			return new Object[]{path,b1};
		}
		
		@Override
		protected void onPostExecute(Object[] obj) {
			super.onPostExecute(obj);
			// doInBackground always returns an array here, so the crop step always follows.
			if(obj != null)
			{
				new CropFace().execute(obj[0]);
			}
			else
			{
				hideProgress();	
			}
		}
	};
	
	
	/**
	 * Loads the photo as the base bitmap and shows it scaled to the content area. It then detects
	 * the face and the eye and mouth positions. On success it starts the marker intro; on any
	 * failure it cancels the edit through setGalleryAction(2).
	 */
	class CropFace extends AsyncTask<Object,Void,Boolean> {
		Matrix m = new Matrix();
		Bitmap d = null;
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			// From here onResume, back and gallery case 0 treat the screen as editing.
			onCroping = true;
			showProgress(getString(R.string.camera_progress_msg));
			ivCameraReverse.setVisibility(View.GONE);
			ivTip.setVisibility(View.GONE);
			ButtonDrawable.setupClickImageDrawable(ivClose);
			ivBubbleInfo0.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			String path = (String) params[0];
			boolean b = true;
			try{
				// Everything later in the task reads this bitmap through baseBitmap, including
				// both point conversions.
				d = detector.getBaseBitmap(path);
				baseBitmap = d;
				  
				// Posted to the UI thread; detection below continues on the worker thread without
				// waiting for it.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						maskImageView.setImageBitmap(d);
						maskImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
						if(preview != null)preview.onPausePreview();
						editLayout.setVisibility(View.VISIBLE);
						ivGalleryDim.setVisibility(View.VISIBLE);
														
						// Takes the larger of the width and height ratios for the starting scale;
						// setAnimationMask later replaces it with the eye-distance fit.
						float scale0 = Math.max(FaceconApplication.width / d.getWidth(), FaceconApplication.contentHeight0 / d.getHeight() );
						
						baseScale0 = scale0;
						// Places the unscaled view so its centre is the content centre; scaling
						// about the centre pivot keeps it there.
						int x = (int) (0.5f * (FaceconApplication.width - d.getWidth()));
						int y = (int) (0.5f * (FaceconApplication.contentHeight0 - d.getHeight()));
						baseTranslate = new Point(x,y);
						
						maskImageView.setX(x);
						maskImageView.setY(y);	
					
						maskImageView.setScaleX(scale0);
						maskImageView.setScaleY(scale0);
						
						maskImageView.invalidate();
					}
				});
				 
				
				// If face detection throws, the whole image is used as the face rectangle.
				org.opencv.core.Rect r = new org.opencv.core.Rect(0, 0, d.getWidth() , d.getHeight()); 
				try{
					r = detector.detectFaceWithImage(d);
				}catch(Exception e){
					e.printStackTrace(); 
				}	
				
				Point[] point = null;
				
				
				try{
					point = detector.getFeaturePositionWithImage(d, r);
				}catch(Exception e){
					e.printStackTrace();					
					// If feature detection throws, placeholder eye and mouth rects are passed to
					// revisionFaceObjsPositionWithFace with the face rect instead.
					org.opencv.core.Rect lEye = new org.opencv.core.Rect(-50,-50,100,100);
					org.opencv.core.Rect REye = new org.opencv.core.Rect(-50,-50,100,100);
					MatOfRect tmpEye = new MatOfRect(lEye,REye);
					org.opencv.core.Rect mouth = new org.opencv.core.Rect(-50,-50,100,100);
					MatOfRect tmpMouth = new MatOfRect(mouth);
					point = detector.revisionFaceObjsPositionWithFace(r, tmpEye, tmpMouth);
				}
				
				eLeft = new Point(point[0].x, point[0].y);
				eRight = new Point(point[1].x, point[1].y);
				mMouth = new Point(point[2].x, point[2].y);
				// The feature points are relative to the face rect, so its origin is added to get
				// base-bitmap coordinates.
				eLeft.x += r.x;
				eLeft.y += r.y;
				eRight.x += r.x;
				eRight.y += r.y;
				mMouth.x += r.x;
				mMouth.y += r.y;						
				
				// Resets the mapping to no rotation around the content centre; the scale was set
				// on the UI thread above.
				baseRotate = 0;
				baseCenter = new Point(FaceconApplication.width / 2f, FaceconApplication.contentHeight0 / 2f);

				LogPoint(eLeft);
				LogPoint(eRight);
				LogPoint(mMouth);			
								
			}catch(Exception e){
				e.printStackTrace();
				b = false;				
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {			
			super.onPostExecute(result);
			
			hideProgress();
			// setAnimationMask(true) records the marker targets that setMask then animates to.
			if(result)
			{
				setAnimationMask(true);
				setMask();
			}else{
				setGalleryAction(2, null);
			}
		}
	};
	
	/** 마스크 생성 처리 */	
	class CreateMask extends AsyncTask<Void,Void,Boolean> {

		/**
		 * Produces the two outputs from the edited photo: a square face crop saved as facePath and
		 * a converted crop saved as maskPath. Both are normalised so the eyes end up 80 px apart.
		 */
		String facePath = null, maskPath = null;
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			showProgress(getString(R.string.camera_progress_msg));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Point src_left = eLeft;
			Point src_right = eRight;
			Point src_mouth = mMouth;
			   
			Point left =  src_left;
			Point right =  src_right;
			Point mouth =  src_mouth;
			
			// The features are rotated with the same angle and centre used to draw the rotated
			// copy below, so they keep matching its pixels.
			Point center = new Point(baseBitmap.getWidth() / 2, baseBitmap.getHeight() / 2);
			left = FCUtils.getRotatePoint(center, left, baseRotate);
			right = FCUtils.getRotatePoint(center, right, baseRotate);
			mouth = FCUtils.getRotatePoint(center, mouth, baseRotate);
			
			float etoeDis = 0;
			float etomDis = 0;
			
			Point centerPoint = null;	

			// Same-size canvas with the photo drawn rotated about its centre; the anti-alias and
			// filter flags smooth the rotation.
			Bitmap b = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.save();
			c.rotate(baseRotate, b.getWidth() / 2, b.getHeight() / 2);
			c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			c.drawBitmap(baseBitmap, 0, 0, null);
			c.restore();
			
			etoeDis = (float) Math.sqrt(Math.pow(left.y-right.y, 2) + Math.pow(left.x-right.x, 2));
			etomDis = (float) (mouth.y - left.y);			
			
			// Scale that makes the eye distance 80 px: eyes 160 px apart give 0.5 and halve the
			// bitmap.
			double scale = 80/etoeDis;				
			Bitmap b1 = Bitmap.createScaledBitmap(b, (int) (b.getWidth()*scale), (int) (b.getHeight()*scale),true);
			
			left.x *= scale;
			left.y *= scale;				
			right.x *= scale;
			right.y *= scale;				
			mouth.x *= scale;
			mouth.y *= scale;
			etoeDis = (float) Math.sqrt(Math.pow(left.y - right.y, 2)+Math.pow(left.x-right.x, 2));
			etomDis = (float) (mouth.y - left.y);
			
			// Mask crop: from half an eye distance left of the left eye and 0.4 of the
			// eye-to-mouth height above it, 2 eye distances wide and 1.8 heights tall. Left eye
			// (100, 150), distance 80 and height 90 give (60, 114), 160×162.
			int startX = (int) (left.x-0.5f*etoeDis);
			int startY = (int) (left.y-0.4f*etomDis);
			int w = (int) (etoeDis*2f);
			int h = (int) (etomDis+etomDis*0.8f);
			
			// Shrinks the crop to fit inside the scaled bitmap.
			if(startX <= 0)startX=0;
			if(startY <= 0)startY=0;
			if(startX+w >= b1.getWidth())w=b1.getWidth()-startX;
			if(startY+h >= b1.getHeight())h=b1.getHeight()-startY;

			Bitmap b2 = Bitmap.createBitmap(b1, startX, startY, w, h);
			
			// square face crop centred between the eyes and the mouth
			centerPoint = new Point(left.x + (right.x-left.x)*0.5,left.y + (right.y-left.y)*0.5);
			centerPoint = new Point(centerPoint.x,centerPoint.y + (mouth.y - centerPoint.y)*0.5);
			
			// The square is centred halfway between the eye midpoint and the mouth. Its side is
			// twice the distance to the nearest edge, capped at 2.5 eye distances (200 px after
			// scaling).
			double length = Math.min(Math.min(centerPoint.x,centerPoint.y), Math.min(b1.getWidth()-centerPoint.x, b1.getHeight()-centerPoint.y));
			length = Math.min(2*length, etoeDis*2.5f);

			Bitmap b2_1 = Bitmap.createBitmap(b1,(int)(centerPoint.x-0.5*length),(int)(centerPoint.y-0.5*length),(int)length,(int)length);
											
			// Moves the features into the mask crop's coordinates; these become eLeft, eRight and
			// mMouth.
			left.x -= startX;
			left.y -= startY;
			right.x -= startX;
			right.y -= startY;
			mouth.x -= startX;
			mouth.y -= startY;  
			
			Point imgleft = new Point(left.x, left.y);
			Point imgright = new Point(right.x, right.y);
			Point imgmouth = new Point(mouth.x, mouth.y);
			
			eLeft = imgleft;
			eRight = imgright;
			mMouth = imgmouth;
			Log.d("Info", "-------------------------------------------");		
			LogPoint(left); 
			LogPoint(right); 
			LogPoint(mouth);
			Log.d("Info", "-------------------------------------------");
			facePath = getApp().getHeadStorageManager().getPathWithSaveOriginFace(b2_1);
			
			// The conversion runs on the mask crop b2, not on the square face crop.
			Bitmap b3 = converter.conversionWithImage(b2);
			maskPath = getApp().getHeadStorageManager().getPathWithSaveMask(b3);		
			
			b.recycle();
			b1.recycle();
			b2.recycle();
			b3.recycle();
			return true;
		}		
		
		@Override
		protected void onPostExecute(Boolean result) {			
			super.onPostExecute(result);
			hideProgress();			
			onCroping = false;
			
			if(result)
			{
				// Analytics record the gender and whether the photo came from the camera
				// (createFlag 0) or the album.
				LogManager.getInstance(CameraActivity.this).sendWithCreateEventWithCategory("Make", "Gender", getApp().isMan()?"Male":"Female");
                LogManager.getInstance(CameraActivity.this).sendWithCreateEventWithCategory("Make", "Cameraroll", (createFlag == 0?"Camera":"Album"));
				 
				initmaskImageView();
				setResetCapture();
				// Hands the new head to the application, then returns RESULT_OK to the caller and
				// finishes.
				getApp().initializeHead(getApp().isMan(), facePath, maskPath, new Point[]{eLeft,eRight,mMouth});				
				setResult(RESULT_OK);
				finish();
			}else{
				initmaskImageView();
				setResetCaptureButton();
			}
		}
	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; other result codes fall through untouched.
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
				case CAMERA_REQUEST:
					onResultcall = true;
					break;
				// Completes setup after LoadingActivity if focus came first and the focus handler
				// has not already run it.
				case 500:
					if(!isInit && hasWindowFocus()){
						isInit = true;
						initLayout1();
						initInstance();
					}
					break;
			}
			break;
		}
	}
	
	/**
	 * Tap and scroll actions for the bottom-bar views, chosen by the id of the view the gesture
	 * detector last saw.
	 */
	class BottomBarTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			boolean r = true;
			switch(gestureDetector.getView().getId()){
			case R.id.imageView3:
				// Confirm starts CreateMask only when touch is enabled, no ConvertMove is running,
				// and the button sits within 10 px of the bar centre.
				if (isTouchEnable && !isMove && Math.abs(lConvert.getX()-((lConvertController.getWidth()/2)-(lConvert.getWidth()/2)))<10) {
					new CreateMask().execute();
				}
				break;
			case R.id.imageView4:
				if(isTouchEnable){
					// Calls the base back handling directly, so close leaves the screen even while
					// editing.
					CameraActivity.super.onBackPressed();
				}
				break;
			case R.id.relativeLayout2:
				if(isTouchEnable){					
					if(preview != null)preview.onPausePreview();
					galleryDialog.show();
				}
				break;
			// Marks the source as camera, starts the capture and plays the flash overlay.
			case R.id.imageView2:
				if(isTouchEnable){
					createFlag = 0;
					capture();
					vCaptureEffect.setVisibility(View.VISIBLE);
					captureAlpha();
				}
				break;
			default:
				r = super.onSingleTapUp(e);
				break;
			}
			return r;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			boolean r = true;
			
			switch(gestureDetector.getView().getId()){
			case R.id.relativeLayout6:
				// The first scroll records the finger's offset from the button centre; later
				// scrolls move the button only while it stays fully inside the bar.
				if(!isCapturepan){
					isCapturepan = !isCapturepan?true:false;
					startX = lConvert.getX() + lConvert.getWidth()/2;
					firstX = e2.getX()-startX;
				}else{

					if((e2.getX())-(lConvert.getWidth()/2)-firstX>0&&(e2.getX())-(lConvert.getWidth()/2)-firstX+lConvert.getWidth()<lConvertController.getWidth())
					lConvert.setX(e2.getX()-(lConvert.getWidth()/2)-firstX);
				}
				break;
			default:
				r = false;
				break;
			}			
			return r;
		}	
	}
	
	@SuppressLint("AppCompatCustomView")
	class MaskImageView extends ImageView
	{	
		Point center = new Point();
		public MaskImageView(Context context) {
			super(context);
		}
		
		public void setPoint(int x, int y)
		{
			center.x = x;
			center.y = y;
		}
		
		public Point getPoint()
		{
			return center;
		}
		
		
		
	}
	
	/**
	 * Scripted marker intro: touch is disabled and the markers jump to fixed screen fractions. The
	 * eye features are re-read from those spots, then maskStart1..3 move each marker in turn to
	 * its detected position.
	 */
	private void setMask(){
		isTouchEnable = false;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int windowwidth = metrics.widthPixels;
		int windowheight = metrics.heightPixels;
		
		// Fractions of the display: left eye at (w/5, h/3.5), right eye at (w/1.6, h/3.5), mouth
		// at (w/2.7, h/1.5).
		ivLeftEye.setX(windowwidth/5f);
		ivLeftEye.setY(windowheight/3.5f);
		ivRightEye.setX(windowwidth/1.6f);
		ivRightEye.setY(windowheight/3.5f);
		ivMouth.setX(windowwidth/2.7f);
		ivMouth.setY(windowheight/1.5f);
		
		Point left = new Point( (ivLeftEye.getX() + anchorEyes.x), (ivLeftEye.getY() + anchorEyes.y) );
		eLeft = convertToImagePoint(left);		
		
		Point Right = new Point( (ivRightEye.getX() + anchorEyes.x), (ivRightEye.getY() + anchorEyes.y) );
		eRight = convertToImagePoint(Right);
		maskStart1();
	}

	/**
	 * Each step waits 500 ms, moves one marker over 500 ms, then re-reads its feature. The two eye
	 * steps re-fit the photo before starting the next step.
	 */
	private void maskStart1(){	
		ivLeftEye.animate().setStartDelay(500).x(startLeftX).y(startLeftY).setDuration(500).withEndAction(new Runnable() {
			
			@Override
			public void run() {		
				Point left = new Point( (ivLeftEye.getX() + anchorEyes.x), (ivLeftEye.getY() + anchorEyes.y) );
				eLeft = convertToImagePoint(left);
				setAnimationMask();
				maskStart2();
			}
		});
	}
	
	private void maskStart2(){	
		ivRightEye.animate().setStartDelay(500).x(startRightX).y(startRightY).setDuration(500).withEndAction(new Runnable() {
			
			@Override
			public void run() {	
				Point right = new Point( (ivRightEye.getX() + anchorEyes.x), (ivRightEye.getY() + anchorEyes.y) );
				eRight = convertToImagePoint(right);
				setAnimationMask();
				maskStart3();
			}

			
		});
	}
	
	/**
	 * After the mouth arrives, editing is unlocked, the convert bar slides in, and the edit bubble
	 * shows unless it was already confirmed.
	 */
	private void maskStart3(){
		ivMouth.animate().setStartDelay(500).x(startMouthX).y(startMouthY).setDuration(500).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				Point mouth = new Point( (ivMouth.getX() + anchorMouth.x), (ivMouth.getY() + anchorMouth.y) );
				mMouth = convertToImagePoint(mouth);

				isTouchEnable = true;	
				setTranslateCapture();
                if(!isBubbleInfo1){
					ivBubbleInfo1.setVisibility(View.VISIBLE);
                }else{
					ivBubbleInfo1.setVisibility(View.GONE);
				}
			}

		});
	}
	
	
	
	
}
