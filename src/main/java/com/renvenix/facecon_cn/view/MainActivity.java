/*
 * Stacks a camera preview, three full-screen frames holding the camera, edit and contents
 * fragments, and two draggable bars in one FrameLayout, and slides them vertically as pages.
 * Dragging a bar pauses every fragment and pulls the neighbouring frames along. Releasing it snaps
 * the frames to fixed offsets, chosen by comparing the bar's Y with half the screen height. When a
 * snap lands, positioningType records the visible page and setActionLifCycle wakes that page's
 * fragment while the others sleep. onResume and onPause forward only to the current page's
 * fragment.
 */
package com.renvenix.facecon_cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.view.Fragment.Bar0Fragment;
import com.renvenix.facecon_cn.view.Fragment.Bar1Fragment;
import com.renvenix.facecon_cn.view.Fragment.BarState;
import com.renvenix.facecon_cn.view.Fragment.CameraFragment;
import com.renvenix.facecon_cn.view.Fragment.CameraPreview2;
import com.renvenix.facecon_cn.view.Fragment.ContentsFragment;
import com.renvenix.facecon_cn.view.Fragment.EditFragment;
import com.renvenix.facecon_cn.view.Fragment.GalleryBubbleView;
import com.renvenix.facecon_cn.view.Fragment.ShopBubbleView;
import com.renvenix.facecon_cn.view.custom.FloatingLayout2;

public class MainActivity extends BaseActivity implements CameraPreview2.PreviewCallbackListener 
														,Bar0Fragment.Bar0ActionListener 
														,Bar1Fragment.Bar1ActionListener
														,GalleryBubbleView.GalleryCloseAction{
	
	enum FrameType { BAR, MAIN }

	/**
	 * Fixed view IDs let the transactions in onCreate target each container; the content IDs
	 * follow the base, giving 10101021 for camera, 10101022 for contents and 10101023 for edit.
	 */
	public static final int bar0ID = 10101010;
	public static final int bar1ID = 10101011;
	
	public static final int contentBaseID = 10101020;
	public static final int cCameraID 	  = contentBaseID +1;
	public static final int cContentID 	  = contentBaseID +2;
	public static final int cEditID 	  = contentBaseID +3;
	
	FrameLayout frameMain = null;
	FrameLayout flBar0 = null;  
	FrameLayout flBar1 = null;	 
	
	Bar0Fragment bar0Fragment = null;  
	Bar1Fragment bar1Fragment = null;  
	CameraFragment cameraFragment = null;
	ContentsFragment  contentsFragment = null;
	EditFragment  editFragment = null;
	
	FrameLayout flCamera = null;
	FrameLayout flContents = null;
	FrameLayout flEdit = null;
	CameraPreview2 cameraPreview = null;
	
	GalleryBubbleView galleryBubbleView = null;
	ShopBubbleView shopBubbleView = null;
	
	/**
	 * Starts as CAMERA, so onCreate lays out the camera page; the bars change it only from
	 * animation callbacks after a snap.
	 */
	PositioningType positioningType = PositioningType.CAMERA;
	
	enum PositioningType { CAMERA, CONTENT, EDIT }
	
	/**
	 * Set by the first back press on the camera page and cleared by a runnable 2000 ms later; a
	 * second press while it is set exits.
	 */
	boolean isfinish = false;
	
	
	@Override protected void onResume() {
		super.onResume();
		switch (positioningType) {
		case CAMERA:
			// The camera resumes only while the gallery bubble is closed, because setActionGallery
			// pauses the preview for the bubble and setGalleryClose restarts it.
			if(!galleryBubbleView.isShowing()){
				cameraPreview.onResumeCamera();
				cameraFragment.onResumes();
			}
			break;

		case CONTENT:
			contentsFragment.onResumes();
			break;
		case EDIT:
			editFragment.onResumes();
			break;
		}
	}
	@Override protected void onPause() {
		super.onPause(); 
		
		switch (positioningType) {
		case CAMERA:
			cameraFragment.onPauses();
			cameraPreview.onPausePreview(); 
			break;
		case CONTENT:
			contentsFragment.onPauses();
			break;
		case EDIT:
			editFragment.onPauses();
			break;
		} 
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_main);
		
		frameMain = (FrameLayout)findViewById(R.id.frame_main);
		
		// Children are added in stacking order, so later views draw on top: preview, camera, edit,
		// contents, both bars, then the two bubbles; contents therefore covers edit where they
		// overlap.
		cameraPreview = new CameraPreview2(this);
		cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		frameMain.addView(cameraPreview);
		
		flCamera = makeFrame(FrameType.MAIN);
		flCamera.setId(cCameraID);
		frameMain.addView(flCamera);
		getFragmentManager().beginTransaction().add(flCamera.getId(), cameraFragment = new CameraFragment()).commitAllowingStateLoss();
		
		flEdit  = makeFrame(FrameType.MAIN);
		flEdit.setId(cEditID);
		flEdit.setBackgroundColor(Color.WHITE);
		frameMain.addView(flEdit);
		getFragmentManager().beginTransaction().add(flEdit.getId(),  editFragment = new EditFragment()).commitAllowingStateLoss();
		
		flContents  = makeFrame(FrameType.MAIN);
		flContents.setId(cContentID);
		flContents.setBackgroundColor(Color.WHITE);
		frameMain.addView(flContents);
		getFragmentManager().beginTransaction().add(flContents.getId(),  contentsFragment = new ContentsFragment()).commitAllowingStateLoss();
		
		flBar0 = new Bar0Layout(this);
		flBar0.setId(bar0ID);
		frameMain.addView(flBar0);
		getFragmentManager().beginTransaction().add(flBar0.getId(), bar0Fragment = new Bar0Fragment()).commitAllowingStateLoss();
		
		flBar1 = new Bar1Layout(this);
		flBar1.setId(bar1ID);
		frameMain.addView(flBar1);
		getFragmentManager().beginTransaction().add(flBar1.getId(), bar1Fragment = new Bar1Fragment()).commitAllowingStateLoss();
		
		galleryBubbleView = new GalleryBubbleView(this);
		frameMain.addView(galleryBubbleView);
		
		// The shop bubble takes the contents fragment at construction, so contentsFragment must
		// already be assigned by the transaction above.
		shopBubbleView = new ShopBubbleView(this, contentsFragment);
		frameMain.addView(shopBubbleView);
		
		// Camera layout: the camera frame fills the screen while bar0 and contents start one
		// contentHeight0 down, e.g. both at 800 when contentHeight0 is 800; the else branch shows
		// contents at the top and lifts the camera one screen height above.
		if(positioningType == PositioningType.CAMERA){
			flBar0.	   setY(FaceconApplication.contentHeight0);
			flCamera.  setY(0);
			flContents.setY(flBar0.getY()); 
		}
		else {
			flBar0.	   setY(0);
			flCamera.  setY(-FaceconApplication.height);
			flContents.setY(0);
		}
		
		setActionLifCycle();
		
		// Edit starts one screen height down, off screen; bar1 sits one contentHeight0 below bar0,
		// e.g. 800 + 800 = 1600 in the camera layout.
		flEdit.setY(FaceconApplication.height);
		flBar1.setY(flBar0.getY() + FaceconApplication.contentHeight0);
	}
	
	/**
	 * Sizes a frame to the screen width and height held by FaceconApplication; only MAIN is
	 * handled, so any other type returns null.
	 */
	private FrameLayout makeFrame(FrameType type){
		FrameLayout frame = null;
		
		switch (type) {
		case MAIN :
			frame = new FrameLayout(this);
			frame.setLayoutParams(new FrameLayout.LayoutParams((int)FaceconApplication.width, (int)FaceconApplication.height));
			break;
		}
		return frame;
	}
	
	/**
	 * Drag handle between the camera page above and the contents page below; X movement is
	 * disabled, so it slides only vertically.
	 */
	class Bar0Layout extends FloatingLayout2{
		
		public Bar0Layout(Context context) {
			super(context);
			setMoveX(false);
			setFloatingMode(2);
			setLayoutParams(new FrameLayout.LayoutParams((int)FaceconApplication.width, (int)FaceconApplication.barHeight));
		}
		
		@SuppressLint("ClickableViewAccessibility") 
		@Override public boolean onTouchEvent(MotionEvent event) {
			// The drag reaches FloatingLayout2 only while the bar lies between 0 and
			// contentHeight0 inclusive; outside that range the event is still consumed by the
			// return below.
			if(getY() >= 0 && getY() <= FaceconApplication.contentHeight0) super.onTouchEvent(event);
			
			if( event.getAction() == MotionEvent.ACTION_UP 
					|| event.getAction() == MotionEvent.ACTION_CANCEL ){
				
				// A release below mid-screen returns to the camera page, otherwise contents is
				// shown; e.g. with a height of 1920, Y 1000 exceeds 960, so camera goes to 0,
				// contents and bar0 to contentHeight0 and bar1 to twice that.
				if( getY() > FaceconApplication.height * 0.5f ){
					// positioningType changes only in the end action, so the lifecycle switch
					// waits until the camera frame has settled.
					flCamera.animate().y(0).setDuration(300).withEndAction(new Runnable() {
						@Override public void run() {
							positioningType = PositioningType.CAMERA;
							setActionLifCycle();
						} });
					flContents.animate().y(FaceconApplication.contentHeight0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {} });
					flBar1.animate().y(FaceconApplication.contentHeight0 * 2).setDuration(300);
					
					animate().y(FaceconApplication.contentHeight0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar0Fragment.setAnimateBar(BarState.FLAG_CAMERA);
						} });
				}
				else {
					flContents.animate().y(0).setDuration(300).withEndAction(new Runnable() {
						@Override public void run() { } });
					
					// No duration is set here, so this runs at the animator default, and its end
					// action switches to CONTENT.
					flCamera.animate()
					.y(-FaceconApplication.height)
					.withEndAction(new Runnable() {
						@Override public void run() {
							positioningType = PositioningType.CONTENT;
							setActionLifCycle();
						} });

					flBar1.animate().y(FaceconApplication.contentHeight0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar1Fragment.setAnimateBar(BarState.FLAG_CONTENT);
						} });
					
					animate().y(0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar0Fragment.setAnimateBar(BarState.FLAG_CONTENT);
						} });
				}
			}
			return true;
		}
		/**
		 * Each scroll pauses every fragment and the preview. It then keeps the same offsets as the
		 * snapped layouts: contents at the bar's top, camera one contentHeight0 above and bar1 one
		 * contentHeight0 below.
		 */
		@Override public void onScroll() {
			cameraFragment.onPauses();
			cameraPreview.onPausePreview(); 
			contentsFragment.onPauses();
			editFragment.onPauses();
			
			flContents.setY(getY());
			flCamera  .setY(getY() - FaceconApplication.contentHeight0);
			flBar1    .setY(getY() + FaceconApplication.contentHeight0);
		}
	};
	
	/**
	 * Drag handle between the contents page and the edit page below it, set up the same way as
	 * Bar0Layout.
	 */
	class Bar1Layout extends FloatingLayout2{
		
		public Bar1Layout(Context context) {
			super(context);
			setMoveX(false);
			setFloatingMode(2);
			setLayoutParams(new FrameLayout.LayoutParams((int)FaceconApplication.width, (int)FaceconApplication.barHeight));
		}
		
		@SuppressLint("ClickableViewAccessibility") 
		@Override public boolean onTouchEvent(MotionEvent event) {
			if(getY() >= 0 && getY() <= FaceconApplication.contentHeight0) super.onTouchEvent(event);
			
			if( event.getAction() == MotionEvent.ACTION_UP 
					|| event.getAction() == MotionEvent.ACTION_CANCEL ){
				
				// A release below mid-screen returns to contents: edit moves to contentHeight0,
				// contents and bar0 move to 0, and CONTENT is set when the contents animation
				// ends.
				if( getY() > FaceconApplication.height * 0.5f ){
					flEdit.animate().y(FaceconApplication.contentHeight0).setDuration(300);
					
					flContents.animate().y(0).setDuration(300).withEndAction(new Runnable() {
						@Override public void run() { 
							positioningType = PositioningType.CONTENT;
							setActionLifCycle();
						} 
					});
					
					flBar0.animate().y(0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar0Fragment.setAnimateBar(BarState.FLAG_CONTENT);
						} });
					
					animate().y(FaceconApplication.contentHeight0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar1Fragment.setAnimateBar(BarState.FLAG_CONTENT);
						} });
					
				}
				else {					// 0 으로 
					animate().y(0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							bar1Fragment.setAnimateBar(BarState.FLAG_EDIT);
						} });
					
					flContents.animate().y(-FaceconApplication.height).setDuration(300);
					
					// Unlike the other snaps, EDIT is set in the start action, so the lifecycle
					// switch happens as the edit frame starts moving.
					flEdit.animate().y(0).setDuration(300).withStartAction(new Runnable() {
						@Override public void run() {
							positioningType = PositioningType.EDIT;
							setActionLifCycle();
						} });;
				}
			}
			return true;
		}
		@Override public void onScroll() {
			contentsFragment.onPauses();
			cameraFragment.onPauses();
			cameraPreview.onPausePreview(); 
			contentsFragment.onPauses();
			editFragment.onPauses();
			
			flBar0 	  .setY(getY() - FaceconApplication.contentHeight0);
			// Contents is placed so that its bottom lies margin_95_5dp below this bar's top: bar Y
			// minus the screen height plus the margin, with the frame one screen high.
			flContents.setY(flBar1.getY() - FaceconApplication.height + FCUtils.getDimen(getBaseContext(), R.dimen.margin_95_5dp));
			flEdit    .setY(flBar1.getY());
		}
	};
	
	/**
	 * The target page's fragment is woken if asleep, or else resumed if paused, and the other two
	 * are put to sleep; only CAMERA restarts the preview.
	 */
	public void setActionLifCycle(){
		switch (positioningType) {
		case CAMERA:
			if(cameraFragment.isSleep) cameraFragment.onWakeup();
			else if(cameraFragment.isPause) cameraFragment.onResumes();
			cameraPreview.onResumeCamera();
			contentsFragment.onSleep();
			editFragment.onSleep();
			
			break;
		case CONTENT :
			if(contentsFragment.isSleep) contentsFragment.onWakeup();
			else if(contentsFragment.isPause) contentsFragment.onResumes();
			
			editFragment.onSleep();
			cameraFragment.onSleep();
			break;
		case EDIT : 
			if(editFragment.isSleep) editFragment.onWakeup();
			else if(editFragment.isPause) editFragment.onResumes();
			
			cameraFragment.onSleep(); 
			contentsFragment.onSleep(); 
			break;
		}
	}
	
	/**
	 * Only the camera page reacts: an open gallery bubble closes first, otherwise a second press
	 * within 2000 ms of the toast reaches the default back handling; on contents and edit the
	 * press does nothing.
	 */
	public void onBackPressed() {
		switch (positioningType) {
		case CAMERA:
			if(galleryBubbleView.isShowing()) galleryBubbleView.BubbleViewClose();
			else {
				if(!isfinish){
					isfinish = true;
					toast(getString(R.string.toast_exit_facecon));
					new Handler().postDelayed(new Runnable() {
						@Override public void run() { isfinish = false; }
					}, 2000);
				} else super.onBackPressed();
			}
			break;
		}
		
	}
	
	/**
	 * Each preview bitmap goes to the camera fragment as its blur source.
	 */
	@Override public void previewCallback(Bitmap b) { cameraFragment.setBlurBitmap(b); }
	@Override public void setActionNext() { }
	@Override public void setActionGallery() { 
		cameraPreview.onPausePreview();
		galleryBubbleView.BubbleViewOpen();
	}
	@Override public void setGalleryClose() {
		cameraPreview.onResumeCamera();
	}
	@Override public void setActionShot() { }
	@Override public void setActionConvert() { }
	@Override public void setActionShop(int flag) {
		shopBubbleView
		.setFlag(flag)
		.BubbleViewOpen();
		
	}
	@Override public void setActionShop(String id) { }
	@Override public void setActionPrev() { }
	@Override public void setActionStorage() { }
}
