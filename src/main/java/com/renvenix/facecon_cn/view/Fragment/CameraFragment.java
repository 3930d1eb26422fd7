/*
 * Builds the camera/edit screen in code: a blur backdrop, an edit layer with a mask image and
 * three draggable markers for the eyes and mouth, a top bar, and a white flash overlay. Marker
 * positions are stored in the mask bitmap's own pixel coordinates and mapped to screen coordinates
 * through baseCenter, baseRotate and baseScale0. Releasing an eye marker stores its new image
 * point and calls setAnimationMask, which refits scale, rotation and offset so the eyes sit on a
 * fixed guide, then animates the mask and markers there. init dereferences ivCameraReverse, which
 * only initView creates, so initView must run first.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.face.FaceDetector;
import com.renvenix.facecon_cn.controller.face.SketchConvertor;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.view.BaseFragment;
import com.renvenix.facecon_cn.view.InfoActivity;
import com.renvenix.facecon_cn.view.camera.GalleryDialog;
import com.renvenix.facecon_cn.view.custom.FloatingImageView;
import com.renvenix.facecon_cn.view.storage.StorageDialog;
import com.sromku.simple.fb.SimpleFacebook;

import org.opencv.core.Point;
import org.opencv.core.Rect;

public class CameraFragment extends BaseFragment  {
	
	public static final int CAMERA_REQUEST = 200;
	
	RelativeLayout root = null;
	ImageView ivCameraReverse = null;
	
	SketchConvertor converter = null;
	FaceDetector detector = null;
	
	
	FloatingImageView	ivLeftEye	= null;
	FloatingImageView	ivRightEye	= null;
	FloatingImageView 	ivMouth		= null;

	FrameLayout editLayout		= null;
	MaskImageView 	maskImageView	= null;
	
	Point anchorMouth	= null;
	Point anchorEyes	= null;
	Point eLeft		= null;
	Point eRight		= null;
	Point mMouth		= null;
	
	/**
	 * Mask source bitmap; its width and height set the origin (its centre) used by both coordinate
	 * conversions.
	 */
	Bitmap baseBitmap	= null;
	float   baseWidth	= 0;				
	float   baseHeight	= 0;		
	Rect	baseFace	= null;
	Point   baseFaceCenter = null;
	/**
	 * Screen position that the bitmap centre maps to; setAnimationMask shifts it to move the mask.
	 */
	Point   baseCenter	= null;
	/**
	 * Uniform screen scale of the mask, multiplied by each refit rather than reset.
	 */
	float	baseScale0	= 0;
	float	baseScale1	= 0;
	/**
	 * Screen rotation of the mask in degrees; each refit subtracts the measured eye-line angle.
	 */
	float	baseRotate	= 0;
	float	baseX		= 0;
	float	baseY		= 0;
	Point	baseTranslate = null;
	
	private ImageView ivBlur = null;
	
	/**
	 * Public flag that other code may read; it is not read or written in this class.
	 */
	public boolean onCroping = false;
	boolean onResultcall = false;
	
	FrameLayout vCaptureEffect = null;
	AlphaAnimation captureEffect = null;
	
	GalleryDialog galleryDialog = null;
	StorageDialog  storageDialog = null;
	
	ImageView btnInfo = null;
	
	/**
	 * Debounce flag for the info button, cleared 2000 ms after each launch.
	 */
	boolean isInfoStart = false;
	
	private int createFlag = 0;
	
	boolean isGenderMove = false;
	float genderMovepadding = 0;
	float genderMoveMPadding = 0;
	int genderMoveNextX = 0;
	boolean isCapturepan = false;
	
	float		startX	= 0;
	float		firstX	= 0;
	
	@Override
	protected int initViewRes() {
		return 0;
	}
	
	@Override
	protected void init() {
		ivCameraReverse.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		detector	= new FaceDetector(getActivity());
		converter	= new SketchConvertor(getActivity());
		
		
		simpleFacebook = SimpleFacebook.getInstance(getActivity());
		
		LogManager.getInstance(getActivity()).sendWithCreateAppViewSet("Camera");
	}
	
	/**
	 * Posts to the UI thread, so callers on a worker thread can hand over the backdrop image.
	 */
	public void setBlurBitmap(final Bitmap b) {
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ivBlur.setImageBitmap(b);
			}
		});
	}
	
	/**
	 * Clears isResumes first, so onResumes runs its body even if the fragment was already marked
	 * resumed.
	 */
	@Override
	public void onWakeup() {
		isWakeUp 	= true;
		isSleep 	= false;
		isResumes	= false;
		
		onResumes();
	}

	/**
	 * Clears isPause first, so onPauses always runs its fade when the fragment goes to sleep.
	 */
	@Override
	public void onSleep() {
		isSleep 	= true;
		isWakeUp 	= false;
		isPause		= false;
		onPauses();
	}

	/**
	 * The isResumes guard keeps the edit layer from being hidden and the fade from restarting on
	 * repeated calls from onResume and onWakeup.
	 */
	@Override
	public void onResumes() {
		if(!isResumes) {
			isPause 	= false;
			isResumes 	= true;
			
			editLayout.setVisibility(View.GONE);
			ivBlur.animate().setDuration(300).alpha(0).withLayer();
		}
	}

	@Override
	public void onPauses() {
		if(!isPause) {
			isPause 	= true;
			isResumes 	= false;
			
			// Fades the blur backdrop in over 300 ms; onResumes fades it back out.
			ivBlur.animate().setDuration(300).alpha(1).withLayer();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onResumes();
	}
	@Override
	public void onPause() {
		super.onPause();
		onPauses();
	}
	
	@Override
	protected View initView() {
		genderMovepadding = FCUtils.getDimen(getActivity(), R.dimen.margin_25dp);
	    genderMoveMPadding = FCUtils.getDimen(getActivity(), R.dimen.margin_4dp);
		
			
		root = new RelativeLayout(getActivity());
		// Weight 1 lets root fill the vertical LinearLayout it is added to below.
		root.setLayoutParams(new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
		
		ivBlur = new ImageView(getActivity());
		ivBlur.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ivBlur.setImageResource(R.drawable.and_edit_bg);
		ivBlur.setScaleType(ScaleType.FIT_XY);
		// Starts invisible; the pause and resume fades drive its alpha between 0 and 1.
		ivBlur.setAlpha(0f);
		
		root.addView(ivBlur);
		
		editLayout = new FrameLayout(getActivity());
		editLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		root.addView(editLayout);
		
		initmaskImageView();

		RelativeLayout top = new RelativeLayout(getActivity());
		top.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, FCUtils.getDimen(getActivity(), R.dimen.scene_top_bar_height)));
		top.setBackgroundResource(R.drawable.and_top_bg);
		
		ivCameraReverse = new ImageView(getActivity());
		ivCameraReverse.setImageDrawable(getResources().getDrawable(R.drawable.and_btn_reverse));
		ButtonDrawable.setupClickImageDrawable(ivCameraReverse);

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(FCUtils.getDimen(getActivity(), R.dimen.margin_51dp), FCUtils.getDimen(getActivity(), R.dimen.margin_28dp));
		rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp3.setMargins(0, 0, FCUtils.getDimen(getActivity(), R.dimen.margin_15dp), 0);

		top.addView(ivCameraReverse, rlp3);

		btnInfo = new ImageView(getActivity());
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(FCUtils.getDimen(getActivity(), R.dimen.margin_27_5dp), FCUtils.getDimen(getActivity(), R.dimen.margin_28dp));
		rlp4.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp4.setMargins(FCUtils.getDimen(getActivity(), R.dimen.margin_15dp), 0, 0, 0);
		
		btnInfo.setImageResource(R.drawable.and_btn_info);
		ButtonDrawable.setupClickImageDrawable(btnInfo);

		btnInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a launch is pending, so rapid taps open only one
				// InfoActivity.
				if(!isInfoStart) {
					isInfoStart = true;
					startActivity(new Intent(getActivity(), InfoActivity.class));
					getActivity().overridePendingTransition(R.anim.push_down_in_no_alpha, R.anim.hold);
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							isInfoStart = false;
						}
					}, 2000);
				}
			}
		});
		top.addView(btnInfo, rlp4);

		root.addView(top);
		
		LinearLayout base = new LinearLayout(getActivity());
		base.setOrientation(LinearLayout.VERTICAL);
		
		base.addView(root);
		
		RelativeLayout effectBase = new RelativeLayout(getActivity());

		// Added to effectBase after base, so it draws over everything as the capture flash.
		vCaptureEffect = new FrameLayout(getActivity());
		vCaptureEffect.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vCaptureEffect.setBackgroundColor(0xFFFFFFFF);
		vCaptureEffect.setVisibility(View.GONE);
		
		effectBase.addView(base);
		effectBase.addView(vCaptureEffect);
		
		return effectBase;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initmaskImageView(){
		// A mask already at index 0 means this is a rebuild. Its bitmap is recycled, and any
		// failure there, such as a drawable that is not a BitmapDrawable, is swallowed so teardown
		// still proceeds.
		if(editLayout.getChildAt(0) == maskImageView) {
			try {
				((BitmapDrawable)maskImageView.getDrawable()).getBitmap().recycle();
			} catch (Exception e) { }
			editLayout.removeAllViews();
			maskImageView = null;
			ivLeftEye	= null;
			ivRightEye	= null;
			ivMouth		= null;
		}
		maskImageView = new MaskImageView(getActivity());
		maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Index 0 keeps the mask beneath the marker views added after it.
		editLayout.addView(maskImageView, 0);
		
		BitmapDrawable e = (BitmapDrawable)getResources().getDrawable(R.drawable.and_focus_eye);
		BitmapDrawable m = (BitmapDrawable)getResources().getDrawable(R.drawable.and_focus_mouth);
		
		// 0.46875 equals 150/320, the same guide eye distance that setAnimationMask passes as 150.
		// Marker sizes follow from it: with width 720 this gives 337.5, an eye marker width of
		// 61*337.5/150 = 137.25 and a mouth marker width of 191.25. Heights keep each drawable's
		// aspect ratio.
		float scaleEtoeWidth = FaceconApplication.width * 0.46875f;// 눈간격의 비율
		float sWidth0 = 61f*scaleEtoeWidth/150f;
		float sHeight0 = (sWidth0/e.getBitmap().getWidth())*e.getBitmap().getHeight();
		float sWidth1 = 85f*scaleEtoeWidth/150f;
		float sHeight1 = (sWidth1/m.getBitmap().getWidth())*m.getBitmap().getHeight();
		
		// Anchors are half the marker size, so subtracting them from a point centres the marker on
		// it.
		anchorEyes 	= new Point(sWidth0/2f, sHeight0/2f);
		anchorMouth = new Point(sWidth1/2f, sHeight1/2f);
		
		ivLeftEye	= new FloatingImageView(getActivity());
		ivLeftEye.setImageDrawable(e);
		ivLeftEye.setVisibility(View.GONE);
		ivLeftEye.setClickable(true);
		ivLeftEye.setFloatingMode(2);
		
		editLayout.addView(ivLeftEye, new FrameLayout.LayoutParams((int)sWidth0, (int)sHeight0));
		
		ivRightEye	= new FloatingImageView(getActivity());
		// Both eye markers share the same drawable instance.
		ivRightEye.setImageDrawable(e);
		ivRightEye.setVisibility(View.GONE);
		ivRightEye.setClickable(true);
		ivRightEye.setFloatingMode(2);
		
		editLayout.addView(ivRightEye, new FrameLayout.LayoutParams((int)sWidth0, (int)sHeight0));
		
		ivMouth	= new FloatingImageView(getActivity());
		ivMouth.setImageDrawable(m);
		ivMouth.setVisibility(View.GONE);
		ivMouth.setClickable(true);
		ivMouth.setFloatingMode(2);
		
		editLayout.addView(ivMouth, new FrameLayout.LayoutParams((int)sWidth1, (int)sHeight1));
		
		ivLeftEye.setOnTouchListener(leftEyeListener);
		ivRightEye.setOnTouchListener(rightEyeListener);
		ivMouth.setOnTouchListener(mouthListener);
	}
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
	
	/**
	 * Maps a bitmap pixel to screen coordinates by moving the bitmap centre to the origin,
	 * rotating by baseRotate, scaling by baseScale0 and offsetting by baseCenter. Rotation and
	 * uniform scaling commute, so their order does not change the result.
	 */
	private Point convertToGlobalPoint(Point imgPoint) {
		// 이동->확대&축소->회전 변환 합성행렬
		Point p = new Point(imgPoint.x, imgPoint.y);
		p.x 	-= baseBitmap.getWidth() * 0.5f;
		p.y 	-= baseBitmap.getHeight() * 0.5f;
		p		= FCUtils.getRotatePoint(new Point(0,0), p, baseRotate);
		p.x 	*= baseScale0;
		p.y 	*= baseScale0;
		p.x 	+= baseCenter.x;
		p.y 	+= baseCenter.y;
		return p;
	}
	
	/**
	 * Reverses convertToGlobalPoint: it removes baseCenter, divides by baseScale0
	 * (width/(width*scale) reduces to 1/scale), rotates by the negated angle and restores the
	 * bitmap-centre offset. baseScale0 must be nonzero.
	 */
	private Point convertToImagePoint(Point globalPoint) {
		// 이동->확대&축소->회전 변환 합성행렬
		Point p = new Point(globalPoint.x, globalPoint.y);
		p.x 	-= baseCenter.x;
		p.y 	-= baseCenter.y;
		p.x 	*= baseBitmap.getWidth()/ (baseBitmap.getWidth()*baseScale0);
		p.y 	*= baseBitmap.getWidth()/ (baseBitmap.getWidth()*baseScale0);
		p		= FCUtils.getRotatePoint(new Point(0,0), p, -baseRotate);
		p.x 	+= baseBitmap.getWidth() * 0.5f;
		p.y 	+= baseBitmap.getHeight() * 0.5f;
		return p;
	}
	
	/**
	 * Returns the factor that makes the eye distance equal the guide length, scaled from a
	 * 320-wide reference. With width 720 and guide 150, f is 337.5, so an eye gap of 225 px gives
	 * 1.5. The two points must differ, because the distance is the divisor.
	 */
	private float getScaleWithL_eyePosition(Point left, Point right, float guidelength) {
		float f = FaceconApplication.width*guidelength/320f;
		
		float distance = (float)Math.sqrt(Math.pow(left.x - right.x, 2) + Math.pow(left.y - right.y, 2));
		return f / distance;
	}
	
	/**
	 * Angle of the left-to-right eye line in degrees via atan2. For example, left (0,0) and right
	 * (100,100) give 45.
	 */
	private float getRotateWithL_eyePosition(Point left, Point right) {
		return (float)(Math.atan2(right.y - left.y, right.x - left.x) / Math.PI * 180);
	}
	
	/**
	 * Needs baseBitmap, baseCenter, eLeft, eRight and mMouth to be set. Scale and rotation are
	 * refit first, and then the eye points are converted again, because their screen positions
	 * depend on the new values. Only after that is the translation applied.
	 */
	public void setAnimationMask() {
		Point gL_eyeCenter = convertToGlobalPoint(eLeft);
		Point gR_eyeCenter = convertToGlobalPoint(eRight);
		
		baseScale0 	*= getScaleWithL_eyePosition(gL_eyeCenter, gR_eyeCenter, 150);
		// Subtracting the measured angle turns the eye line horizontal on screen.
		baseRotate	-= getRotateWithL_eyePosition(gL_eyeCenter, gR_eyeCenter);
		
		gL_eyeCenter = convertToGlobalPoint(eLeft);
		gR_eyeCenter = convertToGlobalPoint(eRight);
		
		Point eyeCenter = new Point(gL_eyeCenter.x + (gR_eyeCenter.x - gL_eyeCenter.x)*0.5,
									gL_eyeCenter.y + (gR_eyeCenter.y - gL_eyeCenter.y)*0.5);
		
		// Target eye midpoint: horizontally centred and 30% down the content height.
		Point guideCenter = new Point(FaceconApplication.width*0.5f, FaceconApplication.contentHeight0*0.3f);
		baseCenter.x += guideCenter.x - eyeCenter.x;
		baseCenter.y += guideCenter.y - eyeCenter.y;
		
		
		final float scale 	= baseScale0;
		final float rotate 	= baseRotate;
		// View x and y are top-left coordinates, while scaling and rotation use the view centre as
		// pivot by default, so half the view size is subtracted to centre the mask on baseCenter.
		final float x		= (float)(baseCenter.x - maskImageView.getWidth()/2);
		final float y		= (float)(baseCenter.y - maskImageView.getHeight()/2);
		
		maskImageView.animate().scaleX(scale).scaleY(scale).rotation(rotate).x(x).y(y).setDuration(300).withLayer();
				
		
		// These use the final transform, so the markers land where the animated mask's features
		// will end up.
		Point pLeftView = convertToGlobalPoint(eLeft);
		Point pRightView = convertToGlobalPoint(eRight);
		Point pMouthView = convertToGlobalPoint(mMouth);

		ivLeftEye.setVisibility(View.VISIBLE);
		ivRightEye.setVisibility(View.VISIBLE);
		ivMouth.setVisibility(View.VISIBLE);
		
		ivLeftEye.animate().x((int)pLeftView.x - (int)anchorEyes.x).y((int)pLeftView.y - (int)anchorEyes.y).setDuration(300).withLayer();
		ivRightEye.animate().x((int)pRightView.x - (int)anchorEyes.x).y((int)pRightView.y - (int)anchorEyes.y).setDuration(300).withLayer();
		ivMouth.animate().x((int)pMouthView.x - (int)anchorMouth.x).y((int)pMouthView.y - (int)anchorMouth.y).setDuration(300).withLayer();
	}
	
	/**
	 * Only fades the overlay out and hides it when done, so the caller must make it visible first
	 * for the flash to show.
	 */
	private void captureAlpha() {
		vCaptureEffect.setAlpha(1f);
		vCaptureEffect.animate().setDuration(300).alpha(0).withEndAction(new Runnable() {
			@Override
			public void run() {
				vCaptureEffect.setVisibility(View.GONE);
			}
		});
	}
	
	OnTouchListener leftEyeListener = new OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Forwards the event so the marker's own handling (dragging) still runs. Returning
			// false does not consume the touch.
			v.onTouchEvent(event);
			if(event.getAction()==MotionEvent.ACTION_UP) {
				// Adding the anchor turns the marker's top-left into its centre, which is the
				// point stored as the eye position.
				Point left = new Point(ivLeftEye.getX() + anchorEyes.x, ivLeftEye.getY() + anchorEyes.y);
				eLeft = convertToImagePoint(left);
				setAnimationMask();
			}
			return false;
		}
	};
	@SuppressLint("ClickableViewAccessibility")
	OnTouchListener rightEyeListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.onTouchEvent(event);
			if(event.getAction()==MotionEvent.ACTION_UP) {
				Point right = new Point(ivRightEye.getX() + anchorEyes.x, ivRightEye.getY() + anchorEyes.y);
				eRight = convertToImagePoint(right);
				setAnimationMask();
			}
			return false;
		}
	};
	@SuppressLint("ClickableViewAccessibility")
	OnTouchListener mouthListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.onTouchEvent(event);
			// The mouth position is only recorded. It does not trigger a refit, because only the
			// eyes drive scale, rotation and offset.
			if(event.getAction()==MotionEvent.ACTION_UP) {
				Point mouth = new Point(ivMouth.getX()+anchorMouth.x, ivMouth.getY()+anchorMouth.y);
				mMouth = convertToImagePoint(mouth);
			}
			return false;
		}
	};
	
}
