/*
 * Callback that receives a new height as an int.
 */
package com.renvenix.facecon_cn.view.Fragment.shop;

public interface OnSizeChangedListener {
	public void onSizeChanged(int newHeight);
}
