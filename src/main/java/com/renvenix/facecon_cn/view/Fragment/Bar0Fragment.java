/*
 * Controls a two-bar strip: a camera bar and a content bar that slide vertically against each
 * other. It also handles touches on the gallery and shop buttons. Both touch listeners feed events
 * into one shared CustomGestureDetector, whose CameraTouch callback turns a single tap into a call
 * on the host activity's Bar0ActionListener, chosen by view id. init() must run first, because it
 * creates the detector, looks up the views and binds the listener, and the touch handlers and
 * setAnimateBar rely on those fields. Each onResume refreshes the gallery thumbnail on a worker
 * thread.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.view.BaseFragment;
import com.renvenix.facecon_cn.view.custom.CustomGestureDetector;

public class Bar0Fragment extends BaseFragment {

	RelativeLayout vCamera = null;
	RelativeLayout vContent = null;
	RelativeLayout lGallery = null;
	ImageView ivGallery = null;
	ImageView ivGalleryDim = null;
	ImageView ivShop = null;
	
	CustomGestureDetector gestureDetector = null;
	/**
	 * Starts at FLAG_CAMERA, so an initial setAnimateBar(FLAG_CAMERA) call does nothing.
	 */
	BarState barState = BarState.FLAG_CAMERA;
	Bar0ActionListener actionListener = null;
	
	public BarState getBarState(){
		return barState;
	}
	
	public interface Bar0ActionListener{
		void setActionGallery();
		void setActionStorage();
		void setActionShop(int pos);
		void setActionShop(String url);
	 	void setActionConvert();
	 	void setActionPrev();
	 	void setActionShot();
	}
	
	/**
	 * Forwards every event to the shared detector first, then sets the pressed state by hand;
	 * returning true consumes the gesture so that MOVE and UP events keep arriving.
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
			case MotionEvent.ACTION_MOVE:
				// Drops the pressed look once the pointer's raw screen position leaves the view's
				// visible rectangle, while the detector keeps receiving the rest of the gesture.
				Rect r = new Rect();
				v.getGlobalVisibleRect(r);
				if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
					v.setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				v.setPressed(false);
				break;
			}
			return true;
		}

	};
	
	/**
	 * Same pressed-state handling as galleryTouch, applied to the shop image.
	 */
	View.OnTouchListener shopTouch = new View.OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			gestureDetector.onTouchWithEvent(v, event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				break;
			case MotionEvent.ACTION_MOVE:
				Rect r = new Rect();
				v.getGlobalVisibleRect(r);
				if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
					v.setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				v.setPressed(false);
				break;
			}
			
			return true;
		}
	};
	
	/**
	 * Single-tap dispatch shared by both touch listeners; ids not listed here fall through to the
	 * default listener result.
	 */
	class CameraTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			switch (gestureDetector.getView().getId()) {
			case R.id.imageView4:
				// 카메라
				break;
			case R.id.imageView3:
				// 교환
				break;
			case R.id.relativeLayout2:
				actionListener.setActionGallery();
				break;
			case R.id.ImageView01:
				actionListener.setActionShop(0);
				break;
			default:
				return super.onSingleTapUp(e);
			}
			return true;
		}
	}

	@Override
	protected int initViewRes() {
		L.d("두번 찍힘?");
		return R.layout.fragment_bar_0;
	}

	@Override
	protected View initView() {
		return null;
	}

	@Override
	protected void init() {
		
		gestureDetector = new CustomGestureDetector(getActivity(), new CameraTouch());
		vCamera = (RelativeLayout)findViewById(R.id.relativeLayout1);
		vContent = (RelativeLayout)findViewById(R.id.relativeLayout7);
		
		// The host activity must implement Bar0ActionListener, otherwise this cast throws
		// ClassCastException.
		actionListener = (Bar0ActionListener)getActivity();
		
		lGallery = (RelativeLayout)vCamera.findViewById(R.id.relativeLayout2);
		ivGallery = (ImageView)vCamera.findViewById(R.id.imageView1);
		ivGalleryDim = (ImageView)vCamera.findViewById(R.id.imageView8);
		
		lGallery.setOnTouchListener(galleryTouch);
		
		ivShop = (ImageView)vContent.findViewById(R.id.ImageView01);
		ivShop.setOnTouchListener(shopTouch);
		
	}
	
	
	
	@Override
	public void onSleep() {}
	
	@Override
	public void onWakeup() {}
	
	@Override
	public void onResumes() {}
	
	@Override
	public void onPauses() {}

	
	@Override
	public void onResume() {
		super.onResume();
		initGalleryImage();
	}
	
	// Shows the newest non-gif image from the gallery as the gallery button thumbnail
	private void initGalleryImage(){
		// Skipped when init() has not yet bound the thumbnail view.
		if (ivGallery != null) {
			new Thread(new Runnable() {
				public void run() {

					Cursor imageCursor = null;
					try {

						Uri imgUrl = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						final String val = MediaStore.Images.Media.DATA;
						String[] proj = { MediaStore.Images.ImageColumns.DATA,
								MediaStore.Images.ImageColumns.SIZE };
						// Asks only for the path and size columns, sorted newest first by
						// DATE_ADDED, and runs on a background thread so the UI thread is not
						// blocked.
						imageCursor = getActivity()
								.getContentResolver()
								.query(imgUrl, proj,
										null,
										null,
										MediaStore.Images.ImageColumns.DATE_ADDED
												+ " desc");

						// With no images it returns early; the finally block still closes a
						// non-null cursor.
						if (imageCursor == null || imageCursor.getCount() == 0) {
							return;
						}

						int imageData = imageCursor.getColumnIndex(val);

						while (imageCursor.moveToNext()) {
							final String path = imageCursor.getString(imageData);

							// Skips gif entries; because rows come newest first, the first path
							// that is not a gif is the most recent still image.
							if (path.endsWith("gif")) {
								continue;
							}

							// The image load is posted to the UI thread because ivGallery is a
							// view; the break that follows stops after one thumbnail.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								    ImageLoader.getInstance().displayImage("file://" + path, ivGallery);
								}
							});
							
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (imageCursor != null) {
							imageCursor.close();
						}
					}
				}
			}).start();
		}
	}
	
	public void setAnimateBar( BarState state ){
		// A call with the current state does nothing. Example: switching to FLAG_CONTENT moves the
		// camera bar up to -barHeight and the content bar to 0 over 300 ms, so the content bar
		// takes the camera bar's slot.
		if (barState != state){
			barState = state;
			switch (state) {
			case FLAG_CAMERA:
				vCamera.animate().y( 0 ).setDuration( 300 ).withLayer();
				vContent.animate().y( FaceconApplication.barHeight ).setDuration( 300 ).withLayer();
				break;
			
			case FLAG_CONTENT:
				vCamera.animate().y( -FaceconApplication.barHeight ).setDuration( 300 ).withLayer();
				vContent.animate().y( 0 ).setDuration( 300 ).withLayer();
				break;
			}
		}
	}

}
