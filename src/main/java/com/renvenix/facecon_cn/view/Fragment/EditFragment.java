/*
 * Drives an avatar editing screen. Its setup sizes a square edit area from the screen size,
 * positions the profile button, control bars and colour selector around it, and wires listeners.
 * Waking rebuilds the screen. It fetches the current head, then fills a vertical colour strip and
 * horizontal thumbnail strips for hair, shape, background and body, and preselects entries that
 * match the head. Taps on those strips forward the choice to FaceImageView or to the background
 * view. Sleeping strips these rows and recycles their bitmaps. The profile button toggles between
 * face editing and a profile mode, which shows the background and body strips and a confirm
 * button.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.out.HairData;
import com.renvenix.facecon_cn.model.out.ProfileBGData;
import com.renvenix.facecon_cn.model.out.ProfileBodyData;
import com.renvenix.facecon_cn.model.out.ShapeData;
import com.renvenix.facecon_cn.view.BaseFragment;
import com.renvenix.facecon_cn.view.edit.ControlBar;
import com.renvenix.facecon_cn.view.edit.FaceImageView;

import java.io.File;
import java.util.ArrayList;

public class EditFragment extends BaseFragment {

	public static final int EDIT_REQUEST = 101;

	HorizontalScrollView scrollHair = null;
	LinearLayout layoutHair = null;
	HorizontalScrollView scrollShape = null;
	LinearLayout layoutShape = null;
	HorizontalScrollView scrollBg = null;
	LinearLayout layoutBg = null;
	HorizontalScrollView scrollBody = null;
	LinearLayout layoutBody = null;

	RelativeLayout colorScrollContainer = null;
	ScrollView scrollColor = null;
	LinearLayout layoutColor = null;
	ImageView colorFrame = null;
	ImageView colorSelector = null;

	/**
	 * Head being edited, replaced on every initContent. Its gender selects the hair, shape and
	 * body lists, and its sideColor, hairPath and shapePath decide which entries start selected.
	 */
	HeadData head = null;

	RelativeLayout layoutEditFrame = null;
	RelativeLayout drawingCacheView = null;

	FaceImageView faceImageView = null;
	/**
	 * Pixels per base unit inside the edit area (90% of fixedH over 468 units). It is passed to
	 * FaceImageView and also scales raw touch y values for the colour selector.
	 */
	float canvasScale = 0;
	/**
	 * Always equals fixedH after init; handed to FaceImageView as the drawing size.
	 */
	int contentSize = 0;

	ControlBar lControllHair = null;
	ControlBar lControllMask = null;

	ArrayList<HairData> hairList = new ArrayList<HairData>();
	ArrayList<ShapeData> shapeList = new ArrayList<ShapeData>();
	ArrayList<ProfileBGData> bgList = new ArrayList<>();
	ArrayList<ProfileBodyData> bdList = new ArrayList<>();

	/**
	 * Parallel colour arrays read with the same index: the strip shows sideColor[i], and a pick
	 * sends sideColor[i] and inlineColor[i] together. inlineColor must be at least as long as
	 * sideColor.
	 */
	String[] sideColor = null;
	String[] inlineColor = null;

	ImageView explanation = null;

	View bar = null;
	LinearLayout main = null;

	ImageView ivProfile = null;
	View confirmContainer = null;
	ImageButton ibConfirm = null;

	@Override
	protected int initViewRes() {
		return R.layout.fragment_edit;
	}

	@Override
	protected void init() {
		LogManager.getInstance(getActivity()).sendWithCreateAppViewSet("Edit");

		bar = findViewById(R.id.bar_top);
		main = (LinearLayout) findViewById(R.id.edit_main);
		explanation = (ImageView) findViewById(R.id.explanation);

		faceImageView = (FaceImageView) main.findViewById(R.id.imageView2);
		// Clears the flag that lets Android skip this view's onDraw, so its custom drawing runs.
		faceImageView.setWillNotDraw(false);
		ivBackground = (ImageView) main.findViewById(R.id.ImageView03);

		ivProfile = (ImageView) main.findViewById(R.id.imageView1);

		lControllHair = (ControlBar) main.findViewById(R.id.ImageView01);
		lControllMask = (ControlBar) main.findViewById(R.id.ImageView02);
		lControllHair.setMoveX(false);
		lControllMask.setMoveX(false);
		lControllHair.setFloatingMode(1);
		lControllMask.setFloatingMode(1);

		lControllHair.setControllbarFlag(0);
		lControllMask.setControllbarFlag(1);

		scrollHair = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView01);
		layoutHair = (LinearLayout) findViewById(R.id.linearLayout1);
		scrollShape = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		layoutShape = (LinearLayout) findViewById(R.id.linearLayout3);
		scrollBg = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView02);
		layoutBg = (LinearLayout) findViewById(R.id.LinearLayout01);
		scrollBody = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView03);
		layoutBody = (LinearLayout) findViewById(R.id.LinearLayout02);

		sideColor = getResources().getStringArray(R.array.side_color);
		inlineColor = getResources().getStringArray(R.array.inline_color);

		colorScrollContainer = (RelativeLayout) findViewById(R.id.colorScrollContainer);
		scrollColor = (ScrollView) findViewById(R.id.scrollView1);
		// Dragging the colour strip moves the selector arrow live; see onScrollColorTouchListener.
		scrollColor.setOnTouchListener(onScrollColorTouchListener);
		layoutColor = (LinearLayout) findViewById(R.id.linearLayout2);
		layoutColor.setGravity(Gravity.RIGHT);
		colorFrame = (ImageView) findViewById(R.id.colorFrame);
		colorSelector = (ImageView) findViewById(R.id.colorSelector);
		// The arrow is drawn 20% larger than its layout box without changing the layout height set
		// below.
		colorSelector.setScaleX(1.2f);
		colorSelector.setScaleY(1.2f);

		layoutEditFrame = (RelativeLayout) findViewById(R.id.relativeLayout1);

		drawingCacheView = (RelativeLayout) findViewById(R.id.relativeLayout2);

		// Fit a square edit area (468 base units) into the space left between the bars
		int baseWidth = (int) FaceconApplication.width;
		// Height available for content is the screen height minus the two reserved bar heights;
		// the edit area is later centred vertically inside this.
		int baseHeight = (int) (FaceconApplication.height - (
				FCUtils.getDimen(getActivity(), R.dimen.margin_95_5dp)
				+ FCUtils.getDimen(getActivity(), R.dimen.margin_205dp)));

		int h = baseHeight;
		h -= FCUtils.getDimen(getActivity(), R.dimen.margin_53_5dp);

		int w = baseWidth;
		w -= FCUtils.getDimen(getActivity(), R.dimen.margin_80dp);

		// Example: if w is 936 and h is 1000, s = min(2.0, 2.137) = 2.0, so fixedH = 936. The
		// smaller ratio wins so the square fits both ways.
		float s = Math.min(w / (float) 468, h / (float) 468);
		fixedH = (int) ((float) 468 * s);

		RelativeLayout.LayoutParams l2 = (android.widget.RelativeLayout.LayoutParams) colorSelector
				.getLayoutParams();

		// Each colour cell is 2/13 of the edit side, and integer division happens first: 936 / 13
		// = 72, so 144 px. The same expression appears in the colour helpers and must stay
		// identical there.
		l2.height = fixedH / 13 * 2;

		colorSelector.setLayoutParams(l2);

		// With fixedH 936 this gives 936 * 0.9 / 468 = 1.8.
		canvasScale = fixedH * 0.9f / 468;

		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) layoutEditFrame
				.getLayoutParams();
		l.width = fixedH;
		l.height = fixedH;
		layoutEditFrame.setLayoutParams(l);

		drawingCacheView.setDrawingCacheEnabled(true);
		drawingCacheView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		contentSize = fixedH;

		ivProfile.setOnClickListener(profileChangeListener);

		confirmContainer = findViewById(R.id.relativeLayout4);
		ibConfirm = (ImageButton) findViewById(R.id.imageButton1);
		ibConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a chosen body or background, the save label falls back to "(null)" and
				// 0. For example, only background number 3 from package P gives "(null)/0/P/3".
				String bodyPackageID = "(null)";
				String bgPackageID = "(null)";
				int bodyNum = 0;
				int bgNum = 0;
				if (bodyData != null) {
					bodyPackageID = bodyData.getPackageID();
					bodyNum = bodyData.getNum();
				}
				if (bgData != null) {
					bgPackageID = bgData.getPackageID();
					bgNum = bgData.getNum();
				}
				LogManager
						.getInstance(getActivity())
						.sendWithCreateEventWithCategory("Share", "etc",
								"Profile");
				LogManager
						.getInstance(getActivity())
						.sendWithCreateEventWithCategory(
								"Save",
								"Profile",
								new StringBuilder(String
										.valueOf(bodyPackageID)).append("/")
										.append(bodyNum).append("/")
										.append(bgPackageID).append("/")
										.append(bgNum).toString());
			}
		});

		// Top offset of the square edit area within baseHeight. It anchors the profile button and
		// the control bar margin.
		int faceImageViewtop = (baseHeight - fixedH) / 2;

		L.d("faceImageViewtop : " + faceImageViewtop);

		ViewGroup.MarginLayoutParams ml = ((ViewGroup.MarginLayoutParams) ivProfile
				.getLayoutParams());

		// Places the profile button a 25dp inset from the right edge of the edit area. Its
		// vertical centre sits near the area's top edge, half of the 53.5dp size above it.
		ml.rightMargin = (int) ((FaceconApplication.width - fixedH) / 2f)
				- FCUtils.getDimen(getActivity(), R.dimen.margin_25dp);

		ml.topMargin = faceImageViewtop
				- FCUtils.getDimen(getActivity(), R.dimen.margin_53_5dp) / 2;

		ivProfile.setLayoutParams(ml);

		// Both bars start at the horizontal centre of the screen and span half the edit area plus
		// 12.5dp.
		int controlBarWidth = fixedH / 2
				+ FCUtils.getDimen(getActivity(), R.dimen.margin_12_5dp);
		int controllBarLeftMargin = (int) (FaceconApplication.width / 2f);

		ViewGroup.MarginLayoutParams ml1 = (ViewGroup.MarginLayoutParams) lControllHair
				.getLayoutParams();
		ml1.leftMargin = controllBarLeftMargin;
		ml1.width = controlBarWidth;
		lControllHair.setLayoutParams(ml1);

		ViewGroup.MarginLayoutParams ml2 = (ViewGroup.MarginLayoutParams) lControllMask
				.getLayoutParams();
		ml2.leftMargin = controllBarLeftMargin;
		ml2.width = controlBarWidth;
		lControllMask.setLayoutParams(ml2);

		// Kept in a field because FaceImageView only receives it later, in initHeadContent.
		initControllBarMargin = faceImageViewtop
				- FCUtils.getDimen(getActivity(), R.dimen.margin_12dp);

		// For a freshly initialised head, a hint bubble shows above the profile button 1 s after
		// setup and hides 4 s later. Its position reads on-screen location and widths, which are
		// only meaningful once layout has run.
		if (getApp().isInitHead()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					int[] loc = new int[2];
					ivProfile.getLocationOnScreen(loc);
					explanation
							.setX(loc[0]
									+ (ivProfile.getWidth() / 2 - explanation
											.getWidth() / 2));
					explanation
							.setY(loc[1]
									- explanation.getHeight()
									- FCUtils
											.getDimen(getActivity(),
													R.dimen.margin_5dp));

					explanation.setVisibility(View.VISIBLE);

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							explanation.setVisibility(View.INVISIBLE);
						}
					}, 4000);
				}
			}, 1000);
		}

	}

	@Override
	public void onSleep() {
		// Forcing isPause to false guarantees that the following onPauses call reaches the
		// recycling branch even if a plain pause already happened.
		isSleep = true;
		isPause = false;
		isWakeUp = false;

		onPauses();
	}

	@Override
	public void onPauses() {
		// A plain pause only records the state; bitmaps are recycled only when the pause comes
		// from onSleep.
		if (!isPause) {
			isPause = true;

			if (isSleep) {
				recycleBitmap();
			}

		}
	}

	/**
	 * Empties all five strips. They are rebuilt from scratch by initContent on the next wake-up.
	 */
	private void recycleBitmap() {
		recycleView(layoutHair);
		recycleView(layoutShape);
		recycleView(layoutColor);
		recycleView(layoutBody);
		recycleView(layoutBg);
	}

	private void recycleView(ViewGroup vg) {
		if (vg == null)
			return;

		// Walks children from last to first, because removeView shifts the indices of later
		// children. Nested groups are emptied recursively, but the groups themselves stay
		// attached.
		for (int i = vg.getChildCount() - 1; i >= 0; i--) {
			View v = vg.getChildAt(i);

			if (v instanceof ViewGroup) {
				recycleView((ViewGroup) v);
			} else {
				if (v instanceof ImageView) {
					Drawable d = ((ImageView) v).getDrawable();
					((ImageView) v).setImageBitmap(null);
					if (d instanceof BitmapDrawable) {
						((BitmapDrawable) d).getBitmap().recycle();
					}
				}

				vg.removeView(v);

			}
		}
	}

	@Override
	public void onWakeup() {
		// Resetting isResumes ensures the next onResumes rebuilds the content even if a resume was
		// already handled.
		isWakeUp = true;
		isSleep = false;
		isResumes = false;

		onResumes();
	}

	@Override
	public void onResumes() {

		// Content is rebuilt only on the first resume after onWakeup; repeated resumes without a
		// wake-up do nothing.
		if (!isResumes) {
			isResumes = true;

			if (isWakeUp) {
				initContent();
			}
		}
	}

	/**
	 * Side length in pixels of the square edit area, computed once in init. Every colour cell size
	 * and offset is derived from it.
	 */
	int fixedH = 0;

	@Override
	protected View initView() {
		return null;
	}

	/**
	 * The head is read immediately, but all building waits 300 ms. After that, main fades in and
	 * each strip is rebuilt.
	 */
	private void initContent() {
		head = getApp().getHead();

		L.d("start!!!");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				main.animate().alpha(1).setDuration(300);

				// Head content runs first so FaceImageView has the head before the colour, hair
				// and shape strips apply their preselected values.
				initHeadContent();
				initColorContent();
				initHairContent();
				initShapeContent();
				initBgContent();
				initBodyContent();
			}
		}, 300);
	}

	void initHeadContent() {
		// Gives FaceImageView the head, drawing size and scale, then hands over both control bars
		// with the shared top margin computed in init.
		faceImageView.setHead(head, contentSize, canvasScale);
		faceImageView.setInitializeHairController(lControllHair,
				initControllBarMargin);
		faceImageView.setInitializeMaskController(lControllMask,
				initControllBarMargin);
	}

	View.OnTouchListener onScrollColorTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Converts the current scroll fraction into a y position in the scroll view. It then
			// converts that y to a colour index and moves the arrow only when the index changes.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int h = fixedH / 13 * 2;
				float contentSizeH = sideColor.length * h;
				float percent;
				float height = contentSizeH - scrollColor.getHeight();

				// Example: with 10 colours of 144 px in a 744 px view, the scrollable height is
				// 696. A scrollY of 348 gives percent 0.5 and y = (744 - arrow height) * 0.5 +
				// arrow height.
				percent = scrollColor.getScrollY() / height;

				float y = (scrollColor.getHeight() - colorSelector.getHeight())
						* percent + colorSelector.getHeight();

				int index = getColorIndexWithCenter(y);
				if (currentColorIndex != index) {
					currentColorIndex = index;
					colorSelector.setY(getArrowCenterWithIndex(index));
				}

			}

			// On release, the strip snaps so the chosen cell is aligned. The colour is applied 200
			// ms later, using whatever currentColorIndex holds by then.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollColor.setScrollY((int) getContentOffsetWithIndex(currentColorIndex));

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						faceImageView.setChangeColor(
								Color.parseColor(sideColor[currentColorIndex]),
								Color.parseColor(inlineColor[currentColorIndex]));
					}
				}, 200);
			}
			// Returning false leaves the event to the ScrollView, so normal scrolling still
			// happens.
			return false;
		}
	};

	/**
	 * Rebuilds the colour strip with one fixed-size swatch per sideColor entry. It then scrolls to
	 * and points the arrow at the entry that equals head.sideColor.
	 */
	void initColorContent() {
		layoutColor.removeAllViews();
		final int h = fixedH / 13 * 2;
		final int w = FCUtils.getDimen(getActivity(), R.dimen.margin_18dp);

		// The worker thread only hands the building back to the UI thread, so all views are
		// created on the UI thread after this method returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < sideColor.length; i++) {
							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
							iv.setImageDrawable(new ColorDrawable(Color
									.parseColor(sideColor[i])));
							// The tag is the colour index that colorChangeListener reads back.
							iv.setTag(i);
							iv.setOnClickListener(colorChangeListener);

							layoutColor.addView(iv);
						}

						// Posted so it runs after the swatches are added. A head colour absent
						// from sideColor leaves the strip unscrolled. A zero-height scroll view
						// leads to a call to init() instead of scrolling.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								for (int i = 0; i < sideColor.length; i++) {
									int c = Color.parseColor(sideColor[i]);
									if (c == head.sideColor) {
										if (scrollColor.getHeight() == 0) {
											init();
										} else {
											scrollColor
													.setScrollY((int) getContentOffsetWithIndex(i));
											colorSelector.animate()
													.setDuration(0)
													.y(getArrowCenterWithIndex(i))
													.withLayer();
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
	 * Index of the colour the arrow currently points at, updated while dragging the strip.
	 */
	int currentColorIndex = 0;

	/**
	 * Returns the scrollY that aligns the strip to an index, spreading indices evenly over the
	 * scrollable range. Example: 10 cells of 144 px in a 744 px view give 696 px of travel. Index
	 * 0 maps to 0, index 9 to 696, and index 3 to 232. It needs at least two colours.
	 */
	private float getContentOffsetWithIndex(int index) {
		float contentSizeH = (fixedH / 13) * 2 * sideColor.length;
		float percent = (float) index / (sideColor.length - 1);
		float height = contentSizeH - scrollColor.getHeight();
		float f = (scrollColor.getScrollY());
		return height * percent;
	}

	/**
	 * Maps a y inside the scroll view to a colour index, clamped to the array bounds. Example:
	 * cell 144, view 744, y = 444 gives f = 300 and index = 10 * 300 / 600 = 5.
	 */
	private int getColorIndexWithCenter(float y) {
		float f = y - (fixedH / 13 * 2);
		int index = (int) ((sideColor.length * f) / (scrollColor.getHeight() - (fixedH / 13 * 2)));
		if (index < 0) {
			index = 0;
		}
		if (index > sideColor.length - 1) {
			index = sideColor.length - 1;
		}
		return index;
	}

	/**
	 * Returns the arrow's y for an index. It uses even integer steps over the view height minus
	 * one cell, plus a 5dp offset and up to another 5dp as the strip scrolls to its end. Example:
	 * range 600 with 10 colours gives steps of 66, so index 3 sits at 198 plus the offset. It
	 * needs at least two colours.
	 */
	private float getArrowCenterWithIndex(int index) {
		if (index < 0)
			index = 0;
		if (index > sideColor.length - 1)
			index = sideColor.length - 1;
		int h = fixedH / 13 * 2;
		float contentSizeH = sideColor.length * h;
		float percent;
		float height = contentSizeH - scrollColor.getHeight();

		percent = scrollColor.getScrollY() / height;

		float curY = colorSelector.getY();
		int range = (scrollColor.getHeight() - (fixedH / 13 * 2));
		int cell = range / (sideColor.length - 1);
		float y1 = cell * index;

		y1 += (FCUtils.getDimen(this.getActivity(), R.dimen.margin_5dp) + FCUtils
				.getDimen(this.getActivity(), R.dimen.margin_5dp) * percent);
		return y1;
	}

	/**
	 * Rebuilds the hair strip for the head's gender. Each row is a RelativeLayout holding a
	 * thumbnail and, at child index 1, a clickable selection overlay. The listeners rely on that
	 * order.
	 */
	void initHairContent() {
		L.d("hairclear");
		hairList.clear();

		hairList.addAll(getApp().getHeadResourceManager().getHairList(
				head.gender));
		L.d("hair AddAll");
		layoutHair.removeAllViews();
		L.d("hair removeAllViews");
		final int wh = FCUtils.getDimen(getActivity(), R.dimen.margin_76dp);
		final int margin = FCUtils.getDimen(getActivity(),
				R.dimen.margin_5_5dp);

		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (HairData data : hairList) {
							RelativeLayout l = new RelativeLayout(
									getActivity());

							l.setLayoutParams(new LinearLayout.LayoutParams(wh,
									wh));
							((LinearLayout.LayoutParams) l.getLayoutParams()).rightMargin = margin;

							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(new RelativeLayout.LayoutParams(
									wh, wh));
							ImageLoader.getInstance().displayImage(
									getApp().getFileManager().getPathHead()
											+ data.getFullPath() + File.separator
											+ "listthumnail.png", iv);

							l.addView(iv);

							// The overlay carries the data as its tag and uses a selector
							// background, so setSelected toggles its highlighted look.
							ImageView iv1 = new ImageView(getActivity());
							iv1.setLayoutParams(iv.getLayoutParams());
							iv1.setBackgroundResource(R.drawable.selector_edit_select);
							iv1.setOnClickListener(hairChangeListener);
							iv1.setTag(data);

							l.addView(iv1);
							layoutHair.addView(l);

						}

						L.d("hair addAllViews");
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Runs 100 ms later so the rows exist. It selects the row whose
								// path equals head.hairPath and records it in hairData. Child i of
								// layoutHair must correspond to hairList[i]. If nothing matches,
								// no row is selected.
								for (int i = 0; i < hairList.size(); i++) {

									HairData hd = hairList.get(i);
									if (hd.getFullPath().equals(head.hairPath)) {
										hairData = hd;
										RelativeLayout l = (RelativeLayout) layoutHair
												.getChildAt(i);
										ImageView iv = (ImageView) l
												.getChildAt(1);
										iv.setSelected(true);
										break;
									}
								}

							}
						}, 100);
					}
				});
			}
		}).start();

	}

	/**
	 * Builds the shape strip in the same row layout as hair. It preselects head.shapePath but does
	 * not record the match in a field.
	 */
	void initShapeContent() {
		shapeList.clear();
		L.d("shape clear");
		shapeList.addAll(getApp().getHeadResourceManager().getShapeList(
				head.gender));
		L.d("shape addAll");

		layoutShape.removeAllViews();
		L.d("shape removeAllViews");
		final int wh = FCUtils.getDimen(getActivity(), R.dimen.margin_76dp);
		final int margin = FCUtils.getDimen(getActivity(),
				R.dimen.margin_5_5dp);

		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (ShapeData d : shapeList) {
							RelativeLayout l = new RelativeLayout(
									getActivity());

							l.setLayoutParams(new LinearLayout.LayoutParams(wh,
									wh));
							((LinearLayout.LayoutParams) l.getLayoutParams()).rightMargin = margin;

							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(new LinearLayout.LayoutParams(
									wh, wh));
							ImageLoader
									.getInstance()
									.displayImage(
											getApp().getFileManager()
													.getPathHead()
													+ d.getFullPath()
													+ File.separator
													+ "listthumnail.png", iv);
							l.addView(iv);

							ImageView iv1 = new ImageView(getActivity());
							iv1.setLayoutParams(iv.getLayoutParams());
							iv1.setBackgroundResource(R.drawable.selector_edit_select);
							iv1.setOnClickListener(shapeChangeListener);
							iv1.setTag(d);

							l.addView(iv1);

							layoutShape.addView(l);
						}
						L.d("shape addView");
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								for (int i = 0; i < shapeList.size(); i++) {
									ShapeData sd = shapeList.get(i);
									if (sd.getFullPath().equals(head.shapePath)) {
										RelativeLayout l = (RelativeLayout) layoutShape
												.getChildAt(i);
										ImageView iv = (ImageView) l
												.getChildAt(1);
										iv.setSelected(true);
										break;
									}
								}

							}
						}, 100);

					}
				});
			}
		}).start();

	}

	/**
	 * Background strip in the same row layout, filled from the profile manager without any
	 * preselection.
	 */
	void initBgContent() {
		bgList.clear();
		L.d("bg clear");
		bgList.addAll(getApp().getProfileManager().getBgList());
		L.d("bg addAll");
		layoutBg.removeAllViews();
		L.d("bg removeAllViews");
		final int wh = FCUtils.getDimen(getActivity(), R.dimen.margin_76dp);
		final int margin = FCUtils.getDimen(getActivity(),
				R.dimen.margin_5_5dp);

		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (ProfileBGData d : bgList) {
							RelativeLayout l = new RelativeLayout(
									getActivity());

							l.setLayoutParams(new LinearLayout.LayoutParams(wh,
									wh));
							((LinearLayout.LayoutParams) l.getLayoutParams()).rightMargin = margin;

							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(new LinearLayout.LayoutParams(
									wh, wh));
							ImageLoader.getInstance().displayImage(
									getApp().getFileManager().getPathHead()
											+ d.getFullPath() + File.separator
											+ "listthumnail.png", iv);
							l.addView(iv);

							ImageView iv1 = new ImageView(getActivity());
							iv1.setLayoutParams(iv.getLayoutParams());
							iv1.setBackgroundResource(R.drawable.selector_edit_select);
							iv1.setOnClickListener(bgChangelistener);
							iv1.setTag(d);

							l.addView(iv1);

							layoutBg.addView(l);
						}
						L.d("bg addView");
					}
				});
			}
		}).start();

	}

	/**
	 * Body strip for the head's gender, in the same row layout and without any preselection.
	 */
	void initBodyContent() {
		bdList.clear();
		bdList.addAll(getApp().getProfileManager().getBodyList(head.gender));
		layoutBody.removeAllViews();
		final int wh = FCUtils.getDimen(getActivity(), R.dimen.margin_76dp);
		final int margin = FCUtils.getDimen(getActivity(),
				R.dimen.margin_5_5dp);

		new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (ProfileBodyData d : bdList) {
							RelativeLayout l = new RelativeLayout(
									getActivity());

							l.setLayoutParams(new LinearLayout.LayoutParams(wh,
									wh));
							((LinearLayout.LayoutParams) l.getLayoutParams()).rightMargin = margin;

							ImageView iv = new ImageView(getActivity());
							iv.setLayoutParams(new LinearLayout.LayoutParams(
									wh, wh));
							ImageLoader.getInstance().displayImage(
									getApp().getFileManager().getPathHead()
											+ d.getFullPath() + File.separator
											+ "listthumnail.png", iv);
							l.addView(iv);

							ImageView iv1 = new ImageView(getActivity());
							iv1.setLayoutParams(iv.getLayoutParams());
							iv1.setBackgroundResource(R.drawable.selector_edit_select);
							iv1.setOnClickListener(bodyChangeListener);
							iv1.setTag(d);

							l.addView(iv1);

							layoutBody.addView(l);
						}

					}
				});
			}
		}).start();

	}

	/**
	 * Taps on a swatch scroll the strip to that colour, glide the arrow to it, and apply the
	 * colour pair 150 ms later.
	 */
	View.OnClickListener colorChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			findViewById(R.id.root).invalidate();

			final int i = (Integer) (v.getTag());
			// Taps are ignored while a previous colour animation is still running;
			// isColorChangeEnable is cleared here and set again only at the end of the second
			// animation.
			if (i != currentColorIndex && isColorChangeEnable) {
				isColorChangeEnable = false;
				scrollColor.smoothScrollTo(scrollColor.getScrollX(),
						(int) getContentOffsetWithIndex(i));

				// The arrow position depends on the strip's scrollY, which is still changing
				// during smoothScrollTo. A second short animation therefore re-targets the arrow
				// after the first ends.
				colorSelector.animate().setDuration(150)
						.y(getArrowCenterWithIndex(i)).withLayer()
						.withEndAction(new Runnable() {

							@Override
							public void run() {

								colorSelector
										.animate()
										.setDuration(100)
										.y(getArrowCenterWithIndex(i))
										.withLayer()
										.withEndAction(new Runnable() {

											@Override
											public void run() {
												isColorChangeEnable = true;
											}
										});
							}
						});

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						faceImageView.setChangeColor(
								Color.parseColor(sideColor[i]),
								Color.parseColor(inlineColor[i]));
					}
				}, 150);

			}
		}
	};

	boolean isColorChangeEnable = true;

	/**
	 * Moves the arrow with the finger, scaling the raw touch y by canvasScale. On release it snaps
	 * both arrow and strip to currentColorIndex and applies that colour after 200 ms.
	 */
	View.OnTouchListener onScrollColorSelectorTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				colorSelector.setY(y * canvasScale);

				break;

			case MotionEvent.ACTION_UP:

				colorSelector.setY(getArrowCenterWithIndex(currentColorIndex));
				scrollColor.setScrollY((int) getContentOffsetWithIndex(currentColorIndex));

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						faceImageView.setChangeColor(
								Color.parseColor(sideColor[currentColorIndex]),
								Color.parseColor(inlineColor[currentColorIndex]));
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
	 * Sends the tapped hair to FaceImageView and keeps it in hairData. It then moves the highlight
	 * to the tapped overlay.
	 */
	View.OnClickListener hairChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hairData = (HairData) v.getTag();
			faceImageView.setChangeHair(hairData);

			// Clears only the first highlighted overlay found. At most one is expected, since
			// every selection path highlights a single row.
			for (int i = 0; i < layoutHair.getChildCount(); i++) {
				RelativeLayout l = (RelativeLayout) layoutHair.getChildAt(i);
				ImageView iv = (ImageView) l.getChildAt(1);
				if (iv.isSelected()) {
					iv.setSelected(false);
					break;
				}
			}

			v.setSelected(true);

		}
	};

	/**
	 * Same highlight handling as hair; the chosen shape is sent to FaceImageView without being
	 * stored.
	 */
	View.OnClickListener shapeChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ShapeData d = (ShapeData) v.getTag();
			faceImageView.setChangeShape(d);

			for (int i = 0; i < layoutShape.getChildCount(); i++) {
				RelativeLayout l = (RelativeLayout) layoutShape.getChildAt(i);
				ImageView iv = (ImageView) l.getChildAt(1);
				if (iv.isSelected()) {
					iv.setSelected(false);
					break;
				}
			}

			v.setSelected(true);

		}
	};

	/**
	 * Stores the tapped background and shows its decoded bitmap. The bitmap is kept in bBackground
	 * so profile mode can show it again.
	 */
	View.OnClickListener bgChangelistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			bgData = (ProfileBGData) v.getTag();

			// The bitmap is read from the data's full path directly, without the head path prefix
			// the thumbnails use.
			bBackground = BitmapFactory.decodeFile(bgData.getFullPath()
					+ File.separator + "bg.png");
			ivBackground.setImageBitmap(bBackground);

			for (int i = 0; i < layoutBg.getChildCount(); i++) {
				RelativeLayout l = (RelativeLayout) layoutBg.getChildAt(i);
				ImageView iv = (ImageView) l.getChildAt(1);
				if (iv.isSelected()) {
					iv.setSelected(false);
					break;
				}
			}

			v.setSelected(true);

		}
	};

	/**
	 * Current picks. bodyData and bgData feed the confirm log and are reapplied on entering
	 * profile mode; they stay null until chosen.
	 */
	HairData hairData = null;
	ProfileBodyData bodyData = null;
	ProfileBGData bgData = null;

	/**
	 * Sends the tapped body's path to FaceImageView and moves the highlight, keeping bodyData for
	 * later reapplication and logging.
	 */
	View.OnClickListener bodyChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			bodyData = (ProfileBodyData) v.getTag();

			faceImageView.setChagnedBody(bodyData.getFullPath());

			for (int i = 0; i < layoutBody.getChildCount(); i++) {
				RelativeLayout l = (RelativeLayout) layoutBody.getChildAt(i);
				ImageView iv = (ImageView) l.getChildAt(1);
				if (iv.isSelected()) {
					iv.setSelected(false);
					break;
				}
			}

			v.setSelected(true);

		}
	};

	/**
	 * True while profile mode is shown; flipped at the end of every profile button tap.
	 */
	boolean isProfile = false;

	/**
	 * Entering profile mode enables touch on the face view, hides the face editing controls and
	 * shows the background and body strips and the confirm button. Leaving reverses each
	 * visibility change.
	 */
	View.OnClickListener profileChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isProfile) {
				LogManager.getInstance(getActivity()).sendWithCreateAppViewSet(
						"Profile");
				faceImageView.setTouchEnable(true);
				bar.setVisibility(View.GONE);

				colorScrollContainer.setVisibility(View.GONE);
				scrollHair.setVisibility(View.GONE);
				scrollShape.setVisibility(View.GONE);

				lControllHair.setVisibility(View.GONE);
				lControllMask.setVisibility(View.GONE);

				scrollBg.setVisibility(View.VISIBLE);
				scrollBody.setVisibility(View.VISIBLE);

				confirmContainer.setVisibility(View.VISIBLE);

				explanation.setVisibility(View.INVISIBLE);
				// Reapplies the last chosen background and body, since leaving profile mode clears
				// the background image.
				if (ivBackground != null && bBackground != null) {
					ivBackground.setImageBitmap(bBackground);
				}
				if (faceImageView != null && bodyData != null) {
					faceImageView.setChagnedBody(bodyData.getFullPath());
				}

			} else {

				faceImageView.setTouchEnable(false);
				bar.setVisibility(View.VISIBLE);

				colorScrollContainer.setVisibility(View.VISIBLE);
				scrollHair.setVisibility(View.VISIBLE);
				scrollShape.setVisibility(View.VISIBLE);

				lControllHair.setVisibility(View.VISIBLE);
				lControllMask.setVisibility(View.VISIBLE);

				scrollBg.setVisibility(View.GONE);
				scrollBody.setVisibility(View.GONE);

				// Only the view is cleared; bBackground still holds the bitmap for the next time
				// profile mode is entered.
				ivBackground.setImageBitmap(null);

				confirmContainer.setVisibility(View.GONE);
			}

			isProfile = !isProfile ? true : false;

		}
	};

	/**
	 * Top margin for both control bars, set in init from the edit area's top edge minus 12dp.
	 */
	int initControllBarMargin = 0;
	ImageView ivBackground = null;
	/**
	 * Last decoded background bitmap, replaced on each background tap.
	 */
	Bitmap bBackground = null;
}
