/*
 * A serializable record for one content item, filled through setters and read back through
 * getters. It holds identifiers, a title, a raw gender string, frame counts, a profile frame, the
 * frame list, emotion and category lists, reward and unlock state, and a watermark token. Two
 * getters compute their result instead of returning the field: getGender decodes the stored
 * string, and getPath appends a separator. The list getters return the stored list itself, so a
 * caller that edits it changes this object.
 */
package com.renvenix.facecon_cn.model.out;

import com.renvenix.facecon_cn.model.Gender;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class FaceconContent implements Serializable {

	private static final long serialVersionUID = 7718050023938940413L;
	
	String packageId = null;
	String contentId = null;
	
	String title = null;
	String gender = null;
	
	/**
	 * Kept apart from frameList: nothing here ties this number to frameList.size(), so a caller
	 * has to keep the two in step.
	 */
	int frameCount = 0;
	int representFrame = 0;
	int repeat = 0;
	FaceconFrame profile = null;
	
	String path = null;
	int rewardCount = 0;
	boolean isForceUnlock = false;
	
	ArrayList<String> emotionList = new ArrayList<String>();
	ArrayList<String> categoryList = new ArrayList<String>();
	ArrayList<FaceconFrame> frameList = new ArrayList<FaceconFrame>();
	
	String strWatermarkToken = null;
	
	
	/**
	 * Sets the same defaults as the field initializers, so a new instance starts with empty,
	 * non-null lists and every other field null, zero or false.
	 */
	public FaceconContent(){
		contentId = null;
		packageId = null;
		title = null;
		gender = null;
		frameCount = 0;
		representFrame = 0;
		repeat = 0;
		profile = null;
		path = null;
		rewardCount = 0;
		isForceUnlock = false;
		emotionList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		frameList = new ArrayList<FaceconFrame>();
		strWatermarkToken = null;
	}

	public String getStrWatermarkToken() {
		return strWatermarkToken;
	}

	public void setStrWatermarkToken(String strWatermarkToken) {
		this.strWatermarkToken = strWatermarkToken;
	}	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gender is stored as the raw string and converted through Gender.decode on every call. A
	 * null gender is passed straight to it.
	 */
	public Gender getGender() {
		return Gender.decode(gender);
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public int getRepresentFrame() {
		return representFrame;
	}

	public void setRepresentFrame(int representFrame) {
		this.representFrame = representFrame;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	

	public ArrayList<FaceconFrame> getFrameList() {
		return frameList;
	}

	/**
	 * Stores the given reference as is; passing null makes getFrameList return null instead of an
	 * empty list.
	 */
	public void setFrameList(ArrayList<FaceconFrame> frameList) {
		this.frameList = frameList;
	}
	

	public FaceconFrame getProfile() {
		return profile;
	}

	public void setProfile(FaceconFrame profile) {
		this.profile = profile;
	}

	public String getPath() {
		// String.valueOf turns a null path into the text "null", so an unset path returns "null"
		// plus the separator. With path "/data/c1" and "/" as the separator, the result is
		// "/data/c1/".
		return new StringBuilder(String.valueOf(path)).append(File.separator).toString();
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	public boolean isForceUnlock() {
		return isForceUnlock;
	}

	public void setForceUnlock(boolean isForceUnlock) {
		this.isForceUnlock = isForceUnlock;
	}
	
	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String nPackageId) {
		this.packageId = nPackageId;
	}

	public ArrayList<String> getEmotionList() {
		return emotionList;
	}

	public void setEmotionList(ArrayList<String> emotionList) {
		this.emotionList = emotionList;
	}

	public ArrayList<String> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<String> categoryList) {
		this.categoryList = categoryList;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}	
	
}
