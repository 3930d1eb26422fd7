/*
 * Callback that receives a single height value, passed as h.
 */
package com.renvenix.facecon_cn.view.shop;

public interface OnSizeChangedListener {
	void onSizeChanged(int h);
}
