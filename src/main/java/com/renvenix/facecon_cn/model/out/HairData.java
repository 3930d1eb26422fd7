/*
 * A hair item backed by a directory on disk. The two-argument constructor derives the package id,
 * number, gender and back-hair flag from a name and the directory path. geInstance builds a new
 * object the same way from fullPath alone. The remaining strings and lists are plain values set by
 * callers.
 */
package com.renvenix.facecon_cn.model.out;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class HairData implements Serializable{

	private static final long serialVersionUID = -8060680054423994909L;

	private String fullPath = null;
	
	private int num = 0;
	
	private String packageID = null;
	
	private boolean isBack = false;
	
	private boolean gender = false;
	
	/**
	 * Holds -10 until the parsing constructor or setGender sets it; parsed values are 0, 1 or 2.
	 */
	private int iGender = -10;
	
	ArrayList<String> ageList = new ArrayList<String>();
	
	ArrayList<String> hairLengthList = new ArrayList<String>();
	
	ArrayList<String> hairStyleList = new ArrayList<String>();

	String path = null;
	String title = null;
	String strFrontOutLine = null;
	String strFrontInLine = null;
	String strFrontSide = null;
	String strBackOutLine = null;	
	String strBackInLine = null;
	String strBackBackSide = null;
	String strThumb = null;

	public HairData(){
		fullPath = null;
		num = 0;
		packageID = null;
		isBack = false;
		gender = false;
		iGender = -10;
		
		title = null;
		strFrontOutLine = null;
		strFrontInLine = null;
		strFrontSide = null;
		strBackOutLine = null;	
		strBackInLine = null;
		strBackBackSide = null;
		strThumb = null;
		path = null;
		
		ageList = new ArrayList<String>();
		hairLengthList = new ArrayList<String>();
		hairStyleList = new ArrayList<String>();		
		
	}
	
	/**
	 * Needs at least two "/" segments in fullPath, at least three "_" tokens in path with an
	 * integer second token, and fullPath must be an existing directory; otherwise split indexing,
	 * parseInt or list() fails. Example: path "hair_3_m" with fullPath "/d/pkgA/hair_3_m" gives
	 * packageID "pkgA", num 3, gender true and iGender 0. The token "c" gives iGender 1, and any
	 * other token gives 2. The lists start empty from their field initializers, while title and
	 * the str fields stay null.
	 */
	public HairData(String path, String fullPath){
		
		this.fullPath = fullPath;
		
		// packageID 는 경로의 뒤에서 두 번째 항목
		String temp[] = fullPath.split("/");

		String[] token = path.split("_");
		
		this.packageID = temp[temp.length - 2];
		
		this.num = Integer.parseInt(token[1]);
		
		this.gender = token[2].equals("m")? true : false;
		
		this.iGender = token[2].equals("m")? 0 : (token[2].equals("c")? 1 : 2);
		
		
		
		// More than four entries in the directory marks the item as having back hair; File.list
		// returns null for a missing directory, and .length then throws.
		this.isBack = new File(fullPath).list().length > 4? true : false;
	
	}
	
	// fullPath 의 마지막 항목을 파일 이름으로 하여 새로 생성
	public static HairData geInstance(HairData hairData){
		
		String[] temp = hairData.fullPath.split("/");
		
		String path = temp[temp.length - 1];
		
		return new HairData(path, hairData.fullPath);
	}
	
	public Bitmap getThumbnail(){
		// Reads listthumnail.png inside the fullPath directory; BitmapFactory.decodeFile returns
		// null when that file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(new StringBuilder(String.valueOf(fullPath)).append(File.separator).append("listthumnail.png").toString());	
	}

	public String getFullPath() {
		return fullPath;
	}

	public int getNum() {
		return num;
	}
	
	public boolean isBack() {
		return isBack;
	}

	/**
	 * Returns the int code, while isMan returns the separate boolean; setGender changes only the
	 * int, so the two can disagree afterwards.
	 */
	public int getGender() {
		return iGender;
	}
	
	public void setGender(int iGender) {
		this.iGender = iGender;
	}
	
	public boolean isMan() {
		return gender;
	}

	public String getPackageID() {
		return packageID;
	}

	public ArrayList<String> getAgeList() {
		return ageList;
	}

	public void setAgeList(ArrayList<String> ageList) {
		this.ageList = ageList;
	}

	public ArrayList<String> getHairLengthList() {
		return hairLengthList;
	}

	public void setHairLengthList(ArrayList<String> hairLengthList) {
		this.hairLengthList = hairLengthList;
	}

	public ArrayList<String> getHairStyleList() {
		return hairStyleList;
	}

	public void setHairStyleList(ArrayList<String> hairStyleList) {
		this.hairStyleList = hairStyleList;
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

	public String getStrFrontOutLine() {
		return strFrontOutLine;
	}

	public void setStrFrontOutLine(String strFrontOutLine) {
		this.strFrontOutLine = strFrontOutLine;
	}

	public String getStrFrontInLine() {
		return strFrontInLine;
	}

	public void setStrFrontInLine(String strFrontInLine) {
		this.strFrontInLine = strFrontInLine;
	}

	public String getStrFrontSide() {
		return strFrontSide;
	}

	public void setStrFrontSide(String strFrontSide) {
		this.strFrontSide = strFrontSide;
	}

	public String getStrBackOutLine() {
		return strBackOutLine;
	}

	public void setStrBackOutLine(String strBackOutLine) {
		this.strBackOutLine = strBackOutLine;
	}

	public String getStrBackInLine() {
		return strBackInLine;
	}

	public void setStrBackInLine(String strBackInLine) {
		this.strBackInLine = strBackInLine;
	}

	public String getStrBackBackSide() {
		return strBackBackSide;
	}

	public void setStrBackBackSide(String strBackBackSide) {
		this.strBackBackSide = strBackBackSide;
	}

	public String getStrThumb() {
		return strThumb;
	}

	public void setStrThumb(String strThumb) {
		this.strThumb = strThumb;
	}



}
