/*
 * A callback with one no-argument method that signals some work has finished.
 */
package com.renvenix.facecon_cn.controller;

public interface OnSimpleFinishListener {
	public void onSimpleFinish();
}
