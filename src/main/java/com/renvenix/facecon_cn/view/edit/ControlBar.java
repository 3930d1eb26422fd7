/*
 * Builds a horizontal bar from two button images joined by a line that stretches between them.
 * While a touch moves on it, the bar reports its own vertical position to a listener, sent to the
 * hair or the mask callback by a type flag set beforehand.
 */
package com.renvenix.facecon_cn.view.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.view.custom.FloatingLayout;

public class ControlBar extends FloatingLayout{
	
	public final static int CONTROL_BAR_TYPE_HAIR = 0;
	public final static int CONTROL_BAR_TYPE_MASK = 1;
	
	/**
	 * Stays null until setListener is called. Until then, moves are still consumed but reported to
	 * no one.
	 */
	ControllbarChangedListener listener = null;
	/**
	 * Only the two CONTROL_BAR_TYPE values are handled; any other value makes moves report
	 * nothing.
	 */
	private int flag = CONTROL_BAR_TYPE_HAIR;

	public ControlBar(Context context) {
		super(context);
		init();
	}

	public ControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView btn2 = new ImageView(getContext());
		btn2.setImageResource(R.drawable.and_control_bar_btn_02);
		addView(btn2);
		ImageView line = new ImageView(getContext());
		line.setBackgroundResource(R.drawable.bitmap_control_line);
		// Zero width with weight 1 makes the line fill all space the two buttons leave over.
		addView(line, new LinearLayout.LayoutParams(0, FCUtils.getDimen(getContext(), R.dimen.margin_2dp), 1));
		ImageView btn1 = new ImageView(getContext());
		btn1.setImageResource(R.drawable.and_control_bar_btn_01);
		addView(btn1);
	}

	public ControllbarChangedListener getListener() {
		return listener;
	}

	public void setListener(ControllbarChangedListener listener) {
		this.listener = listener;
	}
	
	public void setControllbarFlag(int flag) {
		this.flag = flag;
		
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass handles the event first, so getY() below reads the position after
		// whatever it did with this event.
		super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			if(listener != null){
				switch (flag) {
				case CONTROL_BAR_TYPE_HAIR :
					listener.setChangedHair((int) getY());
					break;
				case CONTROL_BAR_TYPE_MASK : 
					listener.setChangedMask((int) getY());
					break;
				}
			}
		}
		// Returning true in every case keeps the bar receiving the rest of the gesture, including
		// its moves.
		return true;
	}
	
	public void setInitializePosition(int y){
		// The cast needs margin-capable layout params, so this works only once the bar has such
		// params.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		params.topMargin = y;
		setLayoutParams(params);
	}

}
