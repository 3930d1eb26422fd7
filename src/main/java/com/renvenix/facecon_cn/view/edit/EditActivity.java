/*
 * Runs the screen for editing a head's hair, face shape and colors, plus a profile mode that sets
 * a background and body and saves or shares a captured image. onCreate sizes a square edit frame
 * from the screen size, then init either sends the user to LoadingActivity for a head or, after
 * 300 ms, builds the head view, the color strip and the package tabs. Each tab click reloads its
 * two item lists: a worker thread sorts them and the UI thread installs them. Item taps, color
 * picks and drags are pushed into faceImageView. isProfile picks which controls show and what back
 * does. onBackPressed returns a result bundle that flags what changed.
 */
package com.renvenix.facecon_cn.view.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ProfileBGData;
import com.renvenix.facecon_cn.model.out.ProfileBodyData;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.model.out.ShapeData;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.LoadingActivity;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.custom.HorizontalListView;
import com.renvenix.facecon_cn.view.custom.ListAdapter;
import com.renvenix.facecon_cn.view.shop.ShopDialog;
import com.renvenix.facecon_cn.view.storage.StorageDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Also answers ContentEventListener calls (movePage, restartAnimation) and receives notices from
 * the shop and storage dialogs through setNotifyGrid and setNotifyAll.
 */
public class EditActivity extends BaseActivity 
							implements OnClickListener,ContentEventListener{
	/**
	 * Request code for LoadingActivity; onActivityResult reruns init only when this code comes
	 * back with RESULT_OK.
	 */
	public static final int EDIT_REQUEST = 101;
	
	View vHeadListRoot					= null;
	View vProfileListRoot				= null;
	HorizontalListView hairListView 	= null;
	HorizontalListView shapeListView 	= null;
	HorizontalListView bgListView 		= null;
	HorizontalListView bodyListView 	= null;
	HorizontalListAdapter hairAdapter	= null;
	HorizontalListAdapter shapeAdapter	= null;
	HorizontalListAdapter bgAdapter	= null;
	HorizontalListAdapter bodyAdapter	= null;
	
	ShopDialog			shopDialog		= null;
	StorageDialog storageDialog			= null;
	RelativeLayout layoutControlParent	= null;
	RelativeLayout colorScrollContainer	= null;
	ScrollView scrollColor				= null;
	LinearLayout layoutColor 			= null;
	ImageView colorFrame				= null;
	ImageView colorSelector 			= null;
	
	
	HeadData head 						= null;

	RelativeLayout layoutEditFrame		= null;
	RelativeLayout drawingCacheView		= null;
	
	FaceImageView faceImageView			= null;
	/**
	 * Set in onCreate to fixedH*0.9/468. It is passed to faceImageView and scales selector drag
	 * distances.
	 */
	float canvasScale					= 0;
	
	/**
	 * Equals fixedH, the side in pixels of the square edit frame, and is handed to
	 * faceImageView.setHead.
	 */
	int contentSize 					= 0;

	ControlBar lControllHair			= null;
	ControlBar lControllMask			= null;
	
	ArrayList<HairData> hairList		= new ArrayList<HairData>();
	ArrayList<ShapeData> shapeList		= new ArrayList<ShapeData>();
	
	ArrayList<ProfileBGData> bgList		= new ArrayList<ProfileBGData>();
	ArrayList<ProfileBodyData> bdList	= new ArrayList<ProfileBodyData>();
	
	/**
	 * Parallel to inlineColor: the same index in both arrays gives the pair of colors passed to
	 * setChangeColor, and currentColorIndex indexes both.
	 */
	String [] sideColor 				= null;
	String [] inlineColor 				= null;
	
	ImageView ivExplanation				= null;
	ImageView ivPrev					= null;
	
	RelativeLayout bar 					= null;
	LinearLayout main 					= null;
	
	ImageView ivProfile					= null;
	
	View vEmpty							= null;
	
	ImageButton ibSave					= null;
	ImageButton ibShare					= null;
	
	HairData hairData					= null;
	ProfileBodyData bodyData			= null;
	ProfileBGData bgData				= null;
	
	/**
	 * Top of the edit square minus 12 dp, computed in onCreate and given to both control bars by
	 * initHead.
	 */
	int initControllBarMargin 			= 0;
	
	ImageView ivBackground				= null;
	Bitmap bBackground					= null;
	
	/**
	 * Cleared while a tapped swatch animates into place. While false, colorChangeListener ignores
	 * taps and dispatchTouchEvent drops every touch.
	 */
	boolean isColorChangeEnable			= true;
	/**
	 * Side of the square edit frame in pixels. Each color swatch and the selector are fixedH/13*2
	 * tall.
	 */
	int fixedH							= 0;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
		// Records a screen view named "Edit" with the log manager.
		LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Edit");
		
		bar 				= (RelativeLayout) findViewById(R.id.bar_top);
		main 				= (LinearLayout) findViewById(R.id.edit_main);
		ivExplanation		= (ImageView) findViewById(R.id.explanation);
		layoutControlParent = (RelativeLayout) findViewById(R.id.relativeLayout3);
		
		ivPrev = (ImageView) bar.findViewById(R.id.ImageView04);
		
		ButtonDrawable.setupClickImageDrawable(ivPrev);
		
		ivPrev.setOnClickListener(this);
		
		faceImageView = (FaceImageView) main.findViewById(R.id.imageView2);
		faceImageView.setWillNotDraw(false);
		
		ivBackground = (ImageView) main.findViewById(R.id.ImageView03);
		
		ivProfile 	= (ImageView) main.findViewById(R.id.imageView1);
		
		ButtonDrawable.setupClickImageDrawable(ivProfile);
		
		lControllHair = (ControlBar) main.findViewById(R.id.ImageView01);
		lControllMask = (ControlBar) main.findViewById(R.id.ImageView02);
		
		// Both bars are locked on X and share floating mode 2. The flags give them distinct
		// values: 0 for the hair bar and 1 for the mask bar.
		lControllHair.setMoveX(false);
		lControllMask.setMoveX(false);
		
		lControllHair.setFloatingMode(2);
		lControllMask.setFloatingMode(2);
		
		lControllHair.setControllbarFlag(0);
		lControllMask.setControllbarFlag(1);
		
		hairListView = (HorizontalListView) findViewById(R.id.horizontalListView1);
		shapeListView = (HorizontalListView) findViewById(R.id.horizontalListView2);
		
		bgListView = (HorizontalListView) findViewById(R.id.horizontalListView3);
		bodyListView = (HorizontalListView) findViewById(R.id.horizontalListView4);
		
		sideColor = getResources().getStringArray(R.array.side_color);
		inlineColor = getResources().getStringArray(R.array.inline_color);
		colorScrollContainer = (RelativeLayout) findViewById(R.id.colorScrollContainer);
		
		scrollColor = (ScrollView) findViewById(R.id.scrollView1);
		scrollColor.setOnTouchListener(onScrollColorTouchListener);
		
		layoutColor = (LinearLayout) findViewById(R.id.linearLayout2);
		
		colorFrame = (ImageView) findViewById(R.id.colorFrame);
		
		colorSelector = (ImageView) findViewById(R.id.colorSelector);
		colorSelector.setScaleX(1.2f);
		colorSelector.setScaleY(1.2f);
		colorSelector.setClickable(true);
		colorSelector.setOnTouchListener(onScrollColorSelectorTouchListener);
		
		layoutEditFrame = (RelativeLayout) findViewById(R.id.relativeLayout1);
		drawingCacheView = (RelativeLayout) findViewById(R.id.relativeLayout2);
		
		int baseWidth = (int) FaceconApplication.width;
		// Height left for the edit area: screen height minus the 95.5 dp and 240 dp dimensions.
		int baseHeight = (int) (FaceconApplication.height - (FCUtils.getDimen(this, R.dimen.margin_95_5dp)+FCUtils.getDimen(this, R.dimen.margin_240dp)));
		
		LinearLayout.LayoutParams mlll = (LinearLayout.LayoutParams) layoutControlParent.getLayoutParams();
		mlll.height = baseHeight;
		layoutControlParent.setLayoutParams(mlll);
		
		// The frame is a square that fits the smaller free side. For example, with w = 840 and h =
		// 900: s = min(840/468, 900/468) ≈ 1.795, so fixedH = 468*1.795 ≈ 840.
		int h = baseHeight - FCUtils.getDimen(this, R.dimen.margin_53dp);
		int w = baseWidth - FCUtils.getDimen(this, R.dimen.margin_80dp);
		
		float s = Math.min(w/468f, h/468f);
		
		fixedH = (int) (468 * s);
		
		RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) colorSelector.getLayoutParams();
		// Integer math. For fixedH 840: 840/13 = 64, and 64*2 = 128. The selector therefore
		// matches one swatch row built in initColorContent.
		l2.height = fixedH/13*2;
		colorSelector.setLayoutParams(l2);
		
		// For fixedH 840, canvasScale = 840*0.9/468 ≈ 1.615.
		canvasScale = fixedH*0.9f/468f;

		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) layoutEditFrame.getLayoutParams();
		l.width = fixedH;
		l.height = fixedH;
		layoutEditFrame.setLayoutParams(l);
		
		// getProfile reads the bitmap from this cache, so caching must be on before save or share.
		drawingCacheView.setDrawingCacheEnabled(true);
		drawingCacheView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		
		contentSize = fixedH;
		
		// A downward fling on the top bar goes through FlingDetector to onBackPressed.
		gestureDetector = new GestureDetector(this, new FlingDetector());
		
		bar.setOnTouchListener(fling);
		
		ivProfile.setOnClickListener(profileChangeListener);
		
		vEmpty = findViewById(R.id.relativeLayout4);
		
		ibSave = (ImageButton) findViewById(R.id.imageButton2);
		ButtonDrawable.setupClickImageDrawable(ibSave);
		ibSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save acts only in profile mode. It logs the body and background package ids and
				// item numbers, using "(null)" and 0 for any part not chosen yet, and then
				// captures and writes the image.
				if(isProfile){
					String bodyPackageID = "(null)";
					String bgPackageID = "(null)";
					
					int bodyNum = 0;
					int bgNum = 0;
					
					if(bodyData!=null){
						bodyPackageID = getApp().getProfileManager().getBodyPackageID(bodyData);
						bodyNum = getApp().getProfileManager().getBodyNumber(bodyData);
					}
					if(bgData!=null){
						bgPackageID = getApp().getProfileManager().getBGPackageID(bgData);
						bgNum = getApp().getProfileManager().getBgNumber(bgData);
					}
					
					LogManager.getInstance(getBaseContext()).sendWithCreateEventWithCategory("Save", "Profile", bodyPackageID +"/"+ bodyNum +"/"+ bgPackageID+"/"+bgNum);
					saveProfile();
				}
			}
		});
		
		ibShare = (ImageButton) findViewById(R.id.imageButton1);
		ButtonDrawable.setupClickImageDrawable(ibShare);
		ibShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share likewise acts only in profile mode.
				if(isProfile){
					LogManager.getInstance(getBaseContext()).sendWithCreateEventWithCategory("Share", "etc", "Profile");
					shareProfile();
				}
			}
		});
		
		// Centers the square vertically in the control area. For example, (1000 - 840)/2 = 80.
		int faceImageViewtop = (baseHeight - fixedH) / 2;
		MarginLayoutParams ml = (MarginLayoutParams) ivProfile.getLayoutParams();
		// Places the profile button near the square's right edge. For example, with a 1080-wide
		// screen: (1080 - 840)/2 = 120, minus 25 dp.
		ml.rightMargin = (int) ((FaceconApplication.width - fixedH) /2f) - FCUtils.getDimen(this, R.dimen.margin_25dp);
		ml.topMargin = faceImageViewtop - FCUtils.getDimen(this, R.dimen.margin_53dp) / 2;
		ivProfile.setLayoutParams(ml);
		
		// Save and share start at the profile button's position. profileChangeListener slides them
		// below it and back.
		RelativeLayout.LayoutParams rl0 = (RelativeLayout.LayoutParams) ibSave.getLayoutParams();
		rl0.rightMargin = ml.rightMargin;
		rl0.topMargin = ml.topMargin;
		ibSave.setLayoutParams(rl0);
		
		RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) ibShare.getLayoutParams();
		rl1.rightMargin = ml.rightMargin;
		rl1.topMargin = ml.topMargin;
		ibShare.setLayoutParams(rl1);
		
		
		// Both bars start at the horizontal screen center and are half the square wide plus 12.5
		// dp.
		int controlBarWidth = fixedH/2 + FCUtils.getDimen(this, R.dimen.margin_12_5dp);
		int controllBarLeftMargin = (int) (FaceconApplication.width / 2f);
		MarginLayoutParams ml1 = (MarginLayoutParams) lControllHair.getLayoutParams();
		ml1.leftMargin = controllBarLeftMargin;
		ml1.width = controlBarWidth;
		lControllHair.setLayoutParams(ml1);
		
		MarginLayoutParams ml2 = (MarginLayoutParams) lControllMask.getLayoutParams();
		ml2.leftMargin = controllBarLeftMargin;
		ml2.width = controlBarWidth;
		lControllMask.setLayoutParams(ml2);
		
		initControllBarMargin = faceImageViewtop - FCUtils.getDimen(getBaseContext(), R.dimen.margin_12dp);
		thumbSize = FCUtils.getDimen(this, R.dimen.margin_63dp);
		
		// Shown only when the head was just created. After 1 s the hint is placed left of the
		// profile button and centered on it vertically; it hides 4 s later.
		if(getApp().isInitHead()){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int[] location = new int[2];
					ivProfile.getLocationOnScreen(location);
					
					ivExplanation.setX(location[0] - ivExplanation.getWidth() + FCUtils.getDimen(getBaseContext(), R.dimen.margin_5dp));
					ivExplanation.setY(location[1] - ((ivExplanation.getHeight()/2) - (ivProfile.getHeight()/2)));
					ivExplanation.setVisibility(View.VISIBLE);
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							ivExplanation.setVisibility(View.INVISIBLE);
						}
					}, 4000);
					
				}
			}, 1000);
		}
		
		ivEditInfo = (ImageView) findViewById(R.id.imageView5);
		
		// When the info was already seen, the image is removed at once. The delayed hide below
		// still runs.
		if(getApp().isEditInfo()){
			ivEditInfo.setVisibility(View.GONE);
		}else{
			ivEditInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The pending auto-dismiss is cancelled so hideEditInfo runs only once.
					editInfoHandler.removeCallbacks(hideEditInfo);
					hideEditInfo.run();
				}
			});
		}
		// hideEditInfo fades the info image over 1 s and records it as seen. It runs after 2 s
		// unless the image is tapped earlier.
		editInfoHandler.postDelayed(hideEditInfo, 2000);
		
		ivShop = (ImageView) findViewById(R.id.ImageView05);
		ivStorage = (ImageView) findViewById(R.id.imageView4);
		
		ButtonDrawable.setupClickImageDrawable(ivShop);
		ButtonDrawable.setupClickImageDrawable(ivStorage);
		
		headTabbar = (HorizontalScrollView) main.findViewById(R.id.horizontalScrollView1);
		profileTabbar = (HorizontalScrollView) main.findViewById(R.id.horizontalScrollView2);
		
		vHeadListRoot = findViewById(R.id.layout_head_root);
		vProfileListRoot = findViewById(R.id.layout_profile_root);
		
		// Each tab row is the single LinearLayout child of its HorizontalScrollView, and initTab
		// fills it with TabButtons.
		profileTab = (LinearLayout) profileTabbar.getChildAt(0);
		headTab = (LinearLayout) headTabbar.getChildAt(0);
		
		// Runs last because it uses views and sizes set up above: dialogs, tab rows and list
		// views.
		init();
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Global rects are only valid after layout, so the shop and storage buttons' screen
			// areas are passed to their dialogs once the window has focus.
			ivShop.getGlobalVisibleRect(shopRect);
			shopDialog.setRect(shopRect);
			ivStorage.getGlobalVisibleRect(storageRect);
			storageDialog.setRect(storageRect);
		}
	}

	/**
	 * Stores the storage item and marks content refreshed, so onBackPressed reports
	 * isRefreshContent to the caller.
	 */
	public void setNotifyGrid(StorageBinaryData data){
		getApp().getContentManager().setDecreaseRewardCount(data);
		this.data = data;
		isRefreshContent = true;
	}

	/**
	 * Marks new content, then rebuilds both tab rows and resets their lists to package 0.
	 */
	public void setNotifyAll() {
		toastLong(getString(R.string.content_edit_infomation));
		getApp().setAddNewPackage(true);
		isNewContent =true;
		initContent();
	}
	
	/**
	 * With no head loaded, LoadingActivity starts with start_flag, and init runs again from
	 * onActivityResult. Otherwise the dialogs and their buttons are set up. After 300 ms the main
	 * layout fades in and the head, colors and tabs are built in order: initColorContent reads
	 * head.sideColor, the list threads read head.gender, and setMoveFlag must decide isFlagAction
	 * before movePage is considered.
	 */
	private void init() {
		head = getApp().getHead();
		if(head==null){
			Intent i = new Intent(getBaseContext(), LoadingActivity.class);
			i.putExtra("start_flag", true);
			startActivityForResult(i, EDIT_REQUEST);
		}else{
			shopDialog = new ShopDialog(this);
			storageDialog =  new StorageDialog(this, 1);
			
			ivShop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Shop");
					shopDialog.show(0);
				}
			});
			
			ivStorage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					storageDialog.show();
				}
			});
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					main.animate().alpha(1).setDuration(300);
					
					initHead();
					initColorContent();
					
					setMoveFlag();
					
					initContent();
					
					if (isFlagAction) {
						movePage(flag, getIntent().getStringExtra("contents_id") );
					}
				}
			}, 300);
		}
	}
	
	/**
	 * A "move_flag" extra of "profile" selects the profile page; any other non-null value selects
	 * the head page. With no extra, no jump is made.
	 */
	private void setMoveFlag() {
		if (getIntent() != null) {
			String strFlag = getIntent().getStringExtra("move_flag");
			
			if (strFlag != null) {
				isFlagAction = true;
				
				if (strFlag.equals("profile")) flag = MoveFlag.GO_PROFILE;
				else flag = MoveFlag.GO_HEAD;
			}
			else {
				isFlagAction = false;
				iFlagPosition = -1;
			}
		}
	}
	
	/**
	 * Copies the current package lists from the managers. initTab then rebuilds both tab rows from
	 * these copies.
	 */
	public void initContent(){
		headList.clear();
		headList.addAll(getApp().getHeadResourceManager().getHeadList());
		
		profileList.clear();
		profileList.addAll(getApp().getProfileManager().getProfileList());
		initTab();
	}
	
	/**
	 * Expects both lists to hold at least one package, because get(0) throws
	 * IndexOutOfBoundsException on an empty list. Package 0 comes first and starts selected; the
	 * rest follow in reverse. For four packages the children carry tags 0, 3, 2, 1. Each tag holds
	 * the list index, which the click handlers and movePage rely on. A tab's text is the "cn"
	 * entry of the package's name map when the map exists, else its title.
	 */
	private void initTab() {
		headTab.removeAllViews();
		
		HeadPackage hp0 = headList.get(0);
		TabButton btn0 = new TabButton(this);
		String t0;
		if(hp0.getPackageNames()!=null) t0 = hp0.getPackageNames().get("cn");
		else t0 = hp0.getTitle();
		btn0.setText(t0);
		btn0.setTag(0);
		headTab.addView(btn0);
		btn0.setSelected(true);
		btn0.setOnClickListener(headTabClick);

		for (int i = headList.size()-1; i >= 1; i--) {
			HeadPackage hp = headList.get(i);
			
			TabButton btn = new TabButton(this);
			String t;
			if(hp.getPackageNames()!=null) t = hp.getPackageNames().get("cn");
			else t = hp.getTitle();
			btn.setText(t);
			btn.setTag(i);
			headTab.addView(btn);
			btn.setSelected(false);
			btn.setOnClickListener(headTabClick);
		}

		profileTab.removeAllViews();
		
		ProfilePackage pp0 = profileList.get(0);
		TabButton btn1 = new TabButton(this);
		String t1;
		if(pp0.getPackageNames()!=null) t1 = pp0.getPackageNames().get("cn");
		else t1 = pp0.getTitle();
		btn1.setText(t1);
		btn1.setTag(0);
		profileTab.addView(btn1);
		btn1.setSelected(true);
		btn1.setOnClickListener(profileTabClick);

		for (int i = profileList.size()-1; i >= 1; i--) {
			TabButton btn = new TabButton(this);
			ProfilePackage pp = profileList.get(i);
			String t;
			if(pp.getPackageNames()!=null) t = pp.getPackageNames().get("cn");
			else t = pp.getTitle();
			btn.setText(t);
			btn.setTag(i);
			profileTab.addView(btn);
			btn.setSelected(false);
			btn.setOnClickListener(profileTabClick);
		}
		
		// Matches the selected first tab by loading package 0's lists in both modes.
		initHeadContent(0);
		initProfileContent(0);
	}

	/**
	 * Returns the scroll X that centers v within the screen width minus 40 dp. For example, v.left
	 * 500 and width 200 give a center of 600. With a 1080 screen and 40 dp = 120, half the width
	 * is 480, so the offset is 120.
	 */
	private float getContentOffsetWithIndex(HorizontalScrollView scrollView, LinearLayout parent, View v, int index) {
		return ((v.getLeft() + (v.getMeasuredWidth()) * 0.5f) - (FaceconApplication.width-FCUtils.getDimen(this, R.dimen.margin_40dp)) * 0.5f); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode== RESULT_OK && requestCode==EDIT_REQUEST){
			init();
		}
	}

	/**
	 * Takes the current drawing cache of the captured layout and rescales it through
	 * drawWatermark.
	 */
	Bitmap getProfile(){
		Bitmap b = drawingCacheView.getDrawingCache();
		b = drawWatermark(b);
		return b;
	}

	/**
	 * invalidate is called on the UI thread before the worker reads the cache. The worker writes
	 * the file through the file manager, and the toast appears only when a path comes back.
	 */
	void saveProfile(){
		showProgress();
		drawingCacheView.invalidate();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap b = getProfile();
				String path = getApp().getFileManager().setSaveProfileImage(b);
				if(path!=null)
					toast(getString(R.string.toast_saved_image));
				hideProgress();
			}
		}).start();
	}

	/**
	 * The file is written on a worker thread. The send intent is built back on the UI thread, with
	 * the path's MIME type and a file Uri as EXTRA_STREAM, inside a system chooser.
	 */
	void shareProfile(){
		showProgress();
		drawingCacheView.invalidate();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap b = getProfile();
				final String path = getApp().getFileManager().getMakeEditProfileImage(b);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hideProgress();
						if(path!=null){
							Intent i = new Intent();
							i.setAction(Intent.ACTION_SEND);
							i.setType(FCUtils.getMimeType(path));
							i.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
							startActivity(Intent.createChooser(i,"share"));
						}
					}
				});
			}
		}).start();
	}

	// Scales the captured bitmap to a width of 468px.
	private Bitmap drawWatermark(Bitmap bitmap) {
		// One factor for both axes keeps the aspect ratio. For an 840×840 capture: 468/840 ≈
		// 0.557, giving 468×468 with filtering on.
		float canvasScale = 468f / bitmap.getWidth();
		
		Matrix m = new Matrix();
		m.preScale(canvasScale, canvasScale);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
	
	/**
	 * Gives faceImageView the head, the square size and the scale, then attaches both control bars
	 * at their starting top margin.
	 */
	void initHead(){
		faceImageView.setHead(head, contentSize, canvasScale);
		faceImageView.setInitializeHairController(lControllHair, initControllBarMargin);
		faceImageView.setInitializeMaskController(lControllMask, initControllBarMargin);
	}

	/**
	 * Head tab strip and its button row; profileTabbar and profileTab are the same pair for
	 * profile mode.
	 */
	HorizontalScrollView headTabbar = null;
	LinearLayout headTab = null;

	HorizontalScrollView profileTabbar = null;
	LinearLayout profileTab = null;
	
	/**
	 * Reloads hair and shape for one head package index, the tag of the tapped tab.
	 */
	void initHeadContent(int position){
		initHairContent(position);
		initShapeContent(position);
	}
	
	void initHairContent(final int position){
		// The list is emptied and hidden at once. The worker thread then sorts the package at
		// position by the head's gender, and the UI thread refills the list.
		hairList.clear();
		if(hairAdapter!=null)
			hairAdapter.notifyDataSetChanged();
		hairListView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// sortHairList receives a fresh list rather than the package's own list object.
				ArrayList<HairData> hl = new ArrayList<HairData>();
				hl.addAll(headList.get(position).getHairList());
				getApp().getHeadResourceManager().sortHairList(hl, head.gender);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						hairList.clear();
						hairList.addAll(hl);
						hairListView.setVisibility(hairList.size()!=0?View.VISIBLE:View.GONE);
					}
				});
				
				// Each item is wrapped, and the one whose path (full path when set, else path)
				// equals head.hairPath starts selected, so the current hair is highlighted.
				ArrayList<DataExends<?>> l = new ArrayList<EditActivity.DataExends<?>>();
				for (HairData d : hl) {
					DataExends<HairData> dd = new DataExends<HairData>(d);
					
					String path;
					if (dd.getData().getFullPath() == null) path = dd.getData().getPath();
					else path = dd.getData().getFullPath();
					dd.setSelected(path.equals(head.hairPath));
					
					l.add(dd);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A new adapter is built on every reload and the shared item listener is
						// reattached.
						hairAdapter = new HorizontalListAdapter(l);
						hairListView.setAdapter(hairAdapter);
						hairAdapter.notifyDataSetChanged();
						
						hairListView.setOnItemClickListener(onItemClickListener);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Same flow as initHairContent, for shapes; the item matching head.shapePath starts selected.
	 */
	void initShapeContent(final int position){
		shapeList.clear();
		if(shapeAdapter!=null)
			shapeAdapter.notifyDataSetChanged();
		shapeListView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<ShapeData> sl = new ArrayList<ShapeData>();
				sl.addAll(headList.get(position).getShapeList());
				getApp().getHeadResourceManager().sortShapeList(sl, head.gender);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						shapeList.clear();
						shapeList.addAll(sl);
						shapeListView.setVisibility(shapeList.size()!=0?View.VISIBLE:View.GONE);
					}
				});
				
				ArrayList<DataExends<?>> l = new ArrayList<EditActivity.DataExends<?>>();
				for (ShapeData d : sl) {
					DataExends<ShapeData> dd = new DataExends<ShapeData>(d);
					
					String path;
					if (dd.getData().getFullPath() == null) path = dd.getData().getPath();
					else path = dd.getData().getFullPath();
					
					dd.setSelected(path.equals(head.shapePath));
					
					l.add(dd);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						shapeAdapter = new HorizontalListAdapter(l);
						shapeListView.setAdapter(shapeAdapter);
						shapeAdapter.notifyDataSetChanged();
						
						shapeListView.setOnItemClickListener(onItemClickListener);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Reloads background and body for one profile package index.
	 */
	void initProfileContent(int position){
		initBgContent(position);
		initBodyContent(position);
	}
	
	/**
	 * Backgrounds are sorted without the head's gender, and no item starts selected.
	 */
	void initBgContent(final int position){
		bgList.clear();
		if(bgAdapter!=null)
			bgAdapter.notifyDataSetChanged();
		bgListView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<ProfileBGData> bgl = new ArrayList<ProfileBGData>();
				bgl.addAll(profileList.get(position).getBgList());
				getApp().getProfileManager().sortBGList(bgl);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						bgList.clear();
						bgList.addAll(bgl);
						bgListView.setVisibility(bgList.size()!=0?View.VISIBLE:View.GONE);
					}
				});
				
				ArrayList<DataExends<?>> l = new ArrayList<EditActivity.DataExends<?>>();
				for (ProfileBGData d : bgl) {
					DataExends<ProfileBGData> dd = new DataExends<ProfileBGData>(d);
					
					l.add(dd);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						bgAdapter = new HorizontalListAdapter(l);
						bgListView.setAdapter(bgAdapter);
						bgAdapter.notifyDataSetChanged();
						
						bgListView.setOnItemClickListener(onItemClickListener);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Bodies are sorted by the head's gender; no item starts selected.
	 */
	void initBodyContent(final int position){
		bdList.clear();
		if(bodyAdapter!=null)
			bodyAdapter.notifyDataSetChanged();
		bodyListView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ProfileBodyData> bdl = new ArrayList<ProfileBodyData>();
				bdl.addAll(profileList.get(position).getBodyList());
				getApp().getProfileManager().sortBodyList(bdl, head.gender);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						bdList.clear();
						bdList.addAll(bdl);
						bodyListView.setVisibility(bdList.size()!=0?View.VISIBLE:View.GONE);
					}
				});
				
				ArrayList<DataExends<?>> l = new ArrayList<EditActivity.DataExends<?>>();
				for (ProfileBodyData d : bdl) {
					DataExends<ProfileBodyData> dd = new DataExends<ProfileBodyData>(d);
					
					l.add(dd);
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						bodyAdapter = new HorizontalListAdapter(l);
						bodyListView.setAdapter(bodyAdapter);
						bodyAdapter.notifyDataSetChanged();
						
						bodyListView.setOnItemClickListener(onItemClickListener);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Builds one swatch per sideColor entry, each the selector's height and 30 dp wide with 6 dp
	 * side padding. The tag holds the index, which colorChangeListener reads. A post with no delay
	 * then finds the swatch equal to head.sideColor, scrolls to it and places the selector. When
	 * nothing matches, currentColorIndex keeps its value.
	 */
	void initColorContent() {
		layoutColor.removeAllViews();

		final int h = fixedH/13*2;
		int w = FCUtils.getDimen(this, R.dimen.margin_30dp);
		final int p = FCUtils.getDimen(getBaseContext(), R.dimen.margin_6dp);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < sideColor.length; i++) {
							ImageView iv = new ImageView(EditActivity.this);
							iv.setLayoutParams(new LinearLayout.LayoutParams(w,h));
							iv.setPadding(p, 0, p, 0);
							iv.setImageDrawable(new ColorDrawable(Color.parseColor(sideColor[i])));
							iv.setTag(i);
							iv.setOnClickListener(colorChangeListener);
							layoutColor.addView(iv);
						}
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								for (int i = 0; i < sideColor.length; i++) {
									int c = Color.parseColor(sideColor[i]);
									if(c==head.sideColor){
										currentColorIndex = i;
										// Layout not measured yet: start over
										if(scrollColor.getHeight()==0){
											init();
										}
										else{
											scrollColor.setScrollY((int) getContentOffsetWithIndex(i));
											colorSelector.animate().setDuration(0).y(getArrowCenterWithIndex(i)).withLayer();
										}
										break;
									}
								}
								
							}
						}, 0);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Maps an index linearly onto the scroll range. For example, 128 px swatches × 10 colors =
	 * 1280, with a 600 px view: range 680, index 5 → 5/9 × 680 ≈ 378.
	 */
	private float getContentOffsetWithIndex(int index) {
		float contentSizeH = fixedH/13*2 * sideColor.length;
		float percent = (float)index / (float)(sideColor.length-1);
		return (contentSizeH - scrollColor.getHeight()) * percent;
	}
	
	/**
	 * Inverse of the selector placement: half a swatch is subtracted, and the result is scaled by
	 * count over the view height minus one swatch, then clamped to [0, length-1]. For example, y
	 * 300 → 236 × 10 / 472 = 5.
	 */
	private int getColorIndexWithCenter(float y) {
		float result = (float) (y - (fixedH/13*2 * 0.5));
		
		int index;
		index = (int) ((result * sideColor.length) / (scrollColor.getHeight()-fixedH/13*2));
		
		if(index<0) index = 0;
		if(index>sideColor.length-1) index = sideColor.length-1;
		
		return index;
	}
	
	/**
	 * Clamps the index, then spaces the positions evenly over the view height minus one swatch.
	 * The division is in ints: (600-128)/9 = 52. Each position is then offset by 5 dp plus 5 dp
	 * times the current scroll fraction. With 5 dp = 15 px, index 5 at half scroll gives 260 + 15
	 * + 7.5 = 282.5. The result depends on scrollY, so it changes as the list scrolls.
	 */
	private float getArrowCenterWithIndex(int index) {
		int i = index;
		
		if(i<0) i = 0;
		if(i>sideColor.length-1) i = sideColor.length-1;
		
		int h = fixedH/13*2;
		float contentSizeH = h * sideColor.length;
		float percent = scrollColor.getScrollY() / (float)(contentSizeH - scrollColor.getHeight());
		float now = colorSelector.getY();
		
		float y1 = (scrollColor.getHeight()-fixedH/13*2) / (sideColor.length-1) *i;
		y1 = y1 + (FCUtils.getDimen(getBaseContext(), R.dimen.margin_5dp)+FCUtils.getDimen(getBaseContext(), R.dimen.margin_5dp)*percent);
		
		return y1;
	}

	/**
	 * selY keeps the Y of the last ACTION_DOWN on the selector, in its own coordinates.
	 */
	int selX;
	int selY;
	/**
	 * Returns false so the ScrollView still scrolls. On each move, the scroll fraction gives the
	 * selector center: with scrollY 340 of 680 and a 128 px selector, (600-128)*0.5 + 64 = 300,
	 * which is index 5. The selector moves only when the index changes. On release the list snaps
	 * to that index, and the colors are applied 200 ms later.
	 */
	OnTouchListener onScrollColorTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				int h = fixedH/13*2;
				float contentSizeH = h * sideColor.length;
				float percent = scrollColor.getScrollY() / (float)(contentSizeH - scrollColor.getHeight());
				
				float result = ((scrollColor.getHeight() - colorSelector.getHeight()) * percent + (colorSelector.getHeight() * 0.5f));
				
				int index = getColorIndexWithCenter(result);
				
				if (currentColorIndex != index) {
					currentColorIndex = index;
					
					colorSelector.setY(getArrowCenterWithIndex(index));
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP){
				scrollColor.setScrollY((int)getContentOffsetWithIndex(currentColorIndex));
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						faceImageView.setChangeColor(Color.parseColor(sideColor[currentColorIndex]), Color.parseColor(inlineColor[currentColorIndex]));
					}
				}, 200);
			}
			
			return false;
		}
		
	};
	/**
	 * A drag moves the selector by the finger's offset from the down point times canvasScale, kept
	 * between the first and last positions. Passing sideColor.length here clamps to the last
	 * index. Each step picks the index under the selector's center and scrolls the list to match.
	 * Release snaps and applies the colors after 200 ms.
	 */
	OnTouchListener onScrollColorSelectorTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int y = (int)event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				selY = y;
				break;
			
			case MotionEvent.ACTION_MOVE:
				int h = y-selY;
				h = (int) (h*canvasScale);
				h = (int) v.getY()+h;
				
				if(!(h<getArrowCenterWithIndex(0)) && !(h>getArrowCenterWithIndex(sideColor.length))){
					colorSelector.setY(h);
					currentColorIndex = getColorIndexWithCenter(colorSelector.getY()+(float)(colorSelector.getHeight() * 0.5));
					scrollColor.setScrollY((int) getContentOffsetWithIndex(currentColorIndex));
				}
				break;

			case MotionEvent.ACTION_UP:
				colorSelector.setY(getArrowCenterWithIndex(currentColorIndex));
				scrollColor.setScrollY((int)getContentOffsetWithIndex(currentColorIndex));
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						faceImageView.setChangeColor(Color.parseColor(sideColor[currentColorIndex]), Color.parseColor(inlineColor[currentColorIndex]));
					}
				}, 200);
				
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Index into sideColor and inlineColor of the color shown as current. The strip, the selector
	 * and the apply steps all read it.
	 */
	int currentColorIndex = 0;
	/**
	 * Ignores a tap on the current color, or any tap while a change runs. The list scrolls
	 * smoothly while the selector animates for 150 ms, then again for 100 ms to a target
	 * recomputed from the now-moved scroll position. Only after that are touches re-enabled and
	 * both colors applied.
	 */
	OnClickListener colorChangeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final int i = (Integer) v.getTag();
			
			if(i!=currentColorIndex && isColorChangeEnable){
				isColorChangeEnable = false;
				currentColorIndex = i;
				
				scrollColor.smoothScrollTo(scrollColor.getScrollX(), (int)getContentOffsetWithIndex(i));
				colorSelector.animate().cancel();
				colorSelector.animate().setDuration(150).y(getArrowCenterWithIndex(i)).withLayer().withEndAction(new Runnable() {
					
					@Override
					public void run() {
						colorSelector.animate().cancel();
						colorSelector.animate().setDuration(100).y(getArrowCenterWithIndex(i)).withLayer().withEndAction(new Runnable() {
							
							@Override
							public void run() {
								isColorChangeEnable = true;
								faceImageView.setChangeColor(Color.parseColor(sideColor[i]), Color.parseColor(inlineColor[i]));
							}
						});
					}
				});
				
				findViewById(R.id.root).invalidate();
			}
		}
	};
	
	GestureDetector gestureDetector = null;
	/**
	 * Returns true so the bar keeps receiving the whole gesture and the detector can see a fling.
	 */
	OnTouchListener fling = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			return true;
		}
	};
	
	class FlingDetector extends SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A positive velocityY is a downward fling; any other direction does nothing.
			if(velocityY>0){
				onBackPressed();
			}
			return true;
		}
	}

	/**
	 * Shared by all four item lists. Tapping the selected item does nothing. Otherwise only the
	 * tapped wrapper is flagged, the visible rows are reset and the tapped one is marked; rows
	 * recycled later redraw from the flags in getRowView. The model type then picks the action.
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DataExends<?> data = (DataExends<?>) parent.getItemAtPosition(position);
			if(!data.isSelected()){
				HorizontalListAdapter adapter = (HorizontalListAdapter) parent.getAdapter();
				ArrayList<DataExends<?>> list = adapter.getList();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelected(false);
					if(i==position)
						list.get(i).setSelected(true);
				}
				
				for (int i = 0; i < parent.getChildCount(); i++) {
					HorizontalListAdapter.Holder h = (HorizontalListAdapter.Holder) parent.getChildAt(i).getTag();
					h.ivSelector.setBackgroundResource(R.drawable.selector_edit_select);
				}
				
				HorizontalListAdapter.Holder h = (HorizontalListAdapter.Holder) view.getTag();
				h.ivSelector.setBackgroundResource(R.drawable.and_edit_image_sel);
				
				if(data.getData() instanceof HairData){
					// Kept so onBackPressed can log which hair was chosen.
					hairData = (HairData) data.getData();
					faceImageView.setChangeHair((HairData) data.getData());
				}else if(data.getData() instanceof ShapeData){
					ShapeData d = (ShapeData) data.getData();
					faceImageView.setChangeShape(d);
				}else if(data.getData() instanceof ProfileBGData){
					// The background file is bg.png inside the full path when set, else
					// <strBg>.png inside the path. The decoded bitmap is kept in bBackground so
					// switching back to profile mode restores it.
					bgData = (ProfileBGData) data.getData();
					String path;
					if(bgData.getFullPath()!=null)
						path = bgData.getFullPath() + File.separator + "bg.png";
					else path = bgData.getPath() + File.separator + bgData.getStrBg() + ".png";
					
					bBackground = BitmapFactory.decodeFile(path);
					
					ivBackground.setImageBitmap(bBackground);
				}else if(data.getData() instanceof ProfileBodyData){
					// Uses the same path rule: body.png in the full path, else <body>.png in the
					// path.
					bodyData = (ProfileBodyData) data.getData();
					String path;
					if(bodyData.getFullPath()!=null)
						path = bodyData.getFullPath() + File.separator + "body.png";
					else path = bodyData.getPath() + File.separator + bodyData.getBody() + ".png";
					faceImageView.setChagnedBody(path);
				}
			}
		}
	};
	
	ImageView ivEditInfo = null;
	
	private Handler editInfoHandler = new Handler();
	/**
	 * The seen flag is set only after the fade ends. Later launches then find isEditInfo true and
	 * hide the image at once.
	 */
	private Runnable hideEditInfo = new Runnable() {
		
		@Override
		public void run() {
			ivEditInfo.animate().alpha(0).setDuration(1000).withEndAction(new Runnable() {
				
				@Override
				public void run() {
					getApp().setEditeInfo(true);
					ivEditInfo.setVisibility(View.GONE);
				}
			});
		}
	};
	
	/**
	 * Side of each list cell in pixels, the 63 dp dimension read in onCreate.
	 */
	int thumbSize = 0;
	int margin = 0;
	
	ImageView ivShop = null;
	ImageView ivStorage = null;
	
	/**
	 * Filled in onWindowFocusChanged with the screen areas of the shop and storage buttons.
	 */
	Rect shopRect = new Rect();
	Rect storageRect = new Rect();
	
	/**
	 * Reported in the result bundle by onBackPressed.
	 */
	boolean isRefreshContent = false;
	boolean isNewContent = false;
	
	StorageBinaryData data = null;
	
	@Override
	public void onClick(View v) {
		// Only the back image in the top bar is registered with this listener.
		switch (v.getId()) {
		case R.id.ImageView04:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In profile mode, back returns to head mode instead of leaving the screen.
		if(isProfile){
			profileChangeListener.onClick(ivProfile);
		}else{
			getApp().setInitHead(false);
			// Takes the edited head from the view. If the head was edited, or content is new or
			// refreshed, a RESULT_OK bundle marks each case; an edited head is also logged with
			// its hair choice and saved through modifyHead. With no change, setResult is not
			// called, so the caller gets the Activity default RESULT_CANCELED.
			head = faceImageView.mHead;
			if(head.isEdit || isNewContent || isRefreshContent){
				Bundle b = new Bundle();
				if(head.isEdit){
					if(hairData!=null){
						String packageId = getApp().getHeadResourceManager().getHairPackageId(hairData);
						int num = getApp().getHeadResourceManager().getHairNumber(hairData);
						LogManager.getInstance(getBaseContext()).sendWithCreateEventWithCategory("Edit", "Hair", packageId+"/"+num);
					}
					getApp().modifyHead(head);
					b.putBoolean("isEditHead", true);
				}
				
				if(isNewContent)
					b.putBoolean("isNewContent", true);
				
				if(isRefreshContent)
					b.putBoolean("isRefreshContent", true);
				
				setResult(RESULT_OK, new Intent().putExtras(b));
			}
			finish();
			overridePendingTransition(R.anim.push_down_in_no_alpha, R.anim.push_down_out_no_alpha);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are swallowed while a color change animation runs
		if(isColorChangeEnable)
		super.dispatchTouchEvent(ev);
		
		// Always reports the event as handled, even when it was dropped.
		return true;
	}
	
	/**
	 * Pairs a list item with its own selection flag, so selection lives in the wrapper and not in
	 * the model object.
	 */
	class DataExends<T>{
		private T clazz = null; 
		private boolean isSelected = false;
		public DataExends(T data) {
			clazz = data;
		}
		
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public T getData() {
			return clazz;
		}
	}

	/**
	 * Thumbnails load through Universal Image Loader. Images are kept in memory, a recycled row is
	 * cleared before loading, and each image fades in over 200 ms.
	 */
	class HorizontalListAdapter extends ListAdapter{
		private final DisplayImageOptions option = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
		
		private ArrayList<DataExends<?>> list = new ArrayList<DataExends<?>>();
		/**
		 * Copies the given items into its own list. getList returns that internal list, which the
		 * item listener edits in place.
		 */
		public HorizontalListAdapter(ArrayList<DataExends<?>> list) {
			this.list.clear();
			this.list.addAll(list);
		}
		
		public ArrayList<DataExends<?>> getList() {
			return list;
		}
		
		@Override
		public DataExends<?> getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getRowView(int position, View convertView,
				ViewGroup parent) {
			
			// Holder pattern: a new cell is built only when there is no view to reuse.
			Holder h;
			if (convertView == null) {
				h = new Holder();
				convertView = h.getView();
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			
			DataExends<?> data = getItem(position);
			
			if(data.getData() instanceof HairData){
				HairData d = (HairData) data.getData();
				// The thumbnail path is the file manager's head path plus either
				// <path>/<strThumb>.png or <fullPath>/listthumnail.png. All four model types use
				// this same rule.
				if(d.getFullPath()==null)
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getPath() + File.separator+ d.getStrThumb() + ".png", h.getIv(), option);
				else
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getFullPath() + File.separator+ "listthumnail.png", h.getIv(), option);
			}else if(data.getData() instanceof ShapeData){
				ShapeData d = (ShapeData) data.getData();
				if(d.getFullPath()==null)
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getPath() + File.separator+ d.getStrThumb() + ".png", h.getIv(), option);
				else
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getFullPath() + File.separator+ "listthumnail.png", h.getIv(), option);
			}else if(data.getData() instanceof ProfileBGData){
				ProfileBGData d = (ProfileBGData) data.getData();
				if(d.getFullPath()==null)
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getPath() + File.separator+ d.getStrThumb() + ".png", h.getIv(), option);
				else
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getFullPath() + File.separator+ "listthumnail.png", h.getIv(), option);
			}else if(data.getData() instanceof ProfileBodyData){
				ProfileBodyData d = (ProfileBodyData) data.getData();
				if(d.getFullPath()==null)
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getPath() + File.separator+ d.getStrThumb() + ".png", h.getIv(), option);
				else
					ImageLoader.getInstance().displayImage(getApp().getFileManager().getPathHead() + d.getFullPath() + File.separator+ "listthumnail.png", h.getIv(), option);
			}
			
			// The selection background is reapplied on every bind, so reused cells never keep an
			// old mark.
			if(data.isSelected()){
				h.getSelector().setBackgroundResource(R.drawable.and_edit_image_sel);
			}else{
				h.getSelector().setBackgroundResource(R.drawable.selector_edit_select);
			}
			
			return convertView;
		}

		@Override
		public int getRowCount() {
			return list.size();
		}
		
		public class Holder{
			ImageView ivThumb 	= null;
			ImageView ivSelector= null;
			View v				= null;
			public Holder(){
				RelativeLayout l = new RelativeLayout(EditActivity.this);
				// Each cell is thumbSize×thumbSize, from the 63 dp size read in onCreate. The
				// selector overlays the thumbnail using the same layout params.
				l.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				((LinearLayout.LayoutParams) l.getLayoutParams()).rightMargin = margin;
				
				ivThumb = new ImageView(EditActivity.this);
				ivThumb.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				l.addView(ivThumb);
				
				// Added after the thumbnail so it draws on top of it.
				ivSelector = new ImageView(EditActivity.this);
				ivSelector.setLayoutParams(ivThumb.getLayoutParams());
				l.addView(ivSelector);
				
				v = l;
			}
			
			public ImageView getIv(){
				return ivThumb;
			}
			public ImageView getSelector(){
				return ivSelector;
			}
			public View getView(){
				return v;
			}
		}
	}
	
	/**
	 * Tab with 13 sp text and 10 dp side padding; setSelected switches it between bold and plain
	 * text in two colors.
	 */
	private static class TabButton extends Button{
		public TabButton(Context context) {
			super(context);
			init();
		}
		
		void init(){
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			this.setBackgroundResource(R.drawable.selector_edit_tab);
			setPadding(FCUtils.getDimen(getContext(), R.dimen.margin_10dp),0,FCUtils.getDimen(getContext(), R.dimen.margin_10dp),0);
		}
		
		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);
			setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			this.setTextColor(selected?0xFF55C9C0:0xFFC2C2C2);
		}
	}

	@Override
	public void restartAnimation() {
	}

	/**
	 * Holds the manager's contents position in movePage, then the child index of the matching tab;
	 * it is reset to -1 afterwards.
	 */
	int iFlagPosition = -1;
	boolean isFlagAction = false;
	
	boolean isProfile = false;
	/**
	 * Toggles between head and profile mode. Profile mode enables touch on the face, hides the
	 * head controls, color strip and top bar, and shows the profile lists. It restores the chosen
	 * background and body and slides save 1× and share 2× 58 dp below the profile button with
	 * overshoot after 300 ms. Head mode reverses all of this, clears the background image, and
	 * fades both buttons back up linearly.
	 */
	OnClickListener profileChangeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isProfile = !isProfile;
			
			if(isProfile){
				LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("Profile");
				
				ivProfile.setImageResource(R.drawable.and_btn_end_normal);
				ButtonDrawable.setupClickImageDrawable(ivProfile);
				faceImageView.setTouchEnable(true);
				
				bar.setVisibility(View.GONE);
				colorScrollContainer.setVisibility(View.GONE);
				
				vHeadListRoot.setVisibility(View.GONE);
				vProfileListRoot.setVisibility(View.VISIBLE);
				
				lControllHair.setVisibility(View.GONE);
				lControllMask.setVisibility(View.GONE);
				
				vEmpty.setVisibility(View.VISIBLE);
				
				ivExplanation.setVisibility(View.INVISIBLE);
				
				if(ivBackground!=null && bBackground != null)
					ivBackground.setImageBitmap(bBackground);
				
				if(faceImageView!=null && bodyData!=null)
					faceImageView.setChagnedBody(bodyData.getFullPath()!=null ? bodyData.getFullPath() + File.separator + "body.png" : bodyData.getPath() + File.separator + bodyData.getBody() + ".png");
				
				profileTabbar.setVisibility(View.VISIBLE);
				headTabbar.setVisibility(View.GONE);
				
				ibShare.animate().alpha(1).y((ivProfile.getY()+FCUtils.getDimen(getBaseContext(), R.dimen.margin_58dp)* 2)).setInterpolator(overshoot).setDuration(200).setStartDelay(300).withLayer();
				ibSave.animate().alpha(1).y((ivProfile.getY()+FCUtils.getDimen(getBaseContext(), R.dimen.margin_58dp)* 1)).setInterpolator(overshoot).setDuration(100).setStartDelay(300).withLayer();
			}else{
				ivProfile.setImageResource(R.drawable.and_btn_edit_share_normal);
				ButtonDrawable.setupClickImageDrawable(ivProfile);
				
				faceImageView.setTouchEnable(false);
				
				bar.setVisibility(View.VISIBLE);
				colorScrollContainer.setVisibility(View.VISIBLE);
				
				vHeadListRoot.setVisibility(View.VISIBLE);
				vProfileListRoot.setVisibility(View.GONE);
				
				lControllHair.setVisibility(View.VISIBLE);
				lControllMask.setVisibility(View.VISIBLE);
				
				ivBackground.setImageBitmap(null);
				
				vEmpty.setVisibility(View.GONE);
				
				profileTabbar.setVisibility(View.GONE);
				headTabbar.setVisibility(View.VISIBLE);
				
				ibShare.animate().alpha(0).y(ivProfile.getY()).setDuration(200).setInterpolator(interpolator).withLayer();
				ibSave.animate().alpha(0).y(ivProfile.getY()).setDuration(100).setInterpolator(interpolator).withLayer();
			}
		}
	};
	private static final LinearInterpolator interpolator = new LinearInterpolator();
	private static final OvershootInterpolator overshoot = new OvershootInterpolator(3f);
	
	@Override
	public void movePage(MoveFlag flag, String contentsId) {
		// Does nothing until init has created the shop dialog, which happens only once a head
		// exists.
		if(shopDialog != null) {
			shopDialog.dismiss();
			
			// GO_FACECON leaves the screen through onBackPressed; any other flag jumps to a
			// package.
			if(flag==MoveFlag.GO_FACECON) onBackPressed();
			else {
				if (flag==MoveFlag.GO_PROFILE) {
					this.flag = MoveFlag.GO_PROFILE;
					
					// Switches to the needed mode, then turns the content position into a child
					// index by matching tab tags. Because of initTab's order, with four packages
					// position 3 sits at child 1. If no tag matches, the position itself is used
					// as the child index.
					iFlagPosition = getApp().getProfileManager().getContentsPosition(contentsId);
					
					if(!isProfile) profileChangeListener.onClick(ivProfile);
					
					for(int i=0; i<profileTab.getChildCount(); i++){
						if(iFlagPosition==(Integer)profileTab.getChildAt(i).getTag()){
							iFlagPosition = i;
							break;
						}
					}
					
					profileTabClick.onClick(profileTab.getChildAt(iFlagPosition));
				}
				else {
					this.flag = MoveFlag.GO_HEAD;
					
					iFlagPosition = getApp().getHeadResourceManager().getContentsPosition(contentsId);
					
					if(isProfile) profileChangeListener.onClick(ivProfile);
					
					for(int i=0; i<headTab.getChildCount(); i++){
						if(iFlagPosition==(Integer)headTab.getChildAt(i).getTag()){
							iFlagPosition = i;
							break;
						}
					}
					
					headTabClick.onClick(headTab.getChildAt(iFlagPosition));
				}
				
				// Reached from init, isFlagAction is still true during the tab click above, so the
				// handler schedules its second scroll. The jump state is cleared only afterwards.
				this.flag = null;
				iFlagPosition = -1;
				isFlagAction = false;
			}
		}
	}
	
	private MoveFlag flag = null;
	
	ArrayList<HeadPackage> headList = new ArrayList<HeadPackage>();
	ArrayList<ProfilePackage> profileList = new ArrayList<ProfilePackage>();
	
	/**
	 * Centers the tapped tab and re-enables all tabs. The chosen tab is then disabled so it cannot
	 * be tapped again. During a move-flag jump the same scroll is repeated 1.5 s later. The tag,
	 * the package's list index, picks the hair and shape content to load.
	 */
	OnClickListener headTabClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final int position = (Integer) v.getTag();
			
			headTabbar.smoothScrollTo((int) getContentOffsetWithIndex(headTabbar, headTab, v, position), 0);
			for (int i = 0; i < headTab.getChildCount(); i++) {
				headTab.getChildAt(i).setSelected(false);
				headTab.getChildAt(i).setEnabled(true);
			}
			v.setSelected(true);
			v.setEnabled(false);
			if (isFlagAction) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						headTabbar.smoothScrollTo((int) getContentOffsetWithIndex(headTabbar, headTab, v, position), 0);
					}
				}, 1500);
			}
			
			initHeadContent(position);
		}
	};
	
	/**
	 * Same as headTabClick for the profile row, reloading background and body for the tagged
	 * package.
	 */
	OnClickListener profileTabClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			final int position = (Integer) v.getTag();
			
			profileTabbar.smoothScrollTo((int) getContentOffsetWithIndex(profileTabbar, profileTab, v, position), 0);
			for (int i = 0; i < profileTab.getChildCount(); i++) {
				profileTab.getChildAt(i).setSelected(false);
				profileTab.getChildAt(i).setEnabled(true);
			}
			v.setSelected(true);
			v.setEnabled(false);
			if (isFlagAction) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						profileTabbar.smoothScrollTo((int) getContentOffsetWithIndex(profileTabbar, profileTab, v, position), 0);
					}
				}, 1500);
			}
			
			initProfileContent(position);
		}
	};

}
