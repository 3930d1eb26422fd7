/*
 * Receives the vertical position a ControlBar reports, by bar type.
 */
package com.renvenix.facecon_cn.view.edit;

public interface ControllbarChangedListener {
	public void setChangedHair(int height);
	public void setChangedMask(int height);
}
