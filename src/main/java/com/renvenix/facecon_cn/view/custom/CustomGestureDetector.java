/*
 * Extends GestureDetector to remember the view that delivered a touch: onTouchWithEvent stores it
 * before passing on the event, so listener code can read it back through getView.
 */
package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CustomGestureDetector extends GestureDetector {
	
	private View view;
	
	public CustomGestureDetector(Context context, OnGestureListener listener) {
		super(context, listener);
	}
	
	public boolean onTouchWithEvent(View v, MotionEvent event) {
		view = v;
		return this.onTouchEvent(event);
	}
	
	public View getView() {
		return this.view;
	}

}
