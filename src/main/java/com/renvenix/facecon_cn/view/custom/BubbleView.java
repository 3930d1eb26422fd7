/*
 * Abstract popup that shows a subclass layout in a full-width panel between the top and buttom
 * insets, with an arrow image at the anchor x, and grows or shrinks the panel from the arrow's
 * edge. The constructor builds the panel at scale 0 and GONE. BubbleViewOpen animates it to full
 * size and calls setOpenAction; BubbleViewClose shrinks and hides it, then calls setCloseAction. A
 * GestureDetector's first scroll step chooses between scaling and dragging, and onTouchEvent
 * settles the result on release. Subclasses attach ListViewTouchListener and
 * listViewScrollListener to their lists so that a list pulled past its end moves the bubble.
 */
package com.renvenix.facecon_cn.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
abstract public class BubbleView extends FrameLayout {

	// Divides the pan distance while the panel is already above full size, so growing takes 2.5
	// times more finger travel than shrinking.
	private static float outDragPinch = 2.5f;
	private float topOutDistance = 0;

	// Starts as a dimension, which the constructor turns into the y limit top minus that
	// dimension; in bottom mode, dragging the panel above it marks an out drag that closes the
	// bubble.
	float outDistance = 0.0f;

	GestureDetector detector = null;
	FrameLayout contentView = null;
	ImageView ArrowimageView = null;

	Boolean isPan = false;
	Boolean istouchStart = false;
	Boolean isScaling = false;
	Boolean isTopMode = false;
	Boolean isOutDrag = false;
	Boolean isEnableDrag = false;

	private boolean isShowing = false;

	public boolean isShowing() {
		return isShowing;
	}

	long zommDuration = 200;

	float _scale = 0.0f;
	float startY = 0.0f;
	float boundHeight = 0.0f;
	float frameY = 0.0f;
	float _pivotX = 80.f;
	float _pivotY = 0.f;

	float arrowImageViewPosY = 0.0f;
	float shadowSize = 0.0f;

	// top and buttom are pixel insets from the screen edges, x is the arrow's horizontal position,
	// and topmode puts the arrow above the panel instead of below it.
	public BubbleView(Context context, int top, int buttom, float x, Boolean topmode) {
		super(context);

		setBackgroundColor(Color.TRANSPARENT);

		topOutDistance = FCUtils.getDimen(getContext(), R.dimen.margin_22_5dp);

		outDistance = FCUtils.getDimen(getContext(), R.dimen.margin_32_5dp);

		isTopMode = topmode;

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int windowwidth = metrics.widthPixels;
		int windowheight = metrics.heightPixels;
		boundHeight = windowheight;
		contentView = new FrameLayout(context);

		// The panel height is the screen height minus both insets: 1920 - 200 - 100 gives 1620 px.
		LayoutParams lp = new FrameLayout.LayoutParams(windowwidth, windowheight - top - buttom);

		contentView.setLayoutParams(lp);

		// getContentView is called while this superclass constructor runs, before subclass field
		// initializers, so implementations must not depend on subclass instance fields.
		inflate(getContext(), getContentView(), contentView);

		frameY = top;
		outDistance = top - outDistance;
		topOutDistance = top + topOutDistance;

		addView(contentView);

		_pivotX = x;

		ArrowimageView = new ImageView(context);

		LayoutParams imageLp = new FrameLayout.LayoutParams(FCUtils.getDimen(context, R.dimen.margin_17dp), FCUtils.getDimen(context, R.dimen.margin_10dp));

		ArrowimageView.setLayoutParams(imageLp);

		addView(ArrowimageView);

		// Top mode pivots on the panel's top edge and places the arrow just above it, overlapping
		// by the shadow size.
		if (topmode) {

			_pivotY = 0.f;

			ArrowimageView.setImageResource(R.drawable.bubble_arrow_top);

			shadowSize = FCUtils.getDimen(getContext(), R.dimen.margin_3_5dp);

			arrowImageViewPosY = (top - shadowSize);

		} else {

			// The pivot is the panel's bottom edge, where the arrow sits, so scaling shrinks
			// toward the arrow; with a 1620 px panel and top 200, the arrow rests at 1820 minus
			// the shadow size.
			_pivotY = windowheight - top - buttom;

			ArrowimageView.setImageResource(R.drawable.bubble_arrow);

			shadowSize = FCUtils.getDimen(getContext(), R.dimen.margin_7dp);

			arrowImageViewPosY = _pivotY + top - shadowSize;
		}

		contentView.setY(top);
		ArrowimageView.setX(_pivotX);
		ArrowimageView.setY(arrowImageViewPosY);

		PanGestureListener listener = new PanGestureListener();
		detector = new GestureDetector(context, listener);
		contentView.setPivotX(_pivotX);
		contentView.setPivotY(_pivotY);

		// Starts collapsed and hidden; BubbleViewOpen makes it visible.
		contentView.setScaleX(0.f);
		contentView.setScaleY(0.f);

		setVisibility(View.GONE);
	}

	public abstract int getContentView();

	public abstract void setCloseAction();

	public abstract void setOpenAction();

	public View getView(int resId) {
		return contentView.findViewById(resId);
	}

	class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * The first scroll callback of a gesture only records the current y as startY. The next
		 * callback compares against it once, while istouchStart is set, and locks the rest of the
		 * gesture into scaling (upward in top mode, downward in bottom mode) or dragging.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// e1.getY() 처음 터치 시작 y축
			// e2.getY() 현재 이벤트에 대한 위치 y축

			if (!isPan) {
				isPan = !isPan ? true : false;
				startY = e2.getY();
				istouchStart = true;
			} else {

				float currentPanY = e2.getY() - startY;

				if (istouchStart) {

					if (isTopMode) {
						if (currentPanY < 0) {
							isScaling = true;
						} else {
							isScaling = false;
						}
					} else {
						if (currentPanY < 0) {
							isScaling = false;
						} else {
							isScaling = true;
						}
					}
				}
				// In top mode the scaling branch changes nothing, so an upward gesture there
				// leaves the panel in place.
				if (isScaling) {
					if (!isTopMode) {
						changeScale(e2.getY());
					}
				} else {
					if (!isTopMode) {
						changeDrag(e2.getY());
					} else {
						changeDragTop(e2.getY());
					}
				}

				istouchStart = false;
			}
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);

		// On release after a pan, a bottom-mode scale springs back if the scale is above half and
		// closes otherwise; a drag snaps the panel back to frameY and closes if it crossed the
		// out-drag limit. With boundHeight 1920, a 600 px pull gives scale 0.69 and springs back,
		// while a 1000 px pull gives 0.48 and closes.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isPan) {
				isPan = !isPan;

				if (isScaling) {
					if (!isTopMode) {
						if (_scale > 0.5) {
							BubbleViewReturn();
						} else {
							BubbleViewClose();
						}
					}
				} else {
					setDragAnimation(frameY);
					if (isOutDrag) {
						BubbleViewClose();
					} else {
						if (isTopMode) {
						} else {
						}
					}
				}
			}
		}

		// Always consumes the event, so the gesture detector keeps receiving the whole touch
		// sequence.
		return true;
	}

	private void changeScale(float y) {
		float currentPanY = y - startY;
		// Once _scale is negative, no further scale changes are applied.
		if (_scale < 0) {
		} else {

			// The test uses the previous frame's scale, so damping starts on the frame after the
			// panel passes full size; a 384 px upward pan then counts as 153.6 px, giving about
			// 1.08 on a 1920 px screen.
			if (_scale > 1.0) {
				currentPanY /= outDragPinch;
			}

			// Scale falls linearly with downward pan over the screen height: 480 px down on 1920
			// gives 0.75.
			_scale = (1 - currentPanY / boundHeight);

			contentView.setPivotX(_pivotX);
			contentView.setPivotY(_pivotY);
			contentView.setScaleX(_scale);
			contentView.setScaleY(_scale);

		}
	}

	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	OvershootInterpolator sOvershooter = new OvershootInterpolator();

	// Restores full size and returns the arrow to its rest position after a scale gesture ends
	// above half size.
	private void BubbleViewReturn() {
		Log.v("test", "return");

		contentView.animate().setDuration(zommDuration).scaleX(1.0f).scaleY(1.0f).setInterpolator(sDecelerator).withStartAction(new Runnable() {

			@Override
			public void run() {

			}
		});

		ArrowimageView.animate().setDuration(zommDuration).y(arrowImageViewPosY).scaleX(1.0f).scaleY(1.0f).setInterpolator(sDecelerator).withEndAction(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	// Top-mode drag: the panel follows the finger's offset from frameY, and the out-drag test
	// reads the panel's y from the previous move. Beyond topOutDistance the arrow rides along and
	// animates to zero height. Otherwise it stays pinned at frameY minus the shadow and stretches,
	// because its rest y equals that value: scaleY = pan / arrow height + 1, so 10 px down with a
	// 20 px arrow gives 1.5.
	private void changeDragTop(float y) {

		float currentPanY = y - startY;

		currentPanY = currentPanY + frameY;

		if (contentView.getY() > topOutDistance) {

			contentView.setY(currentPanY);
			ArrowimageView.setY(currentPanY - shadowSize);

			if (!isOutDrag) {
				isOutDrag = true;
				ArrowimageView.setPivotY(ArrowimageView.getHeight());
				ArrowimageView.animate().setDuration(zommDuration).scaleY(0.0f).setInterpolator(sDecelerator).withLayer();
			}
		} else {

			if (isOutDrag) {
				isOutDrag = false;
			}

			contentView.setY(currentPanY);
			ArrowimageView.setPivotY(0.0f);

			ArrowimageView.setY(frameY - shadowSize);
			ArrowimageView.setScaleY((((currentPanY - shadowSize) - arrowImageViewPosY) / (float) ArrowimageView.getHeight()) + 1.0f);

		}
	}

	// Bottom-mode drag, chosen when the gesture starts upward: the panel follows the finger's
	// offset from frameY, and the outDistance test reads the panel's y from the previous move.
	// Past that limit the arrow tracks the panel's bottom edge and animates to zero height.
	// Otherwise it moves with that edge and stretches back toward its rest tip, scaleY = (rest y -
	// new y) / arrow height + 1, so a 10 px lift with a 20 px arrow gives 1.5.
	private void changeDrag(float y) {

		float currentPanY = y - startY;

		currentPanY = currentPanY + frameY;

		if (contentView.getY() < outDistance) {

			contentView.setY(currentPanY);
			ArrowimageView.setPivotY(0.0f);
			ArrowimageView.setY(currentPanY + contentView.getHeight() - shadowSize - 2);

			if (!isOutDrag) {
				isOutDrag = true;
				ArrowimageView.animate().setDuration(zommDuration).scaleY(0.0f).setInterpolator(sDecelerator).withLayer();
			}
		} else {

			if (isOutDrag) {
				isOutDrag = false;
			}

			contentView.setY(currentPanY);
			ArrowimageView.setY(currentPanY + contentView.getHeight() - shadowSize);
			ArrowimageView.setPivotY(0.0f);
			ArrowimageView.setScaleY(((arrowImageViewPosY - (currentPanY + contentView.getHeight() - shadowSize)) / (float) ArrowimageView.getHeight()) + 1.0f);

		}
	}

	// isShowing becomes true and setOpenAction runs when the grow animation starts, not when it
	// ends.
	public void BubbleViewOpen() {
		setVisibility(View.VISIBLE);
		ArrowimageView.setVisibility(View.VISIBLE);
		contentView.setPivotX(_pivotX);
		contentView.setPivotY(_pivotY);
		contentView.animate().setDuration(zommDuration).scaleX(1.0f).scaleY(1.0f).setInterpolator(sDecelerator).withStartAction(new Runnable() {

			@Override
			public void run() {
				isShowing = true;
				setOpenAction();
			}
		});

		ArrowimageView.animate().setDuration(zommDuration).y(arrowImageViewPosY).scaleX(1.0f).scaleY(1.0f).setInterpolator(sDecelerator).withEndAction(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// State shared by ListViewTouchListener and listViewScrollListener: the finger direction of
	// the last move, whether list touches are currently redirected to the bubble, and the item
	// count from the last scroll callback.
	boolean isScrollDown = false;
	boolean isEndScroll = false;
	int totalCount = 0;

	// Hides the arrow at once and shrinks the panel toward the pivot. isShowing stays true until
	// the animation ends, when the view becomes GONE and setCloseAction runs. Clearing isEndScroll
	// stops a list from feeding further touches into the bubble.
	public void BubbleViewClose() {

		Log.v("test", "end");

		isEndScroll = false;

		contentView.setPivotX(_pivotX);
		contentView.setPivotY(_pivotY);

		ArrowimageView.setVisibility(View.INVISIBLE);

		contentView.animate().setDuration(zommDuration).scaleX(0.0f).scaleY(0.0f).setInterpolator(sDecelerator).withEndAction(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.GONE);
				setCloseAction();

				isShowing = false;

			}
		});
	}

	float startYPosition = 0.f;

	// Records whether each move goes down the screen and, while isEndScroll is set, replays the
	// event into onTouchEvent so the bubble pans. Returns false so the list still handles every
	// event itself.
	protected OnTouchListener ListViewTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN : {
					startYPosition = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP : {
					startYPosition = 0;
					break;
				}
				case MotionEvent.ACTION_MOVE : {
					isScrollDown = ((event.getY() - startYPosition) > 0);
					startYPosition = event.getY();
					break;
				}
			}

			if (isEndScroll) {
				// Captured before onTouchEvent because that call clears isPan on ACTION_UP; only a
				// release that ended a pan stops the redirection.
				boolean wasPan = isPan;
				onTouchEvent(event);

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN : {
						break;
					}
					case MotionEvent.ACTION_UP : {
						if (wasPan) {
							isEndScroll = false;
						}
						break;
					}
					case MotionEvent.ACTION_MOVE : {
						break;
					}
				}

			}

			return false;
		}
	};

	// A touch scroll that starts with the list at its top and the finger moving down, or at its
	// bottom with the finger moving up, sends further touches to the bubble; any other start
	// cancels that. With 30 items, last visible position 29 plus one equals totalCount and counts
	// as the bottom. The top check runs first, so a list showing both ends reacts only at the top.
	protected AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
				case SCROLL_STATE_FLING : {
					break;
				}
				case SCROLL_STATE_IDLE : {
					break;
				}
				case SCROLL_STATE_TOUCH_SCROLL : {

					if (view.getFirstVisiblePosition() == 0) {

						if (isScrollDown) {
							isEndScroll = true;
						} else {
							isEndScroll = false;
						}

					} else if (view.getLastVisiblePosition() + 1 == totalCount) {

						if (!isScrollDown) {
							isEndScroll = true;
						} else {
							isEndScroll = false;
						}

					} else {
						isEndScroll = false;
					}

					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			totalCount = totalItemCount;

		}
	};

	// Cancels running animations so they do not compete with the new one, then slides the panel to
	// y and restores the arrow to full height at its rest spot: above the panel in top mode, or at
	// its bottom edge less the shadow otherwise.
	private void setDragAnimation(float y) {

		contentView.animate().cancel();
		ArrowimageView.animate().cancel();

		contentView.animate().setDuration(zommDuration).y(y).setInterpolator(sDecelerator).withEndAction(new Runnable() {

			@Override
			public void run() {
			}
		});

		if (isTopMode) {

			ArrowimageView.setPivotY(0.0f);
			ArrowimageView.animate().y(frameY - shadowSize).setDuration(zommDuration).scaleY(1.0f).setInterpolator(sDecelerator).withLayer();
		} else {

			ArrowimageView.setPivotY(0.0f);
			ArrowimageView.animate().setDuration(zommDuration).y(contentView.getHeight() + y - shadowSize).scaleY(1.0f).setInterpolator(sDecelerator).withEndAction(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
	}

}
