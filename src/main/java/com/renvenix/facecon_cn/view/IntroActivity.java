/*
 * Shows a five-page intro pager: three still images, a page that plays a packaged video on a
 * SurfaceView, and a final page with three tappable tip images that open web video pages plus a
 * start button. The Adapter builds each page once and keeps it in vList by position, so the
 * page-change listener and onDestroy can reach the video page at index 3 to start, stop or release
 * its MediaPlayer. Both start buttons hand control to the application's initializer through
 * setInitializeProc. Layout sizes are given in design pixels and multiplied by imageScale, which
 * onCreate computes.
 */
package com.renvenix.facecon_cn.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.PlaybarMonitor;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.view.custom.CustomViewPager;

public class IntroActivity extends BaseActivity {
	
	FaceconApplication app = null;
	CustomViewPager viewPager = null;
	/**
	 * Indicator dots indexed by page position; onPageSelected indexes this array directly, so
	 * positions must stay below its length of five.
	 */
	ImageView[] ivIndicator = new ImageView[5];
	View vIndicator = null;
	/**
	 * Built page views keyed by pager position; entries are never removed, so each page is created
	 * once and reused whenever the pager asks for it again.
	 */
	SparseArray<View> vList = new SparseArray<>();
	int pageCount = 5;
	/**
	 * Only ever set here to true, when the video page is built while app.isStart() is true.
	 */
	boolean isPreviewComplete = false;
	/**
	 * Maps sizes given for a 720x1280 design onto this screen; the page constructors read it when
	 * the pager first builds them.
	 */
	float imageScale = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		app = (FaceconApplication)getApplication();
		viewPager = (CustomViewPager)findViewById(R.id.viewPager1);
		viewPager.setScrollDurationFactor(1.5);
		vIndicator = findViewById(R.id.linearLayout1);
		ivIndicator[0] = (ImageView)findViewById(R.id.ImageView03);
		ivIndicator[1] = (ImageView)findViewById(R.id.ImageView02);
		ivIndicator[2] = (ImageView)findViewById(R.id.ImageView01);
		ivIndicator[3] = (ImageView)findViewById(R.id.imageView1);
		ivIndicator[4] = (ImageView)findViewById(R.id.ImageView04);
		// The fifth dot shows only while the pager has five pages.
		ivIndicator[4].setVisibility(pageCount == 5?View.VISIBLE:View.GONE);
		viewPager.setAdapter(new Adapter());
		viewPager.setOnPageChangeListener(onPageChangeListener);
		LogManager.getInstance(this).sendWithCreateAppViewSet("Intro");
		// The smaller ratio keeps the layout inside both axes; e.g. a 1080x1920 screen gives
		// min(1.5, 1.5) = 1.5, and a 720x1440 screen gives min(1.0, 1.125) = 1.0.
		imageScale = Math.min(FaceconApplication.width/720f, FaceconApplication.height/1280f);
		
		getApp().initInitializer(this);
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			// Page 2 uses a different pair of indicator drawables from the other pages; in both
			// branches every dot is reset before the selected one is marked.
			if(position == 2){
				for(ImageView iv: ivIndicator){
					iv.setImageResource(R.drawable.and_indicator_normal);
				}
				ivIndicator[position].setImageResource(R.drawable.and_indicator_select);
			}else{
				for(ImageView iv: ivIndicator){
					iv.setImageResource(R.drawable.and_intro_indicator_normal);
				}
				ivIndicator[position].setImageResource(R.drawable.and_intro_indicator_select);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// page 3 holds the video; pause it while dragging, resume when settled on it
			switch (state) {
			case 1:
			case 2:
				if(vList.get(3) != null){
					((VideoInteractionView)vList.get(3)).stop();
				}
				break;
			case 0:
				if(viewPager.getCurrentItem() == 3 && vList.get(3) != null){
					((VideoInteractionView)vList.get(3)).start();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(vList.get(3) != null){
			((VideoInteractionView)vList.get(3)).destroy();
		}
	}
	
	/**
	 * Serves the five pages through getView, which builds a page on its first request and returns
	 * the instance kept in vList after that.
	 */
	class Adapter extends  PagerAdapter{

		int[] ress = new int[]{R.drawable.and_01_intro_all_01, R.drawable.and_01_intro_all_02, R.drawable.and_01_intro_all_03};
		
		@Override
		public int getCount() {
			return pageCount;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getView(position);
			((ViewPager)container).addView(v);
			// The page View itself is the key object, which is why isViewFromObject compares by
			// identity.
			return v;
		}
		
		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		private View getView(int position){
			View view = null;
			if(vList.get(position) != null){
				view = vList.get(position);
			}else{
				switch (position) {
				case 0:
				case 1:
				case 2:{
					ImageView v = new ImageView(IntroActivity.this);
					v.setImageResource(ress[position]);
					v.setScaleType(ScaleType.FIT_CENTER);
					vList.put(position, v);
					view = v;
				}
					break;
				case 3:
					vList.put(position, new VideoInteractionView(IntroActivity.this));
					view = vList.get(position);
					break;
				case 4:
					vList.put(position, new LastInteractionView(IntroActivity.this));
					view = vList.get(position);
					break;
				// Positions outside 0 to 4 yield null; getCount keeps the pager within range while
				// pageCount is 5.
				default:
					break;
				}
			}
			return view;
		}
		
	}
	
	/**
	 * Final page: a character image at the bottom, a column of three tappable tip images and a
	 * start button, all sized from design pixels times imageScale.
	 */
	class LastInteractionView extends RelativeLayout{
		ImageView ivBackground0 = null;
		ImageView btnStart = null;
		public LastInteractionView(Context context) {
			super(context);
			
			// E.g. at imageScale 1.5 the character image is 588 by 322 pixels, since 215 * 1.5 =
			// 322.5 is truncated.
			RelativeLayout.LayoutParams charParams = new RelativeLayout.LayoutParams((int)(392 * imageScale), (int)(215 * imageScale));
			charParams.addRule(ALIGN_PARENT_BOTTOM);
			charParams.addRule(CENTER_HORIZONTAL);
			ImageView ivChar = new ImageView(context);
			ivChar.setLayoutParams(charParams);
			ivChar.setImageResource(R.drawable.and_01_intro_all_05_img);
			addView(ivChar);
			
			LinearLayout tipLayout = new LinearLayout(context);
			tipLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tipLayout.setLayoutParams(tipLayoutParams);
			tipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// The margin goes on the params object already attached to tipLayout, so it still
			// takes effect at layout.
			tipLayoutParams.setMargins(0, (int)(156 * imageScale), 0, 0);
			
			int[] res = new int[] {R.drawable.and_01_intro_all_05_tip_01, R.drawable.and_01_intro_all_05_tip_02, R.drawable.and_01_intro_all_05_tip_03};
			for (int i = 0;i < 3; i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams tipItemParams = new LinearLayout.LayoutParams((int)(453 * imageScale), (int)(219 * imageScale));
				iv.setImageResource(res[i]);
				tipItemParams.setMargins(0, 0, 0, (int)(30 * imageScale));
				iv.setLayoutParams(tipItemParams);
				ButtonDrawable.setupClickImageDrawable(iv);
				// The loop index is stored as the tag and read back on click to choose which page
				// setMoveYoutube opens.
				iv.setTag(i);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int flag = (int)v.getTag();
						setMoveYoutube(flag);
					}
				});
				tipLayout.addView(iv);
			}
			
			addView(tipLayout);
			
			int btnSize = (int)(152 * imageScale);
			btnStart = new ImageView(context);
			btnStart.setImageResource(R.drawable.btn_start);
			LayoutParams btnParams = new LayoutParams(btnSize, btnSize);
			btnParams.setMargins(0, (int)(907 * imageScale), 0, 0);
			btnParams.addRule(CENTER_HORIZONTAL);
			btnStart.setLayoutParams(btnParams);
			ButtonDrawable.setupClickImageDrawable(btnStart);
			btnStart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getApp().getInitializer().setInitializeProc();
				}
			});
			addView(btnStart);
		}
		
		/**
		 * Maps a tip index to a fixed web page address and opens it with an ACTION_VIEW intent,
		 * leaving the choice of app to the system; the tips supply only indexes 0 to 2.
		 */
		private void setMoveYoutube(int flag){
			String strYoukuUrl = null;
			switch(flag){
			case 0:{
				strYoukuUrl = "http://v.youku.com/v_show/id_XODIzNDk3MTUy.html";
			}break;
			case 1:{
				strYoukuUrl = "http://v.youku.com/v_show/id_XODIzNDk2Njk2.html";
			}break;
			case 2:{
				strYoukuUrl = "http://v.youku.com/v_show/id_XODIzNDk1Njc2.html";
			}break;
			case 3:{
				strYoukuUrl = "http://v.youku.com/v_show/id_XODIzNDk3NDk2.html";
			}break;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(strYoukuUrl));
			startActivity(intent);
		}
	}
	
	/**
	 * Video page: a thumbnail covers a hidden SurfaceView, and tapping it calls start, which shows
	 * the surface and plays the raw video resource through one MediaPlayer reused across plays.
	 * The activity's page-state listener calls start and stop, and onDestroy calls destroy.
	 */
	class VideoInteractionView extends RelativeLayout implements SurfaceHolder.Callback {

		ImageView ivBackground0 = null;
		ImageView ivThumb0 = null;
		boolean isComplete = false;
		SurfaceView surf = null;
		MediaPlayer player = null;
		AssetFileDescriptor fd = null;
		ImageView btnStart = null;
		PlaybarMonitor monitor = null;
		boolean isNext = false;
		/**
		 * True only from onPrepared until stop or completion; it keeps start from preparing twice
		 * and tells stop which path to take.
		 */
		boolean isPlaying = false;
		
		private OnClickListener videoStartListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
			
		}; 
		
		private OnClickListener btnStartListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback is halted before leaving the page so the video does not keep
						// running behind the next screen.
						stop();
						if(app.isStart()){
							getApp().getInitializer().setInitializeProc();
						}else{
							viewPager.setCurrentItem(4);
						}
					}
		}; 
		
		public VideoInteractionView(Context context) {
			super(context);
			
			ivBackground0 = new ImageView(context);
			ivBackground0.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ivBackground0.setScaleType(ScaleType.FIT_CENTER);
			ivBackground0.setImageResource(R.drawable.and_01_intro_all_04);
			addView(ivBackground0);
			
			int surfaceWidth = (int)(442 * imageScale);
			int surfaceHeight = (int)(788 * imageScale);
			
			surf = new SurfaceView(context);
			LayoutParams surfaceParams = new LayoutParams(surfaceWidth, surfaceHeight);
			surfaceParams.addRule(CENTER_HORIZONTAL);
			surf.setLayoutParams(surfaceParams);
			surf.getHolder().addCallback(this);
			addView(surf);
			// Hidden until start; the surface, and with it surfaceCreated attaching the player's
			// display, appears only once the view is made visible.
			surf.setVisibility(View.GONE);
			
			ivThumb0 = new ImageView(context);
			// Shares the surface's layout params so the thumbnail sits exactly over the video
			// area.
			ivThumb0.setLayoutParams(surfaceParams);
			ivThumb0.setImageResource(R.drawable.and_01_intro_all_04_thumb);
			ivThumb0.setOnClickListener(videoStartListener);
			addView(ivThumb0);
			
			int btnSize = (int)(152 * imageScale);
			btnStart = new ImageView(context);
			btnStart.setImageResource(R.drawable.btn_start);
			LayoutParams btnParams = new LayoutParams(btnSize, btnSize);
			btnParams.setMargins(0, (int)(995 * imageScale), 0, 0);
			btnParams.addRule(CENTER_HORIZONTAL);
			btnStart.setLayoutParams(btnParams);
			
			// The start button is added only when app.isStart() is true; otherwise the completion
			// listener moves on to the last page.
			if(app.isStart()){
				addView(btnStart);
			}
			
			// The descriptor stays open for the view's lifetime because every start reads the
			// video from it again; destroy closes it.
			fd = getResources().openRawResourceFd(R.raw.facecon_01); 
			player = new MediaPlayer();
			if(getApp().isStart()){
				isPreviewComplete = true;
			}
			ButtonDrawable.setupClickImageDrawable(btnStart);
			btnStart.setOnClickListener(btnStartListener);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			initPlayer(holder);
		}
		
		private void initPlayer(SurfaceHolder holder){
			// Attached on every surface creation, since hiding the SurfaceView with GONE drops its
			// surface and showing it again creates a new one.
			player.setDisplay(holder);  
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
		
		public void start(){
			surf.setVisibility(View.VISIBLE);
			if(player != null && !isPlaying){
				// Reset returns the player to the idle state so setDataSource is allowed again
				// after an earlier play, stop or completion.
				player.reset();
				try {
					// The offset and declared length pick out the video inside the packaged
					// resource file.
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlaying = false;
							isComplete = true;
							// Finishing the video advances to the last page only when
							// app.isStart() is false.
							if(!app.isStart()){
								viewPager.setCurrentItem(4);
							}
						}
					});
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							L.d("duration : " + player.getDuration());
							isPlaying = true;
							player.start();
							// The thumbnail fades out over 500 ms after a 150 ms delay, uncovering
							// the video once playback has begun.
							ivThumb0.animate().setStartDelay(150).alpha(0.f).setDuration(500).withLayer();
						}
					});
					// Preparation runs asynchronously; playback begins in onPrepared, not here.
					player.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void stop(){
			// The surface is hidden on every call. The player is stopped if it is playing,
			// otherwise reset so a pending prepare does not start playback.
			surf.setVisibility(View.GONE);
			if(player != null && isPlaying){
				isPlaying = false;
				player.stop();
				// Restores the thumbnail so it covers the stopped surface until the next start.
				ivThumb0.setAlpha(1.f);
			}else if(player != null){
				player.reset();
			}
		}
		
		/**
		 * Called from the activity's onDestroy; afterwards the player field is null, so start and
		 * stop no longer touch a player.
		 */
		public void destroy(){
			stop();
			player.reset();
			player.release();
			player = null;
			try {
				fd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
