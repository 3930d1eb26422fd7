/*
 * A profile body item tied to a path on disk. The one-argument constructor takes the package id
 * from the path, and a number and gender code from the file name's "_" tokens. getThumbnail loads
 * a fixed thumbnail file from that path; the other strings are set by callers.
 */
package com.renvenix.facecon_cn.model.out;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

public class ProfileBodyData implements Serializable{

	private static final long serialVersionUID = 583804933513453624L;

	private String fullPath = null;
	
	private String packageID = "";
	
	/**
	 * Gender code: 0, 1 or 2 when parsed, and 0 when built with no arguments.
	 */
	private int gender = 0;
	private int num = 0;
	
	private String path = null;

	private String title = null;
	private String body = null;
	private String strThumb = null;

	public ProfileBodyData(){
		fullPath = null;
		packageID = "";
		
		gender = 0;
		
		num = 0;
		path = null;
		
		title = null;
		body = null;
		strThumb = null;
	}

	/**
	 * Example: "/d/pkgC/body_2_c" gives packageID "pkgC", num 2 and gender 1. The file name needs
	 * at least three "_" tokens with an integer second token.
	 */
	public ProfileBodyData(String fullPath) {
		
		this.fullPath = fullPath;
		
		// packageID 는 경로의 뒤에서 두 번째 항목
		String temp[] = fullPath.split("/");

		String[] token = new File(fullPath).getName().split("_");
		
		this.packageID = temp[temp.length - 2];
		
		this.num = Integer.parseInt(token[1]);
		
		
		// Only an exact "m" gives 0 and an exact "c" gives 1; anything else, including "M", gives
		// 2.
		this.gender =  token[2].equals("m")? 0 : (token[2].equals("c")? 1 : 2);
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
	 * Changes only fullPath; packageID, num and gender are not parsed again.
	 */
	public void setFullPath(String path) {
		fullPath = path;
	}
	
	public void setGender(int gender){
		this.gender = gender;
	}
	
	public int getGender(){
		return this.gender;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}


	public String getStrThumb() {
		return strThumb;
	}

	public void setStrThumb(String strThumb) {
		this.strThumb = strThumb;
	}


	
	
}
