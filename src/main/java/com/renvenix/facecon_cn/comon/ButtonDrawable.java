/*
 * Supplies the drawable wrapper and helpers that swap a view's background or image for a
 * pressed-state version. In that version the pressed state is the same image darkened by a
 * LightingColorFilter. A StateListDrawable picks between the plain and the darkened copy from the
 * view's pressed state.
 */
package com.renvenix.facecon_cn.comon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * Forwards drawing to an inner drawable. A color filter set on the wrapper is applied to what the
 * inner drawable draws, without changing the inner drawable, which another wrapper may share.
 */
public class ButtonDrawable extends Drawable {

	private Drawable mDrawable;

	private Paint mFilterPaint = null;

	public ButtonDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public void draw(Canvas canvas) {
		if (mFilterPaint == null) {
			mDrawable.draw(canvas);
			return;
		}
		// Drawing into a separate layer lets the paint's color filter act on the whole of what the
		// inner drawable draws, and restore composites it back.
		canvas.saveLayer(null, mFilterPaint);
		mDrawable.draw(canvas);
		canvas.restore();
	}

	public int getOpacity() {
		return mDrawable.getOpacity();
	}

	public int getIntrinsicWidth() {
		return mDrawable.getIntrinsicWidth();
	}

	public int getIntrinsicHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	/**
	 * The alpha goes to the inner drawable, so when two wrappers share it, both change.
	 */
	public void setAlpha(int alpha) {
		mDrawable.setAlpha(alpha);
	}

	/**
	 * Null removes the filter, and draw then skips the extra layer.
	 */
	public void setColorFilter(ColorFilter cf) {
		if (cf == null) {
			mFilterPaint = null;
		} else {
			mFilterPaint = new Paint();
			mFilterPaint.setColorFilter(cf);
		}
	}

	/**
	 * Bounds passed as a Rect go to the inner drawable, which does the actual drawing.
	 */
	public void setBounds(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	public static void setupClickBackgroundDrawable(View v) {
		if (v.getBackground() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) v.getBackground()).getBitmap();

			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				v.setBackgroundDrawable(makeClickDrawable(v.getResources(),
						bitmap));
			} else {
				v.setBackground(makeClickDrawable(v.getResources(), bitmap));
			}
		} else {

			if (Build.VERSION.SDK_INT < 16) {
				v.setBackgroundDrawable(makeClickDrawable(v.getBackground()));
			} else {
				v.setBackground(makeClickDrawable(v.getBackground()));
			}
		}
	}

	public static void setupClickImageDrawable(ImageView iv) {
		if (iv.getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();

			iv.setImageDrawable(makeClickDrawable(iv.getResources(), bitmap));
		} else {
			iv.setImageDrawable(makeClickDrawable(iv.getDrawable()));
		}
	}

	/**
	 * A bitmap allows two separate BitmapDrawables, so the filter can go on the pressed copy
	 * directly.
	 */
	private static Drawable makeClickDrawable(Resources res, Bitmap bitmap) {
		Drawable normal = new BitmapDrawable(res, bitmap);
		Drawable normalButton = new ButtonDrawable(normal);

		Drawable pressed = new BitmapDrawable(res, bitmap);
		// The filter scales each RGB channel by 0xCC/0xFF and adds 1 to blue, e.g. white
		// (255,255,255) becomes (204,204,205).
		pressed.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 0x000001));
		Drawable pressedButton = new ButtonDrawable(pressed);

		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_pressed }, normalButton);
		d.addState(new int[] { android.R.attr.state_pressed }, pressedButton);
		return d;
	}

	/**
	 * Both wrappers share one drawable, so the filter must sit on the pressed wrapper, not on the
	 * drawable, or the normal state would darken too.
	 */
	private static Drawable makeClickDrawable(Drawable drawable) {
		Drawable normalButton = new ButtonDrawable(drawable);

		Drawable pressedButton = new ButtonDrawable(drawable);
		pressedButton.setColorFilter(new LightingColorFilter(0xFFCCCCCC,
				0x000001));

		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_pressed }, normalButton);
		d.addState(new int[] { android.R.attr.state_pressed }, pressedButton);
		return d;
	}

}
