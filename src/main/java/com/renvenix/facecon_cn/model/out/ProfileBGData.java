/*
 * A profile background item tied to a path on disk. The one-argument constructor takes the package
 * id from the path and a number from the file name. getThumbnail loads a fixed thumbnail file from
 * that path; the remaining fields are set by callers.
 */
package com.renvenix.facecon_cn.model.out;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

public class ProfileBGData implements Serializable{

	private static final long serialVersionUID = 2361278555849842715L;

	
	private String fullPath = null;
	
	/**
	 * An empty string, not null, when the no-argument constructor is used.
	 */
	private String packageID = "";
	
	private int num = 0;
	
	private String path = null;
	private String title = null;
	private String strBg = null;
	private String strThumb = null;

	public ProfileBGData(){
		fullPath = null;
		packageID = "";
		num = 0;
		path = null;
		title = null;
		strBg = null;
		strThumb = null;
	}

	/**
	 * Example: "/d/pkgB/bg_7" gives packageID "pkgB" and num 7. The path needs two "/" segments
	 * and a file name with an integer second "_" token; otherwise indexing or parseInt throws.
	 */
	public ProfileBGData(String fullPath) {
		
		this.fullPath = fullPath;
		
		// packageID 는 경로의 뒤에서 두 번째 항목
		String temp[] = fullPath.split("/");

		String[] token = new File(fullPath).getName().split("_");
		
		this.packageID = temp[temp.length - 2];
		
		this.num = Integer.parseInt(token[1]);
	}
	
	
	/**
	 * Returns null when listthumnail.png under fullPath is missing or cannot be decoded.
	 */
	public Bitmap getThumbnail(){
		return BitmapFactory.decodeFile(new StringBuilder(String.valueOf(fullPath)).append(File.separator).append("listthumnail.png").toString());
	}
	
	
	public String getFullPath() {
		return fullPath;
	}
	
	/**
	 * Replaces only fullPath; packageID and num keep the values from construction.
	 */
	public void setFullPath(String path) {
		fullPath = path;
	}
	
	public int getNum() {
		return num;
	}

	public String getPackageID() {
		return packageID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStrBg() {
		return strBg;
	}

	public void setStrBg(String strBg) {
		this.strBg = strBg;
	}

	public String getStrThumb() {
		return strThumb;
	}

	public void setStrThumb(String strThumb) {
		this.strThumb = strThumb;
	}




}
