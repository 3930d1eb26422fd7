package com.renvenix.facecon_cn.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that follows the finger in FloatingLayout's absolute mode (setX/setY from the
 * touch-down position) and calls onScroll after every move, so its owner can move other views
 * along with it. setMoveX(false) locks the horizontal axis.
 */
public class FloatingLayout2 extends FrameLayout {

	public static final int FLOATING_MODE_ABSOLUTE = 2;
	public static final int FLOATING_MODE_NONE = 3;

	protected float startX;
	protected float startY;
	protected float lX;
	protected float lY;

	protected boolean isHoldX = true;

	protected int mode = FLOATING_MODE_NONE;

	public FloatingLayout2(Context context) {
		super(context);
	}

	public void setMoveX(boolean flag) {
		this.isHoldX = flag;
	}

	public void setFloatingMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Called after each drag step, when the layout is already at its new place.
	 */
	public void onScroll() {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode != FLOATING_MODE_ABSOLUTE)
			return false;

		// Raw screen coordinates, because the layout moves under the finger.
		float x = event.getRawX(), y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			lX = getX();
			lY = getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHoldX)
				setX(lX + x - startX);
			setY(lY + y - startY);
			onScroll();
			break;
		}
		return true;
	}
}
