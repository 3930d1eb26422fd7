/*
 * A list whose rows expand in place: a tap toggles the row's ExpandableListItem, fills the row's
 * description and a paged grid of previews, then animates the other visible rows off the top and
 * bottom edges while the tapped row moves to the top. Tapping the open row again, or dragging far
 * enough, animates rows back to the top and bottom saved in oldCoordinates. While a row is open,
 * dispatchTouchEvent turns vertical drags into smoothScrollBy steps, and userInterection is false
 * during animations so touches are refused. Previews are grouped six per page in gifViewList and
 * wrapped on demand by PagerAdapters into three-column GridViews cached in viewList. clear()
 * resets the state for reuse.
 */
package com.renvenix.facecon_cn.view.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.ShopContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandingListView extends ListView implements GestureOverlayView.OnGestureListener {
	/**
	 * Item behind the last clicked row, set in itemClick and read by the animation end listeners
	 * and the drag-collapse path.
	 */
	ExpandableListItem viewObject = null;
	ShopContent.ContentsFieldSet content = null;
	/**
	 * One list per pager page, each holding the prebuilt preview tiles of that page; the list
	 * index is the page position used by PagerAdapters.getView.
	 */
	ArrayList<ArrayList<View>> gifViewList = new ArrayList<ArrayList<View>>();
	// 페이저 설정
	private SparseArray<View> viewList = new SparseArray<View>();
	private VelocityTracker mVelocityTracker = null;
	/**
	 * Universal Image Loader options: the target ImageView is reset before each load and decoded
	 * images are kept in the memory cache.
	 */
	private DisplayImageOptions opt = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
			.build();

	// 도메인
	private String domain = null;

	// 클릭 객체 설정 부분
	private View selectCell = null;
	/**
	 * Row that was open after the last finished expand; a different row finishing its expand hides
	 * this row's expanding layout.
	 */
	private View prevCell = null;
	/**
	 * List height captured when expandView starts; the expand end listener sizes the expanding
	 * layout from it.
	 */
	private int height = 0;

	/**
	 * oldY is the ACTION_DOWN position used for total drag distance, prevY the position of the
	 * last applied scroll step, distanceY the absolute distance from oldY.
	 */
	private float oldY = 0, prevY = 0, distanceY = 0;

	/**
	 * True from the start of an expand until a collapse starts; it gates the drag and release
	 * handling in dispatchTouchEvent.
	 */
	private boolean isSelected = false;
	/**
	 * Once a drag passes the 10dp threshold this stays true, so later moves scroll on every event;
	 * ACTION_DOWN resets it.
	 */
	private boolean isFirstGesture = false;
	// 유저 인터렉션 기능을 못하게 원할시에는 플레그 설정
	private boolean userInterection = true;

	/**
	 * Set by the description touch listener while text taller than its box is being dragged; while
	 * true dispatchTouchEvent skips its own logic and goes straight to super.
	 */
	private boolean isDesctiptionSelected = false;

	// 원복 데이터 설정
	private HashMap<View, int[]> oldCoordinates = new HashMap<View, int[]>();
	
	/**
	 * Rows moved off by the expand animation; dispatchDraw draws them again after the normal pass
	 * at each one's current top.
	 */
	private List<View> mViewsToDraw = new ArrayList<View>();

	// pager 설정
	private ViewPager viewPager = null;

	// 페이저 인덱터 설정
	private LinearLayout pagerIndicator = null;
	/**
	 * One dot per pager page, rebuilt in expandAreaDataSetting with pagerCount entries, the same
	 * count PagerAdapters.getCount reports.
	 */
	private ImageView[] indicator = null;
	private int pagerCount = 0;

	public ExpandingListView(Context context) {
		super(context);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Registers the row click handler; every constructor calls it, and clear() calls it again.
	 */
	public void init() {

		setOnItemClickListener(mItemClickListener);
	}

	/**
	 * When false, dispatchTouchEvent still runs its down and up handling but then returns false
	 * without passing the event to super; expandView sets false during animations and its end
	 * listeners set it back to true.
	 */
	public void setUserInteraction(boolean isInteraction) {
		userInterection = isInteraction;
	}

	public boolean getUserInteraction() {
		return userInterection;
	}

	public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			itemClick(view);
		}
	};
	
	/**
	 * Order matters: content and domain must be set before expandAreaDataSetting, which reads them
	 * through getDescription, getPreviewList and getCastingPath, and expandAreaDataSetting must
	 * run before expandView, because it compares the view with selectCell before expandView
	 * replaces it.
	 */
	public void itemClick(View view) {

		viewObject = (ExpandableListItem) getItemAtPosition(getPositionForView(view));

		content = viewObject.getContent().getFieldSet();
		domain = viewObject.getDomain();
		
		// The flag flipped here is set again explicitly by the animation end listeners.
		viewObject.setExpanded(!viewObject.isExpanded());
		expandAreaDataSetting(view);

		expandView(view);
	}

	TextView description = null;
	/**
	 * isLarger compares line height times line count with the box height, e.g. 8 lines of 40px is
	 * 320px against a 300px box; then a move stops the parent from intercepting so the text
	 * scrolls itself. Returning false leaves the TextView's ScrollingMovementMethod handling in
	 * place.
	 */
	View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int lineCount = ((TextView) v).getLineCount();
			boolean isLarger;
			isLarger = (((TextView) v).getLineHeight() * lineCount > v.getHeight());
			if (event.getAction() == MotionEvent.ACTION_MOVE && isLarger) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				isDesctiptionSelected = true;
			} else {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				isDesctiptionSelected = false;
			}

			return false;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (isDesctiptionSelected == false) {
			float y = ev.getY();
			int id = ev.getActionIndex();
			ev.getPointerId(id);

			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}

			// A down on an open row records the start point for both the collapse distance and the
			// scroll steps.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {

				if (isSelected) {
					prevY = y;
					oldY = y;
					isFirstGesture = false;
				}
			}

			// On release of an open row, every visible child is animated to the expanded layout,
			// with the selected row spanning the full list height from 0.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (isSelected) {
					stopAni(ev);

					int index = indexOfChild(selectCell);

					ArrayList<Animator> animations = new ArrayList<Animator>();

					int childCount = getChildCount();
					for (int i = 0; i < childCount; i++) {
						View cell = getChildAt(i);

						if (i < index) {
							// Rows above stack upward from the top edge: with index 3 and cells
							// 100px high, row 2 goes to -100..0, row 1 to -200..-100 and row 0 to
							// -300..-200.
							animations.add(getAnimation(cell, -cell.getHeight() - (cell.getHeight() * (index - (i + 1))),
									-(cell.getHeight() * (index - (i + 1)))));
						} else if (i == index) {

							animations.add(getAnimation(selectCell, 0, this.getHeight()));
						} else {
							// Rows below stack downward from the bottom edge: with index 3, list
							// height 1000 and cells 100px, row 4 goes to 1000..1100 and row 5 to
							// 1100..1200.
							animations.add(getAnimation(cell, this.getHeight() + (-cell.getHeight()) * (index - (i - 1)),
									this.getHeight() + (-cell.getHeight()) * (index - (i - 1)) + cell.getHeight()));
						}
					}

					// 애니메이션 플레이
					AnimatorSet s = new AnimatorSet();
					s.playTogether(animations);
					s.start();
				}
			}

			if (userInterection) {

				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (isSelected) {
						stopAni(ev);
						distanceY = Math.abs(oldY - y);
						// A drag of more than 50dp from the down point collapses the open row.
						// selectCell is passed, so expandView takes its closing branch. The event
						// becomes a cancel, is passed to super and is consumed here.
						if (distanceY > FCUtils.getDimen(getContext(), R.dimen.margin_50dp)) {

							viewObject.setExpanded(false);
							isSelected = false;
							expandView(selectCell);
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
							return true;
						}

						// 10이상 움직였거나 첫 이벤트시 모션이벤트 적용
						if (distanceY > FCUtils.getDimen(getContext(), R.dimen.margin_10dp) || isFirstGesture) {
							// Each step scrolls by the finger travel since the last step, e.g.
							// prevY 500 and y 485 give smoothScrollBy(15, 0); duration 0 applies
							// it at once.
							int margin = (int) (prevY - y);
							smoothScrollBy(margin, 0);
							prevY = y;
							isFirstGesture = true;
						}
					}
				}
			} else {
				// While interaction is off the event never reaches the ListView, so taps and
				// scrolls are ignored during animations.
				return false;
			}

		}
		// Every other path hands the event to the ListView and reports it consumed.
		super.dispatchTouchEvent(ev);
		return true;
	}

	
	// 확장 이벤트 발생.
	public void expandView(View view) {
		
		// Passing the already selected row collapses it; any other row expands. The list height is
		// kept here for the expand end listener, which runs after the animation.
		height = this.getHeight();

		//만약 닫히는 경우라면
		if (selectCell == view) {

			// Collapse: touches stay blocked until the end listener restores them.
			isSelected = false;
			userInterection = false;

			final ArrayList<Animator> animations = new ArrayList<Animator>();

			// INVISIBLE keeps the content's space while the rows animate back; the end listener
			// then switches it to GONE.
			selectCell.findViewById(R.id.expanding_layout).setVisibility(View.INVISIBLE);

			// 저장되어있는 예전 데이터로 움직임
			for (View cell : oldCoordinates.keySet()) {
				// Each saved row animates from its current position back to the top and bottom
				// stored when it was expanded.
				int[] old = oldCoordinates.get(cell);
				animations.add(getAnimation(cell, old[0], old[1]));
			}

			// 애니메이션 플레이
			AnimatorSet s = new AnimatorSet();
			
			s.playTogether(animations);
			s.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {

					// 원레대로 유저 인터렉션 가능 상태로 변경.
					userInterection = true;
					// Nulling selectCell and prevCell here lets the next click on this row take
					// the expand branch again.
					viewObject.setExpanded(false);
					selectCell.findViewById(R.id.expanding_layout).setVisibility(View.GONE);
					
					//gif 태스크 클리어
					clearGifTask();

					mViewsToDraw.clear(); 
					selectCell = null;
					prevCell = null;
				}
			});
			s.start();

		} else {
			// 선택이 되었다는 표시 및 스크롤 사용가능
			isSelected = true;
			// Expand: touches stay blocked until the end listener restores them.
			userInterection = false;

			// 선택된 뷰를..
			selectCell = view;
			// 스크롤 바 비활성
			this.setSmoothScrollbarEnabled(false);

			// The index is among the visible children, not the adapter position, so all geometry
			// below uses on-screen rows only.
			int index = indexOfChild(view);

			final ArrayList<Animator> animations = new ArrayList<Animator>();

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View cell = getChildAt(i);

				// 아이템 클리어 위의 아이템 처리
				if (i < index) {
					// Rows above shift up by the selected row's top, keeping their spacing: with
					// the selected top at 300, a row at 100..200 moves to -200..-100.
					animations.add(getAnimation(cell, -(selectCell.getTop() - cell.getTop()),
							-(selectCell.getTop() - cell.getTop()) + cell.getHeight()));

					// The top and bottom are saved before the animation starts, so the collapse
					// branch can return the row exactly here.
					oldCoordinates.put(cell, new int[] { cell.getTop(), cell.getBottom() });
					mViewsToDraw.add(cell);
				}
				// 선택된 아이템 처리
				else if (i == index) {

					// The selected row moves to the top with only its 84dp header height.
					animations.add(getAnimation(selectCell, 0, FCUtils.getDimen(getContext(), R.dimen.margin_84dp)));
					oldCoordinates.put(cell, new int[] { cell.getTop(), cell.getBottom() });
				}
				// 아이템 클리어 아래 아이템 처리
				else {
					// Rows below use the same stacking below the bottom edge as the release
					// handling in dispatchTouchEvent.
					animations.add(getAnimation(cell, this.getHeight() + (-cell.getHeight()) * (index - (i - 1)),
							this.getHeight() + (-cell.getHeight()) * (index - (i - 1)) + cell.getHeight()));

					oldCoordinates.put(cell, new int[] { cell.getTop(), cell.getBottom() });
					mViewsToDraw.add(cell);
				}
			}

			// 애니메이션 플래이
			AnimatorSet s = new AnimatorSet();
			
			s.playTogether(animations);
			s.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {

					userInterection = true;
					viewObject.setExpanded(true);

					View expandingLayout = selectCell.findViewById(R.id.expanding_layout);
					LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) expandingLayout
							.getLayoutParams();

					// The expanding area takes the rest of the list, e.g. a 1200px list with a
					// 168px header gives 1032px, so header and content fill the view.
					linearLayoutParams.height = (int) (height - FCUtils.getDimen(getContext(), R.dimen.margin_84dp));
					expandingLayout.setLayoutParams(linearLayoutParams);

					expandingLayout.setVisibility(View.VISIBLE);

					// The header part of the row is fixed at 84dp so it matches the animated row
					// bottom.
					View aa = selectCell.findViewById(R.id.item_linear_layout);
					LinearLayout.LayoutParams cellLayoutParamsaa = (LinearLayout.LayoutParams) aa.getLayoutParams();
					cellLayoutParamsaa.height = (int) FCUtils.getDimen(getContext(), R.dimen.margin_84dp);
					aa.setLayoutParams(cellLayoutParamsaa);

					// The content fades in from transparent after the rows settle.
					final ObjectAnimator oa = ObjectAnimator.ofFloat(expandingLayout, View.ALPHA, 0f, 1f);
					oa.start();

					//이전 레이아웃은 닫음 처리
					if (prevCell != null && prevCell != selectCell) {
						prevCell.findViewById(R.id.expanding_layout).setVisibility(View.GONE);
					}

					// 현재 레이아웃을 이전 레이아웃 처리
					prevCell = selectCell;
				}
			});
			s.start();
		}
	}

	// gif 작업 종료
	private void clearGifTask() {
		// Walks every tile on every page and calls disconect on each GifMovieView child; an
		// exception ends the walk and is ignored.
		try {
			for (ArrayList<View> list : gifViewList) {

				for (View v : list) {
					ViewGroup vg = (ViewGroup) v;

					for (int i = 0; i < vg.getChildCount(); i++) {
						if (vg.getChildAt(i) instanceof GifMovieView) {
							((GifMovieView) vg.getChildAt(i)).disconect();
						} 
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	// 애니메이션 끝노드
	private Animator getAnimation(View view, int movetop, int movebottom) {

		// Builds an unstarted animator of the int properties top and bottom from their current
		// values, leaving left and right alone; callers gather these and play them together in an
		// AnimatorSet.
		int top = view.getTop();
		int bottom = view.getBottom();

		PropertyValuesHolder translationTop = PropertyValuesHolder.ofInt("top", top, movetop);
		PropertyValuesHolder translationBottom = PropertyValuesHolder.ofInt("bottom", bottom, movebottom);

		return ObjectAnimator.ofPropertyValuesHolder(view, translationTop, translationBottom);
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		// After the normal pass, each row in mViewsToDraw is drawn again at its current top; the
		// canvas is shifted back after each one so the next row is not offset.
		super.dispatchDraw(canvas);

		if (mViewsToDraw.size() != 0) {
			for (View v : mViewsToDraw) {
				canvas.translate(0, v.getTop());
				v.draw(canvas);
				canvas.translate(0, -v.getTop());
			}
		}

	}

	private void expandAreaDataSetting(View view) {

		// Dots from the previous row are removed on every call, including a tap that closes the
		// open row.
		if (pagerIndicator != null) {
			pagerIndicator.removeAllViews();
		}

		// Listeners are bound on every call; the content below is rebuilt only when a row other
		// than the open one is tapped.
		description = (TextView) view.findViewById(R.id.description);

		description.setMovementMethod(new ScrollingMovementMethod());
		description.setVerticalScrollBarEnabled(true);
		description.setOnTouchListener(listener);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setOnTouchListener(onPreviewTouchListener);
		// 아이템 클릭을 통해 들어왔을시에서의 처리
		if (selectCell != view) {
			
			// GIF tiles of the previous row are disconnected and the page caches emptied, so
			// PagerAdapters.getView builds fresh grids from the new gifViewList.
			clearGifTask();
			gifViewList.clear();
			viewList.clear();
			
			description.setText("" + getDescription(content));

			// 만약 먼저 선택 되었던 아이템과 지금 들어온게 다를때, 그리고 처음 들어 왔을때
			viewPager.setVisibility(View.VISIBLE);

			// 프리뷰 이미지 가져오기
			ArrayList<ContentModel.FileInstance> previewPaths = getPreviewList();
			// 페이지 카운트
			int value = (int) Math.floor(previewPaths.size() / 6);
			// Page count rounds up: 14 previews give 2 full pages plus a remainder of 2, so 3
			// pages; 12 give exactly 2; 0 give no pages and no dots.
			int tx = (previewPaths.size() % 6 == 0) ? value : value + 1;
			pagerCount = tx;

			for (int i = 0; i < tx; i++) {

				// 뷰 관려
				ArrayList<View> views = new ArrayList<View>();

				// Every page but the last holds six previews.
				if (i != tx - 1) {
					// 마지막 페이지가 아닌
					for (int j = 0; j < 6; j++) {

						ContentModel.FileInstance preViewInstance = previewPaths.get((i * 6) + j);

						// Null entries are skipped, so a page can hold fewer than six tiles.
						if (preViewInstance != null) {

							String previewPath = getCastingPath(preViewInstance);

							// Each tile stacks the spinner, then the image, then the con_mask
							// frame on top; stopAni expects the image or GIF at child index 1.
							RelativeLayout relativeLayout = new RelativeLayout(getContext());
							relativeLayout.setLayoutParams(
									new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
							relativeLayout.setGravity(Gravity.CENTER);

							ImageView frame = new ImageView(getContext());
							frame.setLayoutParams(new AbsListView.LayoutParams(
									getResources().getDimensionPixelSize(R.dimen.margin_90dp), getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
							frame.setImageDrawable(getResources().getDrawable(R.drawable.con_mask));

							int width = (int) (FaceconApplication.width / 720f * 2.131493E09F);

							// The spinner's square side comes from FCUtils.getRounds, fed with a
							// width scaled from FaceconApplication.width.
							float rad = FCUtils.getRounds(50, R.dimen.margin_90dp, width);
							android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) rad, (int) rad);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);

							ProgressBar progress = new ProgressBar(getContext());
							progress.setVisibility(View.VISIBLE);
							progress.setLayoutParams(params);
							progress.setBackgroundColor(Color.TRANSPARENT);
							progress.setIndeterminate(true);
							progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate));

							// Only on API 19 is a path whose last three characters are gif, in any
							// case, shown with GifMovieView; every other case loads through
							// ImageLoader.
							if (Build.VERSION.SDK_INT == 19) {
								if (previewPath.substring(previewPath.length() - 3, previewPath.length()).equalsIgnoreCase("gif")) {

									GifMovieView gif = new GifMovieView(getContext());
									gif.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
											getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
									gif.setMovieURL(previewPath);

									relativeLayout.addView(progress);
									relativeLayout.addView(gif);
									relativeLayout.addView(frame);
									views.add(relativeLayout);

								} else {
									ImageView iv = new ImageView(getContext());
									iv.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
											getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
									ImageLoader.getInstance().displayImage(previewPath, iv, opt);

									relativeLayout.addView(progress);
									relativeLayout.addView(iv);
									relativeLayout.addView(frame);
									views.add(relativeLayout);
								}
							} else {
								ImageView iv = new ImageView(getContext());
								iv.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
										getResources().getDimensionPixelSize(R.dimen.margin_90dp)));

								ImageLoader.getInstance().displayImage(previewPath, iv, opt);

								relativeLayout.addView(progress);
								relativeLayout.addView(iv);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
							}
						}
					}
				} else {
					// 마지막 페이지는 숫자가 다름.

					int num = (previewPaths.size() % 6 == 0) ? 6 : previewPaths.size() % 6;

					for (int j = 0; j < num; j++) {

						ContentModel.FileInstance preViewInstance = previewPaths.get((i * 6) + j);

						if (preViewInstance != null) {

							String previewPath = getCastingPath(preViewInstance);

							RelativeLayout relativeLayout = new RelativeLayout(getContext());
							relativeLayout.setGravity(Gravity.CENTER);
							// The unqualified LayoutParams resolves to the
							// AbsListView.LayoutParams inherited by this ListView, the same type
							// the other branch names.
							relativeLayout.setLayoutParams(new LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

							ImageView frame = new ImageView(getContext());
							frame.setLayoutParams(new AbsListView.LayoutParams(
									getResources().getDimensionPixelSize(R.dimen.margin_90dp), getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
							frame.setImageDrawable(getResources().getDrawable(R.drawable.con_mask));

							int width = (int) (FaceconApplication.width / 720f * 2.131493E09F);

							float rad = FCUtils.getRounds(50, R.dimen.margin_90dp, width);
							android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) rad, (int) rad);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);

							ProgressBar progress = new ProgressBar(getContext());
							progress.setVisibility(View.VISIBLE);
							progress.setLayoutParams(params);
							progress.setBackgroundColor(Color.TRANSPARENT);
							progress.setIndeterminate(true);
							progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate));

							if (Build.VERSION.SDK_INT == 19) {
								if (previewPath.substring(previewPath.length() - 3, previewPath.length()).equalsIgnoreCase("gif")) {

									GifMovieView gif = new GifMovieView(getContext());
									gif.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
											getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
									gif.setMovieURL(previewPath);

									relativeLayout.addView(progress);
									relativeLayout.addView(gif);
									relativeLayout.addView(frame);
									views.add(relativeLayout);

								} else {
									ImageView iv = new ImageView(getContext());
									iv.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
											getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
									ImageLoader.getInstance().displayImage(previewPath, iv, opt);

									relativeLayout.addView(progress);
									relativeLayout.addView(iv);
									relativeLayout.addView(frame);
									views.add(relativeLayout);
								}
							} else {
								ImageView iv = new ImageView(getContext());
								iv.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_90dp),
										getResources().getDimensionPixelSize(R.dimen.margin_90dp)));
								ImageLoader.getInstance().displayImage(previewPath, iv, opt);

								relativeLayout.addView(progress);
								relativeLayout.addView(iv);
								relativeLayout.addView(frame);
								views.add(relativeLayout);
							}
						}
					}
				}
				// A list is added for each page, even an empty one, so gifViewList indexes match
				// page positions.
				gifViewList.add(views);
			}
			// A new adapter on each rebuild; its grids come from viewList, which was just emptied.
			PagerAdapters adapter = new PagerAdapters();
			viewPager.setAdapter(adapter);

			// 페이저 인디게이터 추가
			pagerIndicator = (LinearLayout) view.findViewById(R.id.pager_indicator);
			indicator = new ImageView[pagerCount];

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int m = FCUtils.getDimen(getContext(), R.dimen.margin_4dp);
			lp.setMargins(m, 0, m, 0);

			for (int i = 0; i < pagerCount; i++) {
				indicator[i] = new ImageView(getContext());
				indicator[i].setLayoutParams(lp);
				indicator[i].setImageResource(R.drawable.and_list_indicator_normal);
				pagerIndicator.addView(indicator[i]);
			}

			// The first dot starts selected; the guard avoids indexing an empty array when there
			// are no previews.
			if (pagerCount > 0) {
				indicator[0].setImageResource(R.drawable.and_list_indicator_select);
			}

		}
	}

	/**
	 * Acts on API 19 only. Every ViewPager child is cast to GridView and every grid child to
	 * RelativeLayout. A move calls setPaused(false) at once on each tile's GIF at index 1.
	 */
	private void stopAni(MotionEvent event) {
		if (Build.VERSION.SDK_INT == 19) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < viewPager.getChildCount(); i++) {
					GridView gv = (GridView) viewPager.getChildAt(i);

					for (int j = 0; j < gv.getChildCount(); j++) {
						RelativeLayout rl = (RelativeLayout) gv.getChildAt(j);
						if (rl.getChildAt(1) instanceof GifMovieView) {
							try {
								((GifMovieView) rl.getChildAt(1)).setPaused(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release repeats the same calls 500ms later through a Handler on the calling
				// thread's looper, skipping tiles with no children.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < viewPager.getChildCount(); i++) {
							GridView gv = (GridView) viewPager.getChildAt(i);

							for (int j = 0; j < gv.getChildCount(); j++) {
								RelativeLayout rl = (RelativeLayout) gv.getChildAt(j);
								if (rl.getChildCount()!=0) {
									if (rl.getChildAt(1) instanceof GifMovieView) {
										try {
											((GifMovieView) rl.getChildAt(1)).setPaused(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} 
							}
						}
					}
				}, 500);
			}
		}
	}

	// 다국어 처리
	public String getDescription(ShopContent.ContentsFieldSet content) {
		// Fallback chain: a localized text is used only when the language contains its code and
		// that text is not empty, otherwise English; e.g. kr with an empty Korean text gives
		// English.
		String lang = FCUtils.getFixedLanguage(getContext());

		String description;

		if (lang.contains("cn") && !content.getDescription_CH().equals("")) {
			description = content.getDescription_CH();

		} else if (lang.contains("kr") && !content.getDescription_KO().equals("")) {
			description = content.getDescription_KO();

		} else if (lang.contains("jp") && !content.getDescription_JP().equals("")) {
			description = content.getDescription_JP();

		} else {
			description = content.getDescription_EN();

		}
		return description;
	}

	// 프리뷰 리스트 가져오기
	private ArrayList<ContentModel.FileInstance> getPreviewList() {

		// Same fallback as getDescription, keyed on list size: an empty localized list falls back
		// to the default preview list.
		String lang = FCUtils.getFixedLanguage(getContext());

		ArrayList<ContentModel.FileInstance> list;

		if (lang.contains("cn") && content.getPreviewList_ch().size() != 0) {
			list = content.getPreviewList_ch();

		} else if (lang.contains("kr") && content.getPreviewList_kr().size() != 0) {
			list = content.getPreviewList_kr();

		} else if (lang.contains("jp") && content.getPreviewList_jp().size() != 0) {
			list = content.getPreviewList_jp();

		} else {
			list = content.getPreviewList();
		}

		return list;
	}

	//캐스팅 정보 가져오기
	private String getCastingPath(ContentModel.FileInstance instance) {
		// Preview URLs are the row's domain joined to the file path, so domain must be set by
		// itemClick before the pager is built.
		return domain + instance.getFilePath();		
	}

	//클리어하기
	public void clear() {
		// Resets selection, drag and page state and recycles the velocity tracker;
		// userInterection, isFirstGesture, isDesctiptionSelected, pagerIndicator and indicator
		// keep their values. init() then registers the click handler again.
		viewObject = null;
		content = null;
		// 페이저 설정
		clearGifTask();
		gifViewList.clear();
		viewList.clear();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;

		// 도메인
		domain = null;

		// 클릭 객체 설정 부분
		selectCell = null;
		prevCell = null;
		height = 0;

		oldY = 0;
		prevY = 0;
		distanceY = 0;

		isSelected = false;

		// 원복 데이터 설정
		oldCoordinates.clear();

		mViewsToDraw.clear();
		// pager 설정
		viewPager = null;
		pagerCount = 0;

		init();
	}

	/**
	 * Returns false so the ViewPager still handles the touch after stopAni.
	 */
	android.view.View.OnTouchListener onPreviewTouchListener = new android.view.View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			stopAni(event);
			return false;
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			// All dots are reset before the one for the new page is highlighted; indicator must
			// hold pagerCount entries so position stays in range.
			for (ImageView iv : indicator) {
				iv.setImageResource(R.drawable.and_list_indicator_normal);

			}
			indicator[position].setImageResource(R.drawable.and_list_indicator_select);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	// gridview를 pager형식을 내기 위한 condtainer adpater
	public class PagerAdapters extends PagerAdapter {

		@Override
		public int getCount() {
			// Reports the page count computed in expandAreaDataSetting, so the pager shows exactly
			// one page per group of six previews.
			return pagerCount;
		}

		/**
		 * Builds a three-column grid on the first request for a page and caches it in viewList, so
		 * a page removed by destroyItem is reused when it is instantiated again.
		 */
		public GridView getView(int position) {

			GridView gd;

			if (viewList.get(position) == null) {
				gd = new GridView(getContext());
				gd.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
				gd.setNumColumns(3);
				gd.setVerticalSpacing(FCUtils.getDimen(getContext(), R.dimen.margin_10dp));
				gd.setHorizontalSpacing(FCUtils.getDimen(getContext(), R.dimen.margin_10dp));

				GifGridAdapter adapter = new GifGridAdapter(gifViewList.get(position));
				gd.setAdapter(adapter);

				viewList.put(position, gd);
			} else {
				gd = (GridView) viewList.get(position);
			}

			return gd;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View v = getView(position);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page whenever the
			// adapter's data changes.
			return POSITION_NONE;
		}

	}

	// Gif 프리뷰를 보여주는 GridAdapter
	class GifGridAdapter extends BaseAdapter {
		/**
		 * Copies the page's prebuilt tiles; getView returns that tile and ignores convertView, so
		 * each tile exists as one view instance, and getItemId is always 0.
		 */
		public ArrayList<View> list = new ArrayList<View>();

		public GifGridAdapter(ArrayList<View> l) {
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

	// 터치 리스너 관련.
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		// The gesture overlay callbacks only write to the log.
		Log.d("myTag", "onGesture");

	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureCancelled");
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureEnded");
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		Log.d("myTag", "onGestureStarted");
	}
}
