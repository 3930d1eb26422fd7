/*
 * A full-screen overlay for reordering and deleting the content manager's packages. Each package
 * is a card in a horizontally scrolling row, showing its title and a grid of up to six icon
 * thumbnails. Long-pressing a card hides it and puts a floating copy (dpiv) with a shadow under
 * the finger. Pan gestures then move the copy, swap card slots as it crosses them, and auto-scroll
 * near the screen edges through a timer. Dropping the copy on the delete circle asks for
 * confirmation and removes the package; any other drop animates it back to its slot. listArr holds
 * the slot order that close() hands to the manager, and show() must run first because it builds
 * packageViews and listArr.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.ContentResourceManager;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.out.FaceconPackage;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentEditView2 extends FrameLayout{
/**
 * Gap in pixels between neighbouring cards, added once per slot by getPosX.
 */
static int padding = 10;
/**
 * Screen size is divided by this to get the card size, e.g. a 1080x1920 screen gives 432x768
 * cards.
 */
static float mScalye = 2.5f;
static int aniDuration = 200;

	HorizontalScrollView scroll = null;
	/**
	 * Indexed by original package index, which is also each card's tag; rebuilt on every show().
	 */
	PackageView packageViews[] = null;
	/**
	 * Slot order: entry i is the tag of the card shown at slot i. It starts as 0,1,2,… and is
	 * changed by changePosX swaps and okDelete removals.
	 */
	ArrayList<Integer> listArr = new ArrayList<Integer>();
	
	/**
	 * dpiv is the floating copy that follows the finger; orgiv is the card that was long-pressed
	 * and stays hidden during the drag.
	 */
	PackageView dpiv = null;
	PackageView orgiv = null;
	ImageView ivShadow = null;
	
	/**
	 * Grows and fades in as the card nears the bottom; reaching it marks the card for deletion.
	 */
	ImageView circleiv;
	ImageView trashiv;
	
	int windowwidth = 0;
	int windowheight = 0;
	int itemWidth = 0;
	int itemHeight = 0;
	int itemY = 0;
	/**
	 * Slot indices: dragNum is the slot last hit by itemHitTest, and currentNum is the slot the
	 * dragged card currently occupies in listArr.
	 */
	int dragNum = 0;
	int currentNum = 0;
	int scrollPadding = 0;
	
	/**
	 * Offsets captured on the first scroll event of a drag, so the card keeps its position
	 * relative to the finger.
	 */
	float startX = 0;
	float startY = 0;
	float firstX = 0;
	float firstY = 0;
	float firstX2 = 0;
	float firstY2 = 0;
	
	/**
	 * Vertical centre of dpiv when the drag started; changeScale measures downward travel from
	 * here.
	 */
	float dfrom = 0;
	
	FrameLayout subFrame = null;
	GestureDetector detector = null;
	/**
	 * isDrag becomes true on the first onScroll of a drag; enable stays true from long press until
	 * the drop animation ends.
	 */
	Boolean isDrag = false;
	Boolean enable = false;
	Boolean cenable = false;
	
	Boolean deleteEnable = false;
	
	/**
	 * True when events arrive through the scroll view's listener and false through a card's own
	 * listener, which report coordinates in different frames.
	 */
	Boolean touchEvent = false;
	
	Boolean isleft = false;
	
	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	/**
	 * Drives auto-scroll while the card is held near a screen edge.
	 */
	CountDownTimer timer;
	
	ContentsFragment fragment = null;
	ContentResourceManager manager = null;
	ArrayList<ArrayList<Facecon>> faceconList = new ArrayList<ArrayList<Facecon>>();
	
	ImageView ivTitle = null;
	/**
	 * Horizontal offset that keeps the shadow slightly left of dpiv.
	 */
	float moveX = 0;
	public ContentEditView2(Context context, ContentsFragment frg) {
		super(context);
		fragment = frg;
		manager = fragment.getApp().getContentManager();
		setVisibility(View.GONE);
		setClickable(true);
		setBackgroundResource(R.drawable.and_edit_bg);
		DisplayMetrics d = getResources().getDisplayMetrics();
		windowwidth = d.widthPixels;
		windowheight = d.heightPixels;
		// itemY places cards a quarter card-height above centre: 960-384-192 = 384 for a 1920-tall
		// screen.
		itemWidth = (int) (windowwidth/mScalye);
		itemHeight = (int) (windowheight/mScalye);
		itemY = windowheight/2-itemHeight/2-itemHeight/4;
		
		scroll = new HorizontalScrollView(getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(scroll);

		subFrame = new FrameLayout(getContext());
		subFrame.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		scroll.addView(subFrame);
		// Side padding that lets the first and last cards centre on screen: 540-216 = 324 on a
		// 1080-wide screen.
		scrollPadding = windowwidth/2-itemWidth/2;
		scroll.setPadding(scrollPadding, 0,  scrollPadding, 0);
		// Without this, cards scrolled into the padding area would be clipped.
		scroll.setClipToPadding(false);
		
	
		circleiv = new ImageView(getContext());
		circleiv.setImageResource(R.drawable.and_btn_delete_select_bg);
		// The circle is a square a third of the screen wide, centred horizontally and touching the
		// bottom. It starts at scale and alpha 0, and changeScale reveals it.
		circleiv.setLayoutParams(new LayoutParams(windowwidth/3,windowwidth/3));
		circleiv.setX(windowwidth/2-windowwidth/3/2);
		circleiv.setY(windowheight-windowwidth/3);
		circleiv.setAlpha(0);
		circleiv.setScaleX(0);
		circleiv.setScaleY(0);
		addView(circleiv);
		
		
		trashiv = new ImageView(getContext());
		BitmapDrawable db = (BitmapDrawable)getResources().getDrawable(R.drawable.and_btn_delete_normal);
		trashiv.setImageDrawable(db);
		trashiv.setLayoutParams(new ViewGroup.LayoutParams(db.getBitmap().getWidth(), db.getBitmap().getHeight()));
		trashiv.setX(windowwidth/2-db.getBitmap().getWidth()/2);
		// The trash icon sits half its own height below the circle's top edge.
		trashiv.setY(windowheight-windowwidth/3+db.getBitmap().getHeight()/2);
		addView(trashiv);
		
	
		
		dpiv = new PackageView(getContext());
		dpiv.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
		moveX = FCUtils.getDimen(getContext(), R.dimen.margin_2dp);
		ivShadow = new ImageView(getContext());
		ivShadow.setImageResource(R.drawable.and_edit_con_bg_shadow2);
		ivShadow.setScaleType(ScaleType.FIT_XY);
		ivShadow.setLayoutParams(new LayoutParams(itemWidth+ FCUtils.getDimen(getContext(), R.dimen.margin_4dp), itemHeight+ FCUtils.getDimen(getContext(), R.dimen.margin_5_5dp)));
		addView(ivShadow);
		addView(dpiv);
		// Both stay hidden until startDrag positions them over the pressed card.
		dpiv.setVisibility(View.INVISIBLE);
		ivShadow.setVisibility(View.INVISIBLE);
		PanGestureListener listener = new PanGestureListener();
		detector = new GestureDetector(fragment.getActivity(), listener);
		// While a drag is active, events go to the gesture detector. Returning enable consumes
		// them, so the row does not scroll under the finger.
		scroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
					if(enable){
					touchEvent = true;
					detector.onTouchEvent(event);
					if(event.getAction() == MotionEvent.ACTION_UP){
						// Clears isDrag, so the next drag captures fresh offsets in onScroll.
						isDrag = isDrag?!isDrag:isDrag;
						stopDrag();
					}
				
				}
				return enable;
			}
		});


		
		
		
		
		// Title bar 50dp tall, with a divider along the bottom, the title image on the left and a
		// done image on the right.
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, FCUtils.getDimen(getContext(), R.dimen.margin_50dp)));
		
		View view_line  = new View(getContext());
		// An explicit id lets the ABOVE rules below refer to the divider.
		view_line.setId(11);
		view_line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FCUtils.getDimen(getContext(), R.dimen.margin_1dp)));
		view_line.setBackgroundResource(R.drawable.and_edit_line);
		((RelativeLayout.LayoutParams)view_line.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(view_line);
		
		ivTitle = new ImageView(getContext());
		ivTitle.setImageResource(R.drawable.and_text_title);
		ivTitle.setScaleType(ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.leftMargin = FCUtils.getDimen(getContext(), R.dimen.margin_15dp);
		rlp.addRule(RelativeLayout.ABOVE, view_line.getId());
		rl.addView(ivTitle, rlp);
		
		RelativeLayout rl2 = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp2.addRule(RelativeLayout.ABOVE, view_line.getId());
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl2.setPadding(0, 0, FCUtils.getDimen(getContext(), R.dimen.margin_15dp), 0);
		
		
		ImageView ivDone = new ImageView(getContext());
		ivDone.setScaleType(ScaleType.CENTER_INSIDE);
		ivDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		ivDone.setImageResource(R.drawable.and_text_done);
		ButtonDrawable.setupClickImageDrawable(ivDone);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(FCUtils.getDimen(getContext(), R.dimen.margin_50dp), FCUtils.getDimen(getContext(), R.dimen.margin_20dp));
		rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl2.addView(ivDone, rlp3);
		rl.addView(rl2, rlp2);
		
		addView(rl);
		
		
		// Starts collapsed; show() scales it up to 1 and close() back down to 0.
		setScaleX(0);
		setScaleY(0);
		invalidate();
		
		
		// Ten-second window that requests a tick every 3 ms; startTimer restarts the window each
		// time the card re-enters an edge zone.
		timer = new CountDownTimer(10000, 3) {

		     public void onTick(long millisUntilFinished) {
		    	 tick();
		     }

		     public void onFinish() {
		    	 Log.d("bubble", "tiemrFinish");
		     }

		};
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public void show(){
		subFrame.removeAllViews();
		faceconList.clear();
		for(int i=0;i<fragment.faceconList.size();i++){
			ArrayList<Facecon[]> fl = fragment.faceconList.get(i);
			ArrayList<Facecon> afl = new ArrayList<Facecon>();
			for(int j=0;j<fl.size();j++){
				afl.addAll(Arrays.asList(fl.get(j)));
			}
			faceconList.add(afl);
		}
		
		// A different title image is used when there is only one package.
		if(faceconList.size()==1){
			ivTitle.setImageResource(R.drawable.and_text_title2);
		}else{
			ivTitle.setImageResource(R.drawable.and_text_title);
		}
		
		
		
		listArr.clear();
		packageViews = new PackageView[manager.getPackageList().size()];
		for(int i=0;i<packageViews.length;i++){
			packageViews[i] = new PackageView(getContext());
			// Non-null because PackageView.getLayoutParams creates FrameLayout params on first
			// access.
			LayoutParams fl = (LayoutParams) packageViews[i].getLayoutParams();
			// Slot i sits at i*(itemWidth+padding), e.g. slot 2 is at 884 px for 432-px cards.
			fl.leftMargin = getPosX(i);
			fl.topMargin = itemY;
			packageViews[i].setLayoutParams(fl);
			// The tag is the original index, used by findViewWithTag and stored in listArr.
			packageViews[i].setTag(i);
			packageViews[i].setText(manager.getPackageList().get(i).getTitle());
			packageViews[i].setOnLongClickListener(longClick);
			packageViews[i].setOnTouchListener(onTouch);
			subFrame.addView(packageViews[i]);
			listArr.add(i, i);
			
			// Builds the thumbnail asynchronously; the card shows a spinner until it is ready.
			packageViews[i].start();

			
		}
		
		setVisibility(View.VISIBLE);
		animate().setDuration(200).scaleX(1).scaleY(1).withLayer();
	}
	
	
	/**
	 * Copies the pressed card's title and thumbnail into dpiv, then starts the drag. The bitmap
	 * may be null if the thumbnail is still loading.
	 */
	OnLongClickListener longClick = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			orgiv = (PackageView) v;
			L.d(" tag : "+v.getTag());
			L.d("title : "+manager.getPackageList().get((Integer)v.getTag()).getTitle());
			dpiv.setText(manager.getPackageList().get((Integer)v.getTag()).getTitle());
			dpiv.setImageBitmap(orgiv.getBitmap());
			enable = true;
			startDrag(v);
			return true;
		}
	};
	
	/**
	 * Card-level listener. UP ends an active drag, and MOVE feeds the detector with touchEvent
	 * false because coordinates are card-local. Returning false lets the view's own handling,
	 * including long-press detection, still run.
	 */
	OnTouchListener onTouch = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction()==MotionEvent.ACTION_UP&&enable){
				isDrag = isDrag?!isDrag:isDrag;
				stopDrag();
			}
			
			if(event.getAction() == MotionEvent.ACTION_MOVE&&enable){
				enable = true;
				touchEvent = false;
				detector.onTouchEvent(event);
			}
			return false;
		}
	};
	
	
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The result of isEditFaceconPackage is returned at once, before the background save finishes.
	 * Progress stays visible until the UI-thread step runs.
	 */
	public boolean close(){
		
		fragment.showProgress();
		final boolean isEdit = manager.isEditFaceconPackage(false, listArr);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(isEdit){
					manager.setEditFaceconPackage(false, listArr);
				}
				Activity activity = fragment.getActivity();
				// If the fragment is detached, nothing further runs, so the overlay stays visible
				// and the progress indicator stays shown.
				if(activity==null) return;
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						fragment.hideProgress();
						
						// The fragment reloads its content only when the order or set of packages
						// changed.
						if(isEdit){
							fragment.getApp().setAddNewPackage(false);
							fragment.initContent();
						}
						
						animate().setDuration(200).scaleX(0).scaleY(0).withLayer().withEndAction(new Runnable() {
							
							@Override
							public void run() {
								setVisibility(View.GONE);
							}
						});
					}
				});
			}
		}).start();
		
		return isEdit;
	}
	
	
	/**
	 * Rechecks which slot the card's centre is over, then scrolls the row one margin_2dp step in
	 * the current edge direction.
	 */
	private void tick(){
		itemHitTest(dpiv.getX()+dpiv.getWidth()/2);
		
		if(isleft){
			scroll.setScrollX(scroll.getScrollX()-FCUtils.getDimen(getContext(), R.dimen.margin_2dp));
		}else{
			scroll.setScrollX(scroll.getScrollX()+FCUtils.getDimen(getContext(), R.dimen.margin_2dp));
		}
	}
	
	private void startTimer(){
		// Cancelling first restarts the ten-second window rather than overlapping timers.
		timer.cancel();
	    timer.start();
	}
	

	/**
	 * A single card: white background, 10% padding, a two-line ellipsized title, and the thumbnail
	 * below it. A spinner shares the thumbnail's layout area while the image is generated.
	 */
	class PackageView extends RelativeLayout{
		TextView tvTitle = null;
		ImageView ivThumb = null;
		LinearLayout lProgress = null;
		/**
		 * Applies anti-aliasing and bitmap filtering to everything drawn on the thumbnail canvas.
		 */
		PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
												  | Paint.FILTER_BITMAP_FLAG);
		public PackageView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			
			setPadding((int)(itemWidth*0.1f), (int)(itemWidth*0.1f),(int)(itemWidth*0.1f),(int)(itemWidth*0.1f));
			tvTitle = new TextView(getContext());
			tvTitle.setMinLines(2);
			tvTitle.setMaxLines(2);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			tvTitle.setTextColor(Color.rgb(0x79, 0x79, 0x79));
			// An explicit id lets the thumbnail's BELOW rule refer to the title.
			tvTitle.setId(65);
			addView(tvTitle);
			
			
			
			ivThumb = new ImageView(getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.BELOW, tvTitle.getId());
			ivThumb.setScaleType(ScaleType.FIT_XY);
			ivThumb.setAdjustViewBounds(true);
			addView(ivThumb, lp);
			
			
			lProgress = new LinearLayout(context);
			lProgress.setGravity(Gravity.CENTER);
			ProgressBar p = new ProgressBar(context);
			p.setLayoutParams(new LinearLayout.LayoutParams(itemWidth/5, itemWidth/5));
			p.setIndeterminate(true);
			p.setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate));
			lProgress.setVisibility(View.GONE);
			lProgress.addView(p);
			addView(lProgress, lp);
			
		}
		
		public void setText(String title){
			tvTitle.setText(title);
		}
		
		public void setImageBitmap(Bitmap b){
			ivThumb.setImageBitmap(b);
		}
		
		/**
		 * Returns null when the thumbnail holds no BitmapDrawable, because any cast or null
		 * failure is swallowed.
		 */
		public Bitmap getBitmap(){
			Bitmap bitmap = null;
			try{
				bitmap = ((BitmapDrawable)ivThumb.getDrawable()).getBitmap();
			}catch(Exception e){}
			return bitmap;
		}
		
		
		
		/**
		 * Creates card-sized FrameLayout params on first access, so show() can cast them and set
		 * margins before the card is attached.
		 */
		@Override
		public ViewGroup.LayoutParams getLayoutParams() {
			if(super.getLayoutParams()==null){
				setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
			}
			return super.getLayoutParams();
		}
		
		/**
		 * onPreExecute and onPostExecute run on the UI thread and swap between the spinner and the
		 * image. If getThumb returns null, the spinner hides and the thumbnail stays hidden.
		 */
		class MakeThumb extends AsyncTask<Void, Void, Bitmap>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				if(ivThumb.getDrawable()!=null){
					try {
						((BitmapDrawable)ivThumb.getDrawable()).getBitmap().recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				lProgress.setVisibility(View.VISIBLE);
				ivThumb.setVisibility(View.GONE);
			}
			
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				
				return getThumb();
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				
				lProgress.setVisibility(View.GONE);
				if(result!=null){
					ivThumb.setImageBitmap(result);
					ivThumb.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
		 /**
		  * Draws up to six icons onto a 210x320 canvas as 100x100 tiles in two columns and three
		  * rows, 110 px apart. Any exception yields null.
		  */
		 private Bitmap getThumb(){
				try {
					
				
					
					Bitmap bitmap = null;
					int width = 210, height = 320;
					bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
					Canvas c = new Canvas(bitmap);
					c.setDrawFilter(filter);
					
					
					
					c.save();
					
					// Tile origins in fill order; the last tile at (110,220) ends exactly at the
					// canvas edges 210 and 320.
					int[][] position = {{0,0},{110,0},{0,110},{110,110},{0,220},{110,220}};
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inMutable = true;
					// at most six icons fit into the thumbnail grid
					for(int i=0;i<faceconList.get((Integer)getTag()).size()&&i<position.length;i++){
						Facecon f = faceconList.get((Integer)getTag()).get(i);
						Bitmap bb = BitmapFactory.decodeFile(f.getContent().getPath()+"thumb.png", op);
						// An unreadable file is skipped, but its grid slot is still used up,
						// leaving a gap.
						if(bb==null) continue;
						int radius = 25;
						bb = Bitmap.createScaledBitmap(bb, 100,100, true);
						// Each icon is scaled to 100x100 and rounded with radius 25. A white fill
						// at alpha 200 and a thin teal outline are then drawn over it.
						bb = FCUtils.getRoundedCornerBitmap(bb, radius);
						Canvas cc = new Canvas(bb);
						Paint p = new Paint();
						RectF rectF = new RectF(0.6f, 0.6f, 99.4f, 99.4f);
						p.setAntiAlias(true);
						p.setColor(Color.argb(200, 255, 255, 255));
						p.setStyle(Style.FILL);
						cc.drawARGB(0, 0, 0, 0);
						cc.drawRoundRect(rectF, 10, 10, p);
						p.setColor(Color.rgb(0xbb, 0xe8, 0xe4));
						p.setStyle(Style.STROKE);
			            p.setStrokeWidth(1.2f);
						cc.drawRoundRect(rectF, radius, radius, p);
						c.drawBitmap(bb, position[i][0], position[i][1], null);
						if(i==5) break;
					}
					c.restore();
				
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}
		
		public void start(){
			
			
			new MakeThumb().execute();
		}
		
		
	}
	
	
	/**
	 * Left edge of slot i in the subFrame coordinate system.
	 */
	private int getPosX(int i){
		return itemWidth*i+padding*i;
	}
	
	/**
	 * How far the top edge of dpiv moves inward at its current scale: 768 px high at scale 0.8
	 * gives 76.8.
	 */
	private float scaleValueWidth(){
		return dpiv.getHeight()*(1-dpiv.getScaleX())/2;
	}

	/**
	 * Maps downward travel to scale and circle reveal. Example: dfrom 768 and circle top 1560 give
	 * a range of 792. At 396 px down, scale1 = 1-(304.6/792)+0.1 ≈ 0.715, capped at 1.1 near the
	 * start.
	 */
	private void changeScale(){
		float current1 = (dpiv.getY()+dpiv.getHeight()/2-dfrom)/1.3f;	// 스케일 동작을 줄때는 이 값을 백분율값으로 넣어주면 된다. 계산으로!!!
		float current2 = dpiv.getY()+dpiv.getHeight()/2-dfrom+scaleValueWidth();		// 알파 동작을 줄때는 이 값을 백분율값으로 넣어주면 된다. 계산으로!!!
		float scale1 = 1-(current1/(circleiv.getY()-dfrom))+0.1f;
		float scale2 = (current2/(circleiv.getY()-dfrom));
		if(scale1>1.1f){
			scale1 = 1.1f;
		}	if(scale1<0){
			scale2 = 0;
		}
		dpiv.setScaleX(scale1);
		dpiv.setScaleY(scale1);
		
		ivShadow.setScaleX(scale1);
		ivShadow.setScaleY(scale1);
		circleiv.setAlpha(scale2);
		circleiv.setScaleX(scale2);
		circleiv.setScaleY(scale2);
	}

	
	
		
	
	/**
	 * Example: a 432-wide card starts scrolling left once x < -86.4 and right once x > 720.
	 * Between those limits the timer stays cancelled.
	 */
	private void itemEdgeTest(){
		timer.cancel();
		if(dpiv.getX()<-dpiv.getWidth()/5){
			isleft = true;
			startTimer();
		}else if(dpiv.getX()>windowwidth-dpiv.getWidth()/1.2f){
			isleft = false;
			startTimer();
		}
	}
	
	/**
	 * Converts each slot to screen x by subtracting the scroll offset and adding the side padding.
	 * Only x is tested, since y 0 lies inside the 0–100 band. A centre falling in the padding gap
	 * between slots changes nothing.
	 */
	private void itemHitTest(float x){
		for(int i=0;i<listArr.size();i++){
			RectF hitTestRecr = new RectF();
			hitTestRecr.set(getPosX(i), 0, getPosX(i)+itemWidth, 100);
			hitTestRecr.offset(-scroll.getScrollX()+scrollPadding, 0);

			if(hitTestRecr.contains(x, 0)){
				if(dragNum!=i){
					dragNum = i;
					changePosX(currentNum, dragNum);
					currentNum = dragNum;
				}
			}
		}
	}
	

	/**
	 * Swaps two slots in listArr, then animates every card more than 2 px from its slot. The
	 * hidden original moves too, so retrunDrag lands dpiv where it sits.
	 */
	private void changePosX(int f,int t){
		int current = listArr.get(f);
		int target = listArr.get(t);
		listArr.set(f, target);
		listArr.set(t, current);
		
		for(int i=0;i<listArr.size();i++){
			if(Math.abs(getPosX(i)-subFrame.findViewWithTag(listArr.get(i)).getX())>2){
				subFrame.findViewWithTag(listArr.get(i)).animate().setDuration(aniDuration).x(getPosX(i)).setInterpolator(sDecelerator).withLayer();
			}
		}
	}
	
	private void startDrag(View v){
		v.setVisibility(View.INVISIBLE);
		dpiv.setVisibility(View.VISIBLE);
	
		dpiv.setScaleX(1);
		dpiv.setScaleY(1);
		
		
		// Converts the card's subFrame x to overlay x: a card at 442 with scroll 0 and padding 324
		// appears at 766.
		dpiv.setX(v.getX()-scroll.getScrollX()+scroll.getPaddingLeft());
		dpiv.setY(v.getY());
		ivShadow.setVisibility(View.VISIBLE);
		ivShadow.setScaleX(1);
		ivShadow.setScaleY(1);
		ivShadow.setX(dpiv.getX()-FCUtils.getDimen(getContext(), R.dimen.margin_2dp));
		ivShadow.setY(dpiv.getY());
		// currentNum is the slot that holds the pressed card's tag, which differs from the tag
		// after earlier swaps.
		currentNum = listArr.indexOf((Integer)v.getTag());

		dpiv.animate().setDuration(aniDuration).scaleX(1.1f).scaleY(1.1f).setInterpolator(sDecelerator).withLayer();
		ivShadow.animate().setDuration(aniDuration).scaleX(1.1f).scaleY(1.1f).setInterpolator(sDecelerator).withLayer();
		
		// Measured before the 1.1 scale animation runs, so it uses the unscaled position.
		dfrom = dpiv.getY()+dpiv.getHeight()/2;
	}
	
	
	/**
	 * Cancels auto-scroll and reveals every card except the one being dragged. The drop is then
	 * treated as a delete or a return, depending on the last onScroll.
	 */
	private void stopDrag(){
		timer.cancel();
		for(int i=0;i<packageViews.length;i++){
			if(orgiv!=packageViews[i])
				packageViews[i].setVisibility(View.VISIBLE);
		}
		
		if(deleteEnable){
			startDelete();
		}else{
			retrunDrag();
		}
	}
	
	/**
	 * Flies the copy and shadow back to the slot the card now occupies, using the original card's
	 * y. On completion the original is shown and the drag is cleared.
	 */
	private void retrunDrag(){
		deleteEnable = false;
		float returnX = getPosX(currentNum)-scroll.getScrollX()+scroll.getPaddingLeft();
		circleiv.animate().setDuration(aniDuration).alpha(0).scaleX(0).scaleY(0).setInterpolator(sDecelerator).withLayer();
		ivShadow.animate().setDuration(aniDuration).x(returnX-moveX).y(orgiv.getY()).scaleX(1f).scaleY(1f).setInterpolator(sDecelerator);
		dpiv.animate().setDuration(aniDuration).x(returnX).y(orgiv.getY()).scaleX(1f).scaleY(1f).setInterpolator(sDecelerator).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				ivShadow.setVisibility(View.INVISIBLE);
				dpiv.setVisibility(View.INVISIBLE);
				orgiv.setVisibility(View.VISIBLE);
				enable = false;
				int position = listArr.get(currentNum);
				L.d("currentNum : "+currentNum +" // position : "+position);
			}
		});
	}
	
	private void startDelete(){
		// The last remaining package cannot be deleted, so it returns to its slot.
		if(listArr.size() <= 1){
			
			retrunDrag();
		}
		else
			new AlertDialog.Builder(getContext())
				.setMessage(getContext().getString(R.string.delete_package_message))
					 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog, int which) {
					           cancelDelete();
					        }}
					        )
					 .setPositiveButton(getContext().getString(R.string.delete_btn), new DialogInterface.OnClickListener(){
				        public void onClick(DialogInterface dialog, int which) {
				        	okDelete();
				        }})
					 .setOnCancelListener(new DialogInterface.OnCancelListener(){
					        public void onCancel(DialogInterface dialog) {
					           cancelDelete();
					        }})
				    .show();
	}
	
	/**
	 * currentNum is a primitive int, so listArr.remove removes by index, not by value.
	 * packageViews keeps its length; only the view and the slot entry go.
	 */
	private void okDelete(){
		deleteEnable = false;
		subFrame.removeView(subFrame.findViewWithTag(listArr.get(currentNum)));
		listArr.remove(currentNum);
		Log.d("bubble", "delete"+packageViews.length);
		Log.d("bubble","삭제"+listArr);
		if(listArr.size()==1){
			ivTitle.setImageResource(R.drawable.and_text_title2);
		}else{
			ivTitle.setImageResource(R.drawable.and_text_title);
		}
		
		for(int i=0;i<listArr.size();i++){
			// Closes the gap left by the removed slot.
			subFrame.findViewWithTag(listArr.get(i)).animate().setDuration(aniDuration).x(getPosX(i)).setInterpolator(sDecelerator).withLayer();
		}
		
		circleiv.animate().setDuration(aniDuration).alpha(0f).scaleX(0f).scaleY(0f).setInterpolator(sDecelerator).withLayer();
		// Shrinks the copy and shadow to zero at the trash icon's centre; itemAlign runs once this
		// finishes.
		ivShadow.animate().setDuration(aniDuration).x((int) (trashiv.getX()+trashiv.getWidth()/2-dpiv.getWidth()/2)-moveX).y(trashiv.getY()+trashiv.getHeight()/2-dpiv.getHeight()/2).scaleX(0f).scaleY(0f).setInterpolator(sDecelerator);
		dpiv.animate().setDuration(aniDuration).x(trashiv.getX()+trashiv.getWidth()/2-dpiv.getWidth()/2).y(trashiv.getY()+trashiv.getHeight()/2-dpiv.getHeight()/2).scaleX(0f).scaleY(0f).setInterpolator(sDecelerator).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				dpiv.setVisibility(View.INVISIBLE);
				enable = false;
				itemAlign();
			}
		});
		
	}
	
	/**
	 * Writes each slot's position into real layout margins, so subFrame's measured width and the
	 * scroll range follow the new card count after a delete.
	 */
	private void itemAlign(){
		for(int i=0;i<listArr.size();i++){
			FrameLayout.LayoutParams fl = new LayoutParams(itemWidth, itemHeight);
			fl.leftMargin = getPosX(i);
			fl.topMargin = itemY;
			subFrame.findViewWithTag(listArr.get(i)).setLayoutParams(fl);
			subFrame.findViewWithTag(listArr.get(i)).animate().setDuration(0).x(getPosX(i)).setInterpolator(sDecelerator).withLayer();
			
		}
		subFrame.requestLayout();
		scroll.requestLayout();
		invalidate();
	}
	
	private void cancelDelete(){
		retrunDrag();
	}
	
	private void startZoomIn(){
		// Enlarges the row by mScalye and shifts it so the card row stays centred:
		// (960-384)*2.5-960 = 480 px on a 1920-tall screen.
		scroll.animate().setDuration(aniDuration).y((windowheight/2-itemY)*mScalye-windowheight/2).scaleX(mScalye).scaleY(mScalye).setInterpolator(sDecelerator).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				Log.d("bubble", "완료 zoom");
			}
		});
	}
	/**
	 * Restores the row to its unscaled, unshifted state.
	 */
	private void startZoomOut(){
		scroll.animate().setDuration(aniDuration).y(0).scaleX(1f).scaleY(1f).setInterpolator(sDecelerator).withEndAction(new Runnable() {
			
			@Override
			public void run() {
				Log.d("bubble", "완료 zoom");
			}
		});
	}
	
	

	
	/**
	 * Turns scroll gestures into card movement. The first event of a drag only records offsets;
	 * later events move the copy, clamp it at the delete circle, and drive reordering and scaling.
	 */
	class PanGestureListener extends SimpleOnGestureListener { 
	  	@Override 
	   	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 

	  		if(!isDrag){
	  			
		  		isDrag = !isDrag?true:false;
		  		startX = (dpiv.getX()+dpiv.getWidth()/2);
		  		startY = dpiv.getY()+dpiv.getHeight()/2;
		  		firstX = e2.getX()-startX;
		  		firstY = e2.getY()-startY;
		  		
				// The second offset pair also folds in the pressed card's on-screen x and itemY.
				// It is used for events from the scroll view's listener, and firstX/firstY for
				// events from the card's own listener.
				firstX2 = e2.getX()-startX+ (orgiv.getX()-scroll.getScrollX()+scroll.getPaddingLeft());
		  		firstY2 = e2.getY()-startY+ itemY;
	  		}else{
	  			

	  			if(touchEvent){
	  			dpiv.setX(e2.getX()-dpiv.getWidth()/2 - firstX2);
	  			dpiv.setY(e2.getY()-dpiv.getHeight()/2 - firstY2);
	  			}else{
	  			dpiv.setX(e2.getX()-dpiv.getWidth()/2 - firstX);
	  			dpiv.setY(e2.getY()-dpiv.getHeight()/2 - firstY);
	  			}

	  			
	  			// The copy's scaled bottom edge may not pass the circle's top. Reaching it arms
	  			// deletion for the drop.
	  			if(dpiv.getY()>circleiv.getY()-dpiv.getHeight()+scaleValueWidth()){
	  				dpiv.setY(circleiv.getY()-dpiv.getHeight()+scaleValueWidth());
	  				deleteEnable = true;
	  			}else{
	  				deleteEnable = false;
	  			}
	  			ivShadow.setX(dpiv.getX()-moveX);
	  			ivShadow.setY(dpiv.getY());
	  			// Reordering and edge scrolling stop once the circle is 30% visible, so a card
	  			// headed for deletion does not shuffle the row.
	  			if(circleiv.getAlpha()<0.3f){
	  			itemHitTest(dpiv.getX()+dpiv.getWidth()/2);
	  			itemEdgeTest();
	  			}
	  			
				changeScale();
	  			
	  			
	  		}
	   		return true;
	   	}
	}


}
