/*
 * Callback through which the camera dialogs report how they closed.
 */
package com.renvenix.facecon_cn.view.camera;

public interface CameraEventListener {

	public void setGalleryAction(int flag,String path);
}
