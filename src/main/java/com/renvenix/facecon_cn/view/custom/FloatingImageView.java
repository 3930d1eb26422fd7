/*
 * An ImageView the user drags by finger, moved in one of three ways chosen by mode: by changing
 * its left and top margins (MARGIN), by setting its X and Y (ABSOLUTE), or by laying out new
 * bounds directly (LAYOUT, the default). In every mode, finger travel is multiplied by moveScale,
 * each axis can be frozen with setMoveX or setMoveY, and each axis can be bounded once a
 * setlimitMoveDistance method has run. onTouchEvent consumes events in those three modes and
 * returns false in NONE or for any other mode value.
 */
package com.renvenix.facecon_cn.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;

public class FloatingImageView extends ImageView {
	
	public static final int FLOATING_MODE_LAYOUT = 0;
	public static final int FLOATING_MODE_MARGIN = 1;
	public static final int FLOATING_MODE_ABSOLUTE = 2;
	public static final int FLOATING_MODE_NONE = 3;
	
	/**
	 * The last bounds given to layoutNSave.
	 */
	protected int left;
	protected int right;
	protected int top;
	protected int bottom;
	/**
	 * The touch point, in view coordinates, recorded on ACTION_DOWN in LAYOUT mode.
	 */
	protected int selX;
	protected int selY;
	/**
	 * The margin (MARGIN mode) or X/Y position (ABSOLUTE mode) at ACTION_DOWN; each move is
	 * measured from here.
	 */
	protected int lX;
	protected int lY;
	/**
	 * The raw screen point at ACTION_DOWN in MARGIN and ABSOLUTE modes.
	 */
	protected float startX;
	protected float startY;
	
	protected boolean isLog = false;
	
	private float moveScale=0.5f;
	/**
	 * When true, the axis follows the finger; false keeps it where it is.
	 */
	protected boolean isHoldX = true;
	protected boolean isHoldY = true;
	
	protected int mode = FLOATING_MODE_LAYOUT;
	
	/**
	 * Only consulted once isLimitX or isLimitY has been set by a setlimitMoveDistance call.
	 */
	float startLimitX=0;
	float maxLimitX=0;
	float minLimitX=0;
	
	float startLimitY=0;
	float maxLimitY=0;
	float minLimitY=0;
	
	boolean isLimitX = false;
	boolean isLimitY = false;
	
	public FloatingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingImageView(Context context) {
		super(context);
	}
	
	public void setMoveX(boolean flag) {
		this.isHoldX = flag;
	}
	
	public void setMoveY(boolean flag) {
		this.isHoldY = flag;
	}

	public void setFloatingMode(int mode) {
		this.mode = mode;
	}
	
	public void setMoveScale(float scale) {
		moveScale = scale;
	}
	
	/*
	 * X축 이동 제한 메소드(가로 제한)
	 * distance = 제한값
	 * */
	public void setlimitMoveDistanceX(float distance) {
		// The range is centred on the current left margin: margin 40 and distance 100 give -60 to
		// 140. The range applies once set, even when the left margin is 0.
		startLimitX = ((MarginLayoutParams) this.getLayoutParams()).leftMargin;
		maxLimitX = startLimitX + distance;
		minLimitX = startLimitX - distance;
		isLimitX = true;
	}

	/*
	 * Y축 이동 제한 메소드(세로 제한)
	 * distance = 제한값
	 * */
	public void setlimitMoveDistanceY(float distance) {
		// Builds the same kind of range centred on the top margin; the cast requires
		// MarginLayoutParams, otherwise a ClassCastException is thrown.
		startLimitY = ((MarginLayoutParams) this.getLayoutParams()).topMargin;
		maxLimitY = startLimitY + distance;
		minLimitY = startLimitY - distance;
		isLimitY = true;
	}
	
	/**
	 * Records the bounds, logs them when isLog is set, and then applies them to the view through
	 * layout.
	 */
	public void layoutNSave(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		
		if(isLog) Log.d("Info", " left : " + this.left + " //  top : " + this.top +
				" // right : " + this.right + " // bottom : " + this.bottom);
		
		this.layout(left, top, right, bottom);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		switch(mode) {
		
		case FLOATING_MODE_MARGIN :
			// Raw screen coordinates do not shift as the view itself moves, unlike view-relative
			// ones.
			float x = event.getRawX(), y = event.getRawY();
			final int action = event.getAction();
			
			if(action == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
				ViewGroup.MarginLayoutParams layoutParams 
					= (ViewGroup.MarginLayoutParams)this.getLayoutParams();
				lX = layoutParams.leftMargin;
				lY = layoutParams.topMargin;
			} else if(MotionEvent.ACTION_MOVE == action) {
				
				// Example: down at raw x 200 with left margin 50, move to 260; currentX is -60,
				// scaled to -30, so the new margin is 50 - (-30) = 80.
				float currentX = startX - x;
				float currentY = startY - y;
				
				currentX = currentX * moveScale;
				currentY = currentY * moveScale;
				
				ViewGroup.MarginLayoutParams currentParams 
				= (ViewGroup.MarginLayoutParams)this.getLayoutParams();
				
				int currentLeft = currentParams.leftMargin;
				int currentTop = currentParams.topMargin;
				
				if(isHoldX) {
					if(isLimitX) {
						currentLeft = (lX - (int)currentX);
						// An out-of-range result is not clamped; the current margin is kept, so
						// the view stays at its last accepted position.
						if(minLimitX > currentLeft || maxLimitX < currentLeft) {
							currentLeft = currentParams.leftMargin;
						}
					} else {
						currentLeft = (lX - (int)currentX);
					}
					
				}
				
				if(isHoldY) {
					if(isLimitY) {
						currentTop = (lY - (int)currentY);
						if(minLimitY > currentTop || maxLimitY < currentTop) {
							currentTop = currentParams.topMargin;
						}
					} else {
						currentTop = (lY - (int)currentY);
					}
				}
				
				currentParams.leftMargin = currentLeft;
				currentParams.topMargin = currentTop;
				// Reapplying the params makes the parent lay the view out at the new margins.
				this.setLayoutParams(currentParams);
			}
			
			flag = true;
			
			break;
		case FLOATING_MODE_ABSOLUTE :
			x = event.getRawX();
			y = event.getRawY();
			final int action1 = event.getAction();
			
			if(action1 == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
				// getX and getY include translation, so successive drags build on the current
				// on-screen position.
				lX = (int)this.getX();
				lY = (int)this.getY();
			} else if(MotionEvent.ACTION_MOVE == action1) {
				
				float currentX = startX - x;
				float currentY = startY - y;
				
				int actX = (int)this.getX();
				int actY = (int)this.getY();
				
				currentX = currentX * moveScale;
				currentY = currentY * moveScale;
				
				if(isHoldX) {
					if(isLimitX) {
						actX = (lX - (int)currentX);
						// As in MARGIN mode, a step outside the range is dropped and the current X
						// is kept.
						if(minLimitX > actX || maxLimitX < actX) {
							actX = (int)this.getX();
						}
					} else {
						actX = (lX - (int)currentX);
					}
				}
				
				if(isHoldY) {
					if(isLimitY) {
						actY = (lY - (int)currentY);
						if(minLimitY > actY || maxLimitY < actY) {
							actY = (int)this.getY();
						}
					} else {
						actY = (lY - (int)currentY);
					}
				}
				
				this.setX(actX);
				this.setY(actY);
			}
			
			flag = true;
			break;
		case FLOATING_MODE_LAYOUT :
			// View-relative coordinates, measured against the down point stored in selX and selY.
			final int currentX = (int)event.getX();
			final int currentY = (int)event.getY();
			
			Log.d("On", "Touch : " + currentX + ", " + currentY);
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				selX = currentX;
				selY = currentY;
				break;
				
			case MotionEvent.ACTION_MOVE :
				// Example: down at x 100, move to x 140 with scale 0.5; xx is 20, so both
				// horizontal edges shift 20 px.
				int xx = currentX - selX;
				int yy = currentY - selY;
				xx = (int)(xx * moveScale);
				yy = (int)(yy * moveScale);
				
				int newLeft = this.getLeft();
				int newTop = this.getTop();
				int newRight = this.getRight();
				int newBottom = this.getBottom();
				
				// x Move
				if(isHoldX) {
					if(isLimitX) {
						newLeft += xx;
						newRight += xx;
						// Only the left or top edge is tested; a rejected step is undone on both
						// edges so the size does not change.
						if(minLimitX > newLeft || maxLimitX < newLeft) {
							newLeft -= xx;
							newRight -= xx;
						}
					} else {
						newLeft += xx;
						newRight += xx;
					}
				}
				
				// y Move 
				if(isHoldY) {
					if(isLimitY) {
						newTop += yy;
						newBottom += yy;
						if(minLimitY > newTop || maxLimitY < newTop) {
							newTop -= yy;
							newBottom -= yy;
						}
					} else {
						newTop += yy;
						newBottom += yy;
					}
				}
				
				layoutNSave(newLeft,newTop,newRight,newBottom);
				break;
			}
			
			flag = true;
			
			break;
		}

		// False in NONE mode or for any unknown mode, so the touch is left for other handlers.
		return flag;
	}
	
	
	public int getSelX() {
		return this.selX;
	}
	
	public void setSelX(int selX) {
		this.selX = selX;
	}
	
	public int getSelY() {
		return this.selY;
	}
	
	/**
	 * Overwrites the raw start Y that later moves in MARGIN or ABSOLUTE mode measure from.
	 */
	public void setStartY(int startY) {
		this.startY = startY;
	}
	
	public void setSelY(int selY) {
		this.selY = selY;
	}
	
	
	public void setEnableLog(boolean isEnable) {
		isLog = isEnable;
	}
	
}
