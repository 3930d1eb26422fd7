package com.renvenix.facecon_cn.view.custom;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects two-finger rotation. The angle is that of the line from the first to the second
 * pointer; getRotationDegreesDelta gives how far it turned since the last onRotate that returned
 * true, positive when the fingers turn anticlockwise on screen.
 */
public class RotateGestureDetector {

	public interface OnRotateGestureListener {
		/**
		 * Returning true consumes the change, so the next delta starts from the current angle.
		 */
		public boolean onRotate(RotateGestureDetector detector);

		/**
		 * Returning false ignores the rest of this gesture.
		 */
		public boolean onRotateBegin(RotateGestureDetector detector);

		public void onRotateEnd(RotateGestureDetector detector);
	}

	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onRotateBegin(RotateGestureDetector detector) {
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector detector) {
		}
	}

	private final OnRotateGestureListener listener;
	private boolean inProgress = false;
	private double prevAngle = 0;
	private double currAngle = 0;

	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!inProgress && event.getPointerCount() >= 2) {
				prevAngle = currAngle = angle(event);
				inProgress = listener.onRotateBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (inProgress && event.getPointerCount() >= 2) {
				currAngle = angle(event);
				if (listener.onRotate(this))
					prevAngle = currAngle;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting either of the two fingers ends the gesture; a new second finger starts
			// another one.
			if (inProgress) {
				inProgress = false;
				listener.onRotateEnd(this);
			}
			break;
		}
		return true;
	}

	public float getRotationDegreesDelta() {
		double diff = prevAngle - currAngle;
		// The shorter way round, so crossing the +-180 degree line gives a small step.
		if (diff > Math.PI)
			diff -= 2 * Math.PI;
		else if (diff < -Math.PI)
			diff += 2 * Math.PI;
		return (float) Math.toDegrees(diff);
	}

	private static double angle(MotionEvent event) {
		return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
	}
}
