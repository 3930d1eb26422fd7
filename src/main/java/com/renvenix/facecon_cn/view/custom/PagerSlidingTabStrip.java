/*
 * Shows one TextView per pager page inside a horizontal LinearLayout, and paints the underline,
 * indicator, dividers and optional dot itself in onDraw. setViewPager has to come first: it puts
 * the inner PageListener on the pager and calls notifyDataSetChanged, which reads the adapter. On
 * each scroll callback the listener stores currentPosition and currentPositionOffset, scrolls the
 * strip through scrollToChild and invalidates, so onDraw can place the indicator between two
 * titles. Every callback is then passed on to the delegate listener. The style setters either
 * invalidate, for parts drawn here, or reapply the text styles through updateTabStyles.
 */
package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a ViewPager. It scrolls sideways with the pager, draws an indicator
 * under the current title that slides while the pager is dragged, and switches the page when a
 * title is tapped. Titles come from the pager adapter's getPageTitle.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The scroll view's only child; child i is the title for page i, and onDraw and scrollToChild
	 * depend on that index match.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager = null;
	private ViewPager.OnPageChangeListener delegatePageListener = null;
	private final PageListener pageListener = new PageListener();

	/**
	 * Page on the left of the pair being shown and the fraction (0 to 1) of the way to the next
	 * page; onPageScrolled writes these and onDraw reads them.
	 */
	private int tabCount = 0;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Last x passed to scrollTo, so repeated callbacks with the same target do no work.
	 */
	private int lastScrollX = 0;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	private Typeface tabTypeface = null;
	private int tabTypefaceStyle = Typeface.BOLD;
	private int tabTextColor = 0xFF666666;
	private int tabTextSize = 12;

	/**
	 * All in pixels; the constructor converts its defaults from dp, while the setters take pixels
	 * as given.
	 */
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int pointRadius;

	/** Marks the first title with a dot. */
	private boolean isPoint = false;

	public PagerSlidingTabStrip(Context context) {
		super(context);

		// Stretching the container to the strip's width lets expanded titles share the full width;
		// without setWillNotDraw(false) this ViewGroup's onDraw would not run.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicatorHeight = dp(8, dm);
		underlineHeight = dp(2, dm);
		dividerPadding = dp(12, dm);
		tabPadding = dp(24, dm);
		scrollOffset = dp(52, dm);
		pointRadius = dp(3, dm);

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1, dm));
	}

	/**
	 * The float result is truncated, e.g. at density 1.5 dp(3) gives 4.5 and so 4 px.
	 */
	private static int dp(int value, DisplayMetrics dm) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	/**
	 * The pager must have its adapter already. The strip takes the pager's page change listener;
	 * use setOnPageChangeListener on the strip to hear page changes.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set on the pager before.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Rebuilds the titles from the adapter's current count and titles.
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Counts and titles are read again on each call, so it has to be called after the
		// adapter's data changes.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		updateTabStyles();

		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		// Child positions are known only after layout, so the initial scroll waits in the message
		// queue; reading getCurrentItem again picks up a page change made in between.
		post(new Runnable() {
			@Override
			public void run() {
				currentPosition = pager.getCurrentItem();
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Adding at index position keeps the child index equal to the page the click listener
		// selects.
		tabsContainer.addView(tab, position);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Expanded titles share the width equally; otherwise each is as wide as its text.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
			tab.setTypeface(tabTypeface, tabTypefaceStyle);
			tab.setTextColor(tabTextColor);
			tab.setAllCaps(textAllCaps);
		}
	}

	/**
	 * offset is in pixels into the title at position.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabCount)
			return;

		// E.g. title 2 with left 300 px, offset 0 and scrollOffset 104 px gives scrollTo(196);
		// title 0 with offset 0 stays at 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Past the first title, the current one keeps some room on its left.
		if (position > 0 || offset > 0)
			newScrollX -= scrollOffset;

		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// View.draw calls onDraw before drawing children, so everything painted here lies under
		// the title text.
		super.onDraw(canvas);
		if (tabCount == 0 || currentPosition >= tabCount)
			return;

		final int height = getHeight();

		rectPaint.setColor(underlineColor);
		// The underline covers the container's full width, which can be wider than the visible
		// strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// While the pager is dragged the indicator moves between the current and the next title
		// in proportion to the drag.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// E.g. offset 0.25, current title 0 to 100 and next title 100 to 260 gives an
			// indicator from 25 to 140.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One line at the right edge of every title except the last, inset by dividerPadding at
		// top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}

		if (isPoint) {
			// The dot sits just after the top right of the first title's text.
			TextView first = (TextView) tabsContainer.getChildAt(0);
			float textWidth = first.getPaint().measureText(first.getText().toString());
			// Titles are centred, so the text ends at (width + textWidth) / 2; e.g. left 0, width
			// 200, text 80 and radius 6 give 140 + 12 = 152, then clamped to 194 to stay inside
			// the title.
			float cx = first.getLeft() + (first.getWidth() + textWidth) / 2f + pointRadius * 2;
			cx = Math.min(cx, first.getRight() - pointRadius);
			// Top of the centred text line plus one radius.
			float cy = (height - first.getLineHeight()) / 2f + pointRadius;
			rectPaint.setColor(indicatorColor);
			canvas.drawCircle(cx, cy, pointRadius, rectPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabCount)
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();

			if (delegatePageListener != null)
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, the strip snaps exactly to the selected title, without the
			// truncated drag offset.
			if (state == ViewPager.SCROLL_STATE_IDLE)
				scrollToChild(pager.getCurrentItem(), 0);

			if (delegatePageListener != null)
				delegatePageListener.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageSelected(int position) {
			// The strip's own state changes only in onPageScrolled, so selecting a page here just
			// forwards the call.
			if (delegatePageListener != null)
				delegatePageListener.onPageSelected(position);
		}
	}

	public void setPoint(boolean isPoint) {
		this.isPoint = isPoint;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		this.tabTypeface = typeface;
		this.tabTypefaceStyle = style;
		updateTabStyles();
	}
}
