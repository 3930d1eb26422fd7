package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips everything it draws, background included, to a rectangle with rounded
 * corners. The drawables stay as they were set, so getDrawable returns them unchanged.
 */
public class RoundedImageView extends ImageView {

	private float round = 0;
	private boolean isRounded = false;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Corner radius in pixels.
	 */
	public void setRound(float round) {
		this.round = round;
		invalidate();
	}

	public void setRounded(boolean isRounded) {
		this.isRounded = isRounded;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!isRounded || round <= 0) {
			super.draw(canvas);
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, round, round, Path.Direction.CW);

		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
