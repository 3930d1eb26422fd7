/*
 * Builds a fallback head from fixed inputs. These are a mask image and a face image under
 * storage/tmp/default_head_storage, three preset points, and the default hair and shape paths from
 * the application's head resource manager. All of them are passed to initializeHead.
 */
package com.renvenix.facecon_cn.model.in;

import android.content.Context;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.controller.manager.FileManager;

import java.io.File;

import org.opencv.core.Point;

public class DefaultHeadData extends HeadData{

	public void makeDefaultHead(Context context){
		//base path
		String basePath = FileManager.absolutePath + File.separator + "storage" + File.separator + "tmp"
				+ File.separator + "default_head_storage";
		String rscPath = FileManager.absolutePath + File.separator + "resource" + File.separator
				+ "head" + File.separator + "Embed_HEAD";
		
		String maskPath = basePath + File.separator + "head_140624120307_1.png";
		String facePath = basePath + File.separator + "head_140624120307_1_origin.png";
		// The three points are passed in this fixed order straight to initializeHead, whose code
		// decides what each one marks.
		Point[] points = new Point[3];
		points[0] = new Point(40, 32);
		points[1] = new Point(120,32);
		points[2] = new Point(81,113);
		// The application context must be a FaceconApplication, or this cast throws
		// ClassCastException.
		String hairPath = ((FaceconApplication)context.getApplicationContext()).getHeadResourceManager().getDefaultHairPath(false);
		String shapePath = ((FaceconApplication)context.getApplicationContext()).getHeadResourceManager().getDefaultShapePath(false);
		
		this.initializeHead(context,facePath, maskPath, points, false, hairPath, shapePath);
	}

}
