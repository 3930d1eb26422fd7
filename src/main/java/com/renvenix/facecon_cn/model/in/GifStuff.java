/*
 * Holds one rendered scene with the duration value Facecon passes as frame; Facecon sets frame to
 * 0 and nulls the scene when freeing.
 */
package com.renvenix.facecon_cn.model.in;

import android.graphics.Bitmap;

public class GifStuff
{
	private Bitmap mScene 	 = null;	
	
	private long frame 		 = 0;
	
	public GifStuff(Bitmap mScene, long frame)
	{
		this.mScene     = mScene;
		this.frame      = frame;
	}
	
	public Bitmap getmScene() {
		return this.mScene;
	}
	
	public long getFrame() {
		return this.frame;
	}
	
	public void setmScene(Bitmap bitmap) {
		this.mScene = bitmap;
	}
	
	public void setFrame(long frame) {
		this.frame = frame;
	}
}
