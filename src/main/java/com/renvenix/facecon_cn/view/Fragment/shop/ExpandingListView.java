/*
 * A ListView whose rows expand in place: a tapped row animates to the top and grows to fill the
 * list, while the rows above slide up and the rows below slide past the bottom edge, and tapping
 * it again animates every row back. On a click, itemClick flips the item's expanded flag, fills
 * the row's expand area (a localized description and a pager of preview images, six per page, with
 * dot indicators) and then calls expandView. While a row is expanded, dispatchTouchEvent tracks
 * vertical drags: a long drag collapses the row and a shorter one scrolls the list. Fields such as
 * selectCell, content, domain and oldCoordinates carry state between these steps, so
 * expandAreaDataSetting must run before expandView replaces selectCell.
 */
package com.renvenix.facecon_cn.view.Fragment.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;
import com.renvenix.facecon_cn.view.shop.GifMovieView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * it is made for item Expanding
 * object is ExpandableListItem
 *
 */
public class ExpandingListView extends ListView implements GestureOverlayView.OnGestureListener {
	
	/**
	 * The item and field set from the last click; itemClick sets them before expandView's collapse
	 * branch and getPreviewList read content.
	 */
	ExpandableListItem viewObject = null;
	ShopContent.ContentsFieldSet content = null;
	/**
	 * One list of pre-built preview cells per pager page; viewList caches the GridView that
	 * PagerAdapters builds for each page index.
	 */
	ArrayList<ArrayList<View>> gifViewList = new ArrayList<ArrayList<View>>();
	private SparseArray<View> viewList = new SparseArray<View>();
	/**
	 * Obtained lazily on the first dispatched touch and recycled in clear.
	 */
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Applied to every non-GIF preview: the target view is reset before loading, and decoded
	 * images are kept in memory.
	 */
	private DisplayImageOptions opt = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true).build();
	/**
	 * Prefix joined to each preview file path in getCastingPath.
	 */
	private String domain = null;

	/**
	 * selectCell is the row that is expanded or expanding; prevCell is the row that last finished
	 * expanding, and its expand area is hidden when a different row finishes.
	 */
	private View selectCell = null;
	private View prevCell = null;

	/**
	 * List height captured when expandView starts, used after the expand animation to size the
	 * expand area.
	 */
	private int height = 0;
	/**
	 * oldY is the y of the touch-down, prevY the y of the last scroll step, and distanceY the
	 * absolute drag distance from oldY.
	 */
	private float oldY =0;
	private float prevY =0;
	private float distanceY = 0;
	/**
	 * isSelected is true while a row is expanded. isFirstGesture stays true once a drag has
	 * started scrolling. userInterection is false while an expand or collapse animation runs. The
	 * description's touch listener sets isDesctiptionSelected.
	 */
	private boolean isSelected = false;
	private boolean isFirstGesture = false;
	private boolean userInterection = true;
	private boolean isDesctiptionSelected = false;

	/**
	 * Each visible row's top and bottom from before expansion, so collapse can animate back to
	 * them; rows in mViewsToDraw are painted again in dispatchDraw.
	 */
	private HashMap<View, int[]> oldCoordinates = new HashMap<View, int[]>();
	private List<View> mViewsToDraw = new ArrayList<View>();

	private ViewPager viewPager = null;
	private LinearLayout pagerIndicator = null;
	private ImageView[] indicator = null;
	/**
	 * Number of preview pages, which is also the pager adapter count and the indicator count.
	 */
	private int pagerCount = 0;

	public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandingListView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Routes every row click to itemClick; clear calls this again.
	 */
	public void init(){
		setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * While false, dispatchTouchEvent returns false before moves are handled or any event reaches
	 * super.
	 */
	public void setUserInteraction(boolean isInteraction){
		userInterection = isInteraction;
	}
	
	public boolean getUserInteraction(){
		return userInterection;
	}

	public OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			itemClick(view);
		}
	};
	
	/**
	 * The item's flag is flipped first, then the expand area is filled, then the animation runs;
	 * the data step relies on selectCell still holding the previous selection.
	 */
	public void itemClick(View view){
		viewObject = ((ExpandableListItem) getItemAtPosition(getPositionForView(view)));
		content = viewObject.getContent().getFieldSet();
		
		domain = viewObject.getDomain();
		viewObject.setExpanded(!viewObject.isExpanded());
		
		// data setting		
		expandAreaDataSetting(view);
		// animation
		expandView(view);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the description text is being scrolled, all drag handling is skipped and the event
		// goes straight to super.
		if (!isDesctiptionSelected) {
			float y = ev.getY();
			int point = ev.getActionIndex();
			ev.getPointerId(point);
			
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			
			// A new touch-down while expanded resets both anchors, so distances are measured from
			// this touch.
			if(ev.getAction() == MotionEvent.ACTION_DOWN && isSelected){
				prevY = y ;
				oldY = y ;
				isFirstGesture = false;
			}
			
			// On lift while expanded, rows are snapped back into the expanded layout, undoing
			// drift from smoothScrollBy. Example with selected index 2 and rows of height h: row 0
			// goes to -2h..-h, row 1 to -h..0, row 3 to getHeight()..getHeight()+h, row 4 to
			// getHeight()+h..getHeight()+2h.
			if(ev.getAction() == MotionEvent.ACTION_UP && isSelected){
				stopAni(ev);
				final int index = indexOfChild(selectCell);
				ArrayList<Animator> animations = new ArrayList<Animator>();

				int childCount = this.getChildCount();

				for (int i = 0; i < childCount; i++) {
					final View cell = this.getChildAt(i);
					if (i < index) {
						animations.add(getAnimation(cell,-cell.getHeight()-cell.getHeight()*(index-(i+1)), -(cell.getHeight()*(index-(i+1)))));
					} else if (i == index) {
						animations.add(getAnimation(selectCell, 0, getHeight()));
					} else {
						animations.add(getAnimation(cell, getHeight()+ -cell.getHeight()*(index-(i-1)),getHeight()+ -cell.getHeight()*(index-(i-1)) + cell.getHeight()));
					}
				}
				AnimatorSet s = new AnimatorSet();
				s.playTogether(animations);
				s.start();
			}
			
			// This check comes after the ACTION_UP block, so the snap-back still runs during an
			// animation, but nothing reaches the list.
			if (!userInterection) return false;
			
			if (ev.getAction() == MotionEvent.ACTION_MOVE && isSelected) {// click and extend mode
				stopAni(ev);
				// Past the 50dp dimension, the row collapses. Between 10dp and 50dp, or for any
				// move after scrolling has begun, the list scrolls. Because the collapse test
				// comes first, isFirstGesture only matters for moves within 10dp.
				distanceY = Math.abs(oldY - y);
					if (distanceY > FCUtils.getDimen(getContext(), R.dimen.margin_50dp)) {
						viewObject.setExpanded(false);
						isSelected = false;
						expandView(selectCell);
						// A collapse turns the move into a cancel, passes it to super and returns
						// true.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
						return true;
					} else if (distanceY <= FCUtils.getDimen(getContext(), R.dimen.margin_50dp)
							&& distanceY > FCUtils.getDimen(getContext(), R.dimen.margin_10dp) || isFirstGesture == true) {
						// && binds tighter than ||, so isFirstGesture alone enables scrolling.
						// Example: prevY 300 and y 280 scroll by 20 px with zero duration, and
						// prevY then becomes 280.
						smoothScrollBy(((int) (prevY - y)), 0);
						prevY = y;
						isFirstGesture = true;
					} 
			}
		}
		// Each path that gets here passes the event to super and reports it consumed.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 선택한 셀을 기준으로 상,하,중이 자연스러운 애니메이션 수행
	 * 
	 * @param view
	 */
	public void expandView(final View view) {
		// Passing the current selectCell collapses it; passing any other row expands that row.
		height = getHeight();
		if (selectCell == view) {
			isSelected = false;
			userInterection = false;

			ArrayList<Animator> animations = new ArrayList<Animator>();

			/**
			 * 복원 다른셀의 확장셀이 닫힌 레이아웃 설정후 show
			 */
			View cellLayout = selectCell.findViewById(R.id.item_linear_layout);
			LinearLayout.LayoutParams cellLayoutParams = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
			
			// The row's item layout returns to 84dp for GENERAL and 168dp for AFFILIATE; any other
			// product type keeps its current height.
			switch(content.getProductType()){
			case GENERAL:
				cellLayoutParams.height = FCUtils.getDimen(getContext(), R.dimen.margin_84dp);
				break;
			case AFFILIATE:
				cellLayoutParams.height = FCUtils.getDimen(getContext(), R.dimen.margin_168dp);
				break;
			}
			
			cellLayout.setLayoutParams(cellLayoutParams);
			// INVISIBLE keeps the area's space during the animation; it becomes GONE when the
			// animation ends.
			selectCell.findViewById(R.id.expanding_layout).setVisibility(View.INVISIBLE);
			
			// Each row saved at expansion animates back to its recorded top and bottom.
			for (View cell : oldCoordinates.keySet()) {
				int[] old = oldCoordinates.get(cell);
				animations.add(getAnimation(cell, old[0], old[1]));
			}
			AnimatorSet s = new AnimatorSet();
			s.playTogether(animations);
			s.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Runs after every row is back in place: touches are accepted again, the extra
					// drawing stops, and selectCell is cleared, so the next click expands a row.
					userInterection = true;
					viewObject.setExpanded(false);

					// 확장 취소
					selectCell.findViewById(R.id.expanding_layout).setVisibility(View.GONE);
					mViewsToDraw.clear();
					selectCell = null;
					prevCell = null;
				}
			});
			s.start();
		} else {
			// Touch input is disabled until the animation's end listener re-enables it.
			isSelected = true;
			userInterection = false;
			
			selectCell = view;
			setSmoothScrollbarEnabled(false);

			int index = indexOfChild(view);
			ArrayList<Animator> animations = new ArrayList<Animator>();

			int childCount = this.getChildCount();
			// Rows above shift up by the selected row's top offset. Example: with the selected top
			// at 300 and a 100 px row at top 100, that row moves to -200..-100. Rows below use the
			// same stacking as the touch-up snap. Each row's old bounds are saved, and every row
			// except the selected one is added to mViewsToDraw.
			for (int i = 0; i < childCount; i++) {
				View cell = this.getChildAt(i);
				if (i < index) {
					animations.add(getAnimation(cell,
							-(selectCell.getTop() - cell.getTop()),
							-(selectCell.getTop() - cell.getTop()) + cell.getHeight()));

					oldCoordinates.put(cell,
							new int[] { cell.getTop(), cell.getBottom() });
					mViewsToDraw.add(cell);

				} else if (i == index) {
					// The selected row moves to the top at 84dp tall; it fills the list only once
					// the end listener sizes its expand area.
					animations.add(getAnimation(selectCell, 0, FCUtils.getDimen(getContext(), R.dimen.margin_84dp)));
					oldCoordinates.put(cell,
							new int[] { cell.getTop(), cell.getBottom() });
				} else {
					animations.add(getAnimation(cell,getHeight()+ -cell.getHeight()*(index-(i-1)), getHeight()+ -cell.getHeight()*(index-(i-1)) + cell.getHeight()));
					oldCoordinates.put(cell,
							new int[] { cell.getTop(), cell.getBottom() });
					mViewsToDraw.add(cell);
				}
			}
			AnimatorSet s = new AnimatorSet();
			s.playTogether(animations);

			s.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The expand area gets the list height minus 84dp, so the row fills the list.
					// Example: a 1000 px list with 84dp at 252 px gives the area 748 px.
					userInterection = true;
					viewObject.setExpanded(true);

					// 확장 데이터 셋팅
					View expandingLayout = selectCell.findViewById(R.id.expanding_layout);
		     		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) expandingLayout.getLayoutParams();
		     		linearLayoutParams.height = height - FCUtils.getDimen(getContext(), R.dimen.margin_84dp);
		     		expandingLayout.setLayoutParams(linearLayoutParams);
		     		expandingLayout.setVisibility(View.VISIBLE);
		     		View itemLayout = selectCell.findViewById(R.id.item_linear_layout);
		     		LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
		     		itemLayoutParams.height = FCUtils.getDimen(getContext(), R.dimen.margin_84dp);
		     		itemLayout.setLayoutParams(itemLayoutParams);
					// The filled area fades from transparent to opaque with the default duration.
					ObjectAnimator oa = ObjectAnimator.ofFloat(expandingLayout, "alpha",0f, 1f);
					oa.start();
					
					// Only the previously expanded row's area is hidden, never the one just
					// opened.
					if(prevCell != null && prevCell != selectCell){
						prevCell.findViewById(R.id.expanding_layout).setVisibility(View.GONE);
					}
					prevCell = selectCell;
				}
			});
			s.start();
		}
	}
	
	/**
	 * 선택된 뷰 전후의 셀들에 대해 애니메이션 수행
	 * 
	 * @param view
	 * @param endTop
	 * @param endBottom
	 * @return
	 */
	private Animator getAnimation(View view, int endTop, int endBottom) {
		// The animator changes the view's top and bottom directly, moving it without a layout
		// pass. It is returned unstarted, so callers can play several together at the default
		// duration.
		int top = view.getTop();
		int bottom = view.getBottom();

		PropertyValuesHolder translationTop = PropertyValuesHolder.ofInt("top",top, endTop);
		PropertyValuesHolder translationBottom = PropertyValuesHolder.ofInt("bottom", bottom, endBottom);
		return ObjectAnimator.ofPropertyValuesHolder(view, translationTop,translationBottom);
	}

	/**
	 * Override the layout dispatch to add in on-top view
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// After normal drawing, each listed row is drawn again at its animated top. The canvas is
		// translated back after each row so later drawing keeps its origin.
		super.dispatchDraw(canvas);
		if (mViewsToDraw.size() != 0) {
			for (View v : mViewsToDraw) {
				canvas.translate(0, v.getTop());
				v.draw(canvas);
				canvas.translate(0, -v.getTop());
			}
		}
	}

	/**
	 * Description TextView of the row last clicked.
	 */
	TextView description = null;
	
	/**
	 * Text counts as overflowing when line height times line count exceeds the view's height, e.g.
	 * 12 lines of 40 px is 480 > 300. A move on overflowing text stops the parent intercepting and
	 * sets the flag that dispatchTouchEvent checks; any other event clears both. Returning false
	 * lets the TextView's scrolling movement method still act.
	 */
	OnTouchListener listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int lineCount = ((TextView) v).getLineCount();
			boolean isLarger = false;
			if((((TextView) v).getLineHeight() * lineCount) > v.getHeight()){
				isLarger = true;
			}
			
			if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				ExpandingListView.this.isDesctiptionSelected = true;
			} else {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				ExpandingListView.this.isDesctiptionSelected = false;
			}
			return false;
		}
	};
	
	/**
	 * Touches on the pager pause or resume GIFs through stopAni; returning false lets the pager
	 * still page.
	 */
	OnTouchListener onPreviewTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				stopAni(event);
			return false;
		}
	};

	/**
	 * data setting
	 * 
	 * @param view
	 */
	private void expandAreaDataSetting(View view){
		// Old dots are removed on every call, including collapse.
		if(pagerIndicator != null){
			pagerIndicator.removeAllViews();
		}
		description = (TextView) view.findViewById(R.id.description);
        description.setMovementMethod(new ScrollingMovementMethod());
        description.setVerticalScrollBarEnabled(true);
        description.setOnTouchListener(listener);
        
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setOnTouchListener(onPreviewTouchListener);
        
		// Content is rebuilt only when this row is not the current selection, that is, when it is
		// expanding; a collapse click skips it.
		if(selectCell != view){
			gifViewList.clear();
			viewList.clear();
			
			description.setText(""+getDescription(content));
			viewPager.setVisibility(View.VISIBLE);
			
			ArrayList<ContentModel.FileInstance> previewPaths = getPreviewList();
			// Example: 14 previews give fullPages 2 (integer division already truncates),
			// remainder 2, so 3 pages with 2 cells on the last; 12 previews give 2 full pages; 0
			// give no pages and no dots.
			int fullPages = (int) Math.floor(previewPaths.size()/6);
			int pages = previewPaths.size()%6 == 0 ? fullPages : fullPages+1;
			pagerCount = pages;
			
			for(int i = 0 ;i < pages; i++){
				ArrayList<View> views = new ArrayList<View>();
				if(i != pages-1) {
					for(int j = 0 ; j< 6; j++){
						ContentModel.FileInstance preViewInstance = previewPaths.get(i*6+j);
						final String previewPath = getCastingPath(preViewInstance);
						
						RelativeLayout relativeLayout = new RelativeLayout(getContext());
						relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						ImageView frame = new ImageView(this.getContext());
						frame.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
						frame.setImageDrawable(getResources().getDrawable(R.drawable.con_mask));
						
						// Only on API 19 are paths ending in "gif", in any case, shown with
						// GifMovieView. Each cell holds the 90dp image first and the mask frame on
						// top; stopAni relies on the image being child 0.
						if(Build.VERSION.SDK_INT == 19){
							if(previewPath.substring(previewPath.length()-3, previewPath.length()).equalsIgnoreCase("gif")){
								GifMovieView gif = new GifMovieView(this.getContext());
								gif.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
								gif.setMovieURL(previewPath);
								relativeLayout.addView(gif);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
							}else{
								ImageView iv = new ImageView(this.getContext());
								iv.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
								ImageLoader.getInstance().displayImage(previewPath,iv, opt);
								relativeLayout.addView(iv);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
							}
						}else{
							ImageView iv = new ImageView(this.getContext());
							iv.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
							ImageLoader.getInstance().displayImage(previewPath,iv, opt);
							relativeLayout.addView(iv);
							relativeLayout.addView(frame);
							views.add(relativeLayout);
						}
					}
				}else{
					// The last page holds the remainder, or 6 when the count divides evenly.
					int num = previewPaths.size()%6 == 0  ? 6 : previewPaths.size()%6;
					for(int j=0; j<num; j++){
						ContentModel.FileInstance preViewInstance = previewPaths.get(i*6+j);
						final String previewPath = getCastingPath(preViewInstance);
						
						RelativeLayout relativeLayout = new RelativeLayout(getContext());
						relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						ImageView frame = new ImageView(this.getContext());
						frame.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
						frame.setImageDrawable(getResources().getDrawable(R.drawable.con_mask));
						
						if(Build.VERSION.SDK_INT == 19){
							if(previewPath.substring(previewPath.length()-3, previewPath.length()).equalsIgnoreCase("gif")){
								GifMovieView gif = new GifMovieView(this.getContext());
								gif.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
								gif.setMovieURL(previewPath);	
								relativeLayout.addView(gif);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
								
							}else{
								ImageView iv = new ImageView(this.getContext());
								iv.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
								ImageLoader.getInstance().displayImage(previewPath,iv, opt);
								relativeLayout.addView(iv);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
							}
						}else{
							ImageView iv = new ImageView(this.getContext());
							iv.setLayoutParams(new GridView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
							ImageLoader.getInstance().displayImage(previewPath,iv, opt);
							relativeLayout.addView(iv);
							relativeLayout.addView(frame);
							views.add(relativeLayout);
						}
					}
					
				}
				gifViewList.add(views);
			}
			
			// A fresh adapter replaces the old pages; viewList was cleared above, so grids are
			// rebuilt from gifViewList.
			PagerAdapters adapter = new PagerAdapters();
			viewPager.setAdapter(adapter);
			
			// One dot per page with 4dp side margins; the first is marked selected when any page
			// exists.
			pagerIndicator = (LinearLayout) view.findViewById(R.id.pager_indicator);
			indicator = new ImageView[pagerCount];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			int margin = FCUtils.getDimen(getContext(), R.dimen.margin_4dp);
			lp.setMargins(margin, 0, margin, 0);
			
			for(int i=0; i<pagerCount; i++){
				indicator[i] = new ImageView(this.getContext());
				indicator[i].setLayoutParams(lp);
				indicator[i].setImageResource(R.drawable.and_list_indicator_normal);
				pagerIndicator.addView(indicator[i]);
			}
			if(pagerCount > 0){
				indicator[0].setImageResource(R.drawable.and_list_indicator_select);
			}
		}
	}
	
	/**
	 * Acts only on API 19, and viewPager must already be set. A move pauses every GIF in the grids
	 * the pager holds; cells whose child 0 is an ImageView throw on the cast, which is caught and
	 * printed. A lift resumes them after 500 ms.
	 */
	private void stopAni(MotionEvent event){
		if(Build.VERSION.SDK_INT == 19){
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				for(int i=0; i< viewPager.getChildCount(); i++){
					GridView gv = (GridView) viewPager.getChildAt(i);
					for(int j=0; j<gv.getChildCount(); j++){
						RelativeLayout rl = (RelativeLayout) gv.getChildAt(j);
						if(rl.getChildCount() != 0){
							try {
								((GifMovieView) rl.getChildAt(0)).setPaused(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
		            public void run() {
		            	for(int i=0; i< viewPager.getChildCount(); i++){
		    				GridView gv = (GridView) viewPager.getChildAt(i);
		    				for(int j=0; j<gv.getChildCount(); j++){
		    					RelativeLayout rl = (RelativeLayout) gv.getChildAt(j);
		    					if(rl.getChildCount() != 0){
		    						try {
		    							((GifMovieView) rl.getChildAt(0)).setPaused(false);		
		    						} catch (Exception e) {
		    							e.printStackTrace();
		    						}
		    					}
		    				}
		    			}
		            }
		       }, 500);
			}
		}
	}
	
	/**
	 * Chinese, Korean or Japanese text is used when the language string contains zh, ko or ja and
	 * that text is not empty; otherwise English. Example: a ko language with empty Korean text
	 * gets English.
	 */
	public String getDescription(ShopContent.ContentsFieldSet content) {
		String description;
		String lang = FCUtils.getLanguage(getContext());
		
		if (lang.contains("zh") && !content.getDescription_CH().equals("")) {
			description = content.getDescription_CH();
		} else if (lang.contains("ko") && !content.getDescription_KO().equals("")) {
			description = content.getDescription_KO();
		} else if (lang.contains("ja") && !content.getDescription_JP().equals("")) {
			description = content.getDescription_JP();
		} else {
			description = content.getDescription_EN();
		}
		return description;
	}
	
	/**
	 * Same fallback as getDescription, but it tests for an empty list and reads the content field
	 * instead of a parameter.
	 */
	private ArrayList<ContentModel.FileInstance> getPreviewList() {
		ArrayList<ContentModel.FileInstance> previewPaths;
		String lang = FCUtils.getLanguage(getContext());
		L.d("lang : " + lang);
		
		if (lang.contains("zh") && content.getPreviewList_ch().size() != 0) {
			previewPaths = content.getPreviewList_ch();
			
		} else if (lang.contains("ko") && content.getPreviewList_kr().size() != 0) {
			previewPaths = content.getPreviewList_kr();
			
		} else if (lang.contains("ja") && content.getPreviewList_jp().size() != 0) {
			previewPaths = content.getPreviewList_jp();
			
		} else {
			previewPaths = content.getPreviewList();
		}
		return previewPaths;
	}
	
	/**
	 * All dots go back to normal before the new page's dot is marked; indicator has pagerCount
	 * entries, matching the adapter count, so position stays in range.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			for(ImageView iv : indicator){
				iv.setImageResource(R.drawable.and_list_indicator_normal);
			}
			indicator[position].setImageResource(R.drawable.and_list_indicator_select);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	/**
	 * Holds its own copy of the pre-built cells and returns the same view for a position every
	 * time, ignoring convertView; every item id is 0.
	 */
	class GifGridAdapter extends BaseAdapter{
		public ArrayList<View> list = new ArrayList<View>();
		
		public GifGridAdapter(ArrayList<View> l){
			list.clear();
			list.addAll(l);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get(position);
		}
	}
	
	/**
	 * A page's GridView (3 columns, 10dp spacing) is built on first request and cached in
	 * viewList, so a page removed by destroyItem and then shown again reuses the same grid and
	 * cells. POSITION_NONE makes the pager rebuild every page after a data change.
	 */
	public class PagerAdapters extends PagerAdapter{
		
		@Override
		public int getCount() {
			return pagerCount;
		}
		
		public GridView getView(int position){
			GridView grid = null;
			
			if(viewList.get(position) == null){
				GridView gd = new GridView(getContext());
				gd.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
				gd.setNumColumns(3);
				gd.setVerticalSpacing(FCUtils.getDimen(getContext(), R.dimen.margin_10dp));
				gd.setHorizontalSpacing(FCUtils.getDimen(getContext(), R.dimen.margin_10dp));
				GifGridAdapter adapter = new GifGridAdapter(gifViewList.get(position));
				gd.setAdapter(adapter);
				viewList.put(position, gd);
				grid = gd;
			}else{
				grid = (GridView) viewList.get(position);
			}
			return grid;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getView(position);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override  
		public int getItemPosition(Object object) {  
		    return POSITION_NONE;  
		}
	}

	/**
	 * Plain concatenation; no separator is inserted between domain and file path.
	 */
	private String getCastingPath(ContentModel.FileInstance instance){
		return domain + instance.getFilePath();
	}

	/**
	 * Returns selection, drag and pager state to the initial values, recycles the velocity tracker
	 * and registers the click listener again.
	 */
	public void clear(){
		viewObject = null;
		content = null;
		gifViewList.clear();
		viewList.clear();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		domain = null;
		selectCell = null;
		prevCell = null;
		height = 0 ;
		oldY = 0;
		prevY = 0 ;
		distanceY = 0;   
		isSelected = false ;
		oldCoordinates.clear();
		mViewsToDraw.clear();
		viewPager = null;
		pagerCount = 0;
		init();
	}
	
	/**
	 * Each of these gesture callbacks only writes a debug log line; none changes state.
	 */
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGesture");	
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureCancelled");	
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureEnded");	
		
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureStarted");	
		
	}

	
}
