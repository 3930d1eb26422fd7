/*
 * Callback fired when the current head has changed.
 */
package com.renvenix.facecon_cn.view.content;

public interface HeadSelectListener{
	void setHeadSelect();
}
