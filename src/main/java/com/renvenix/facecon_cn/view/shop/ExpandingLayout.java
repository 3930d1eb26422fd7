package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The part of a shop row that opens when the row is expanded. Each new height is reported to the
 * listener, which is the row's item, so a recycled row can be given that height again through
 * setExpandedHeight; the layout then grows no taller than it.
 */
public class ExpandingLayout extends LinearLayout {

	private OnSizeChangedListener mSizeChangedListener = null;
	private int mExpandedHeight = -1;

	public ExpandingLayout(Context context) {
		super(context);
	}

	public ExpandingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A height of 0 or less leaves the measured height free.
	 */
	public void setExpandedHeight(int expandedHeight) {
		mExpandedHeight = expandedHeight;
	}

	public void setSizeChangedListener(OnSizeChangedListener listener) {
		mSizeChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpandedHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mExpandedHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChangedListener != null) {
			mSizeChangedListener.onSizeChanged(h);
		}
	}
}
