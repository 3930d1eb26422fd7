package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that its owner moves by hand, as FloatingLayout does for a LinearLayout: the
 * owner keeps the touch-down x in selX and places the layout with layoutNSave.
 */
public class FloatingRelativeLayout extends RelativeLayout {

	protected int left;
	protected int right;
	protected int top;
	protected int bottom;
	protected int selX;

	public FloatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the bounds and lays the view out there at once. The position lasts only until the
	 * parent lays out again.
	 */
	public void layoutNSave(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		this.layout(left, top, right, bottom);
	}

	public int getSelX() {
		return this.selX;
	}

	public void setSelX(int selX) {
		this.selX = selX;
	}
}
