package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-settling scroll lasts setScrollDurationFactor times as long as usual. The
 * pager's own Scroller is swapped for one that stretches every duration it is given.
 */
public class CustomViewPager extends ViewPager {

	private DurationScroller scroller = null;

	public CustomViewPager(Context context) {
		super(context);
		initScroller();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	private void initScroller() {
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			// The pager keeps its own Scroller and normal speed.
			scroller = null;
			e.printStackTrace();
		}
	}

	/**
	 * 1.0 is the normal speed; 3.0 makes a page change take three times as long.
	 */
	public void setScrollDurationFactor(double factor) {
		if (scroller != null)
			scroller.factor = factor;
	}

	static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
