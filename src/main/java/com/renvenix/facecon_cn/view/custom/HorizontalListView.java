package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out side by side and scrolls sideways. Only the items that show are
 * children; the ones scrolled out are kept for reuse as convertView. A drag scrolls, a fling keeps
 * scrolling, and a tap on an item calls the OnItemClickListener. Items keep their own width and
 * height from their LayoutParams, margins included.
 */
public class HorizontalListView extends AdapterView<android.widget.ListAdapter> {

	private android.widget.ListAdapter adapter = null;
	private final Scroller scroller;
	private final GestureDetector gesture;
	private final LinkedList<View> recycled = new LinkedList<View>();

	/** How far the start of the items lies left of the first visible pixel. */
	private int currentX = 0;
	private int nextX = 0;
	/** Largest scroll position; known once the last item has been laid out. */
	private int maxX = Integer.MAX_VALUE;
	/** Adapter positions of the first and the last child. */
	private int firstPosition = 0;
	private int lastPosition = -1;
	/** Left edge of the first child, margin included; 0 or less once laid out. */
	private int displayOffset = 0;
	private boolean dataChanged = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, gestureListener);
	}

	@Override
	public android.widget.ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A new adapter starts again at its first item.
	 */
	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		scroller.forceFinished(true);
		currentX = nextX = 0;
		maxX = Integer.MAX_VALUE;
		firstPosition = 0;
		lastPosition = -1;
		displayOffset = 0;
		dataChanged = false;
		removeAllViewsInLayout();
		recycled.clear();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the list is as tall as its first item.
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = obtainView(0);
			measureItem(child, 0);
			MarginLayoutParams m = margins(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()
					+ (m == null ? 0 : m.topMargin + m.bottomMargin);
			if (mode == MeasureSpec.AT_MOST)
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			recycled.add(child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
			return;

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		if (dataChanged) {
			// The shown items are built again from the same first item, so the list stays where
			// it was unless it now ends before that item.
			dataChanged = false;
			while (getChildCount() > 0)
				recycle(getChildAt(0));
			if (firstPosition >= adapter.getCount()) {
				firstPosition = 0;
				displayOffset = 0;
				currentX = nextX = 0;
			}
			lastPosition = firstPosition - 1;
			maxX = Integer.MAX_VALUE;
		}

		if (scroller.computeScrollOffset())
			nextX = scroller.getCurrX();
		if (nextX < 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		if (nextX > maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}

		displayOffset -= nextX - currentX;
		fillLeft(innerHeight);
		fillRight(contentWidth, innerHeight);
		removeHidden(contentWidth);

		if (lastPosition == adapter.getCount() - 1) {
			// The end is in view: the items may not be scrolled further than that.
			int gap = contentWidth - rightEdge();
			if (gap > 0 && nextX > 0) {
				int back = Math.min(gap, nextX);
				nextX -= back;
				displayOffset += back;
				scroller.forceFinished(true);
				fillLeft(innerHeight);
			}
			maxX = nextX + Math.max(0, rightEdge() - contentWidth);
		}
		currentX = nextX;

		int x = getPaddingLeft() + displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams m = margins(child);
			int l = x + (m == null ? 0 : m.leftMargin);
			int t = getPaddingTop() + (m == null ? 0 : m.topMargin);
			child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
			x += itemWidth(child);
		}

		if (!scroller.isFinished())
			post(relayout);
	}

	private final Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	private void fillLeft(int innerHeight) {
		while (displayOffset > 0 && firstPosition > 0) {
			View child = obtainView(firstPosition - 1);
			measureItem(child, innerHeight);
			addViewInLayout(child, 0, itemParams(child), true);
			firstPosition--;
			displayOffset -= itemWidth(child);
		}
	}

	private void fillRight(int contentWidth, int innerHeight) {
		int edge = rightEdge();
		while (edge < contentWidth && lastPosition + 1 < adapter.getCount()) {
			View child = obtainView(lastPosition + 1);
			measureItem(child, innerHeight);
			lastPosition++;
			if (getChildCount() == 0 && edge + itemWidth(child) <= 0) {
				// A fling went past this item before it ever showed.
				displayOffset += itemWidth(child);
				firstPosition++;
				recycled.add(child);
			} else {
				addViewInLayout(child, -1, itemParams(child), true);
			}
			edge += itemWidth(child);
		}
	}

	private void removeHidden(int contentWidth) {
		View child = getChildAt(0);
		while (child != null && displayOffset + itemWidth(child) <= 0) {
			displayOffset += itemWidth(child);
			firstPosition++;
			recycle(child);
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && getChildCount() > 1 && rightEdge() - itemWidth(child) >= contentWidth) {
			lastPosition--;
			recycle(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private int rightEdge() {
		int edge = displayOffset;
		for (int i = 0; i < getChildCount(); i++)
			edge += itemWidth(getChildAt(i));
		return edge;
	}

	private View obtainView(int position) {
		return adapter.getView(position, recycled.poll(), this);
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		recycled.add(child);
	}

	private LayoutParams itemParams(View child) {
		LayoutParams lp = child.getLayoutParams();
		return lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private static MarginLayoutParams margins(View child) {
		LayoutParams lp = child.getLayoutParams();
		return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : null;
	}

	private static int itemWidth(View child) {
		MarginLayoutParams m = margins(child);
		return child.getMeasuredWidth() + (m == null ? 0 : m.leftMargin + m.rightMargin);
	}

	/**
	 * innerHeight 0 means the height is not known yet.
	 */
	private void measureItem(View child, int innerHeight) {
		LayoutParams lp = itemParams(child);
		MarginLayoutParams m = margins(child);
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (innerHeight <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			int h = Math.max(0, innerHeight - (m == null ? 0 : m.topMargin + m.bottomMargin));
			heightSpec = MeasureSpec.makeMeasureSpec(h,
					lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			nextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
						&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
