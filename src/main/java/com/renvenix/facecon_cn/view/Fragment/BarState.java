package com.renvenix.facecon_cn.view.Fragment;

/**
 * Bar0Fragment handles CAMERA and CONTENT, Bar1Fragment handles CONTENT and EDIT.
 */
public enum BarState {
	FLAG_CAMERA,
	FLAG_CONTENT,	// Main, Editor Image
	FLAG_EDIT		// Editor Text
}
