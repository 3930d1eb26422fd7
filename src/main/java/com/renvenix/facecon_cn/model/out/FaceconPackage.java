/*
 * A serializable description of a package: version, title, content count, local id, a PackageStuff
 * list, tag style strings, the ids of its contents, an optional map of names and a download flag.
 * Content ids only build up, because both id setters append to one list. Every other setter
 * replaces the stored value or reference.
 */
package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceconPackage implements Serializable {

	private static final long serialVersionUID = -635980589739221699L;
	
	int version = 0;
	String title = null;
	/**
	 * Set on its own and never checked against contentIDList.size().
	 */
	int contentCount = 0;
	String id = null; /// contents 패키지 내에서의 로컬 아이디를 저장함
	
	ArrayList<PackageStuff> packagelist = new ArrayList<PackageStuff>();
	
	ArrayList<String> tagStyleList = new ArrayList<String>();
	
	ArrayList<String> contentIDList = new ArrayList<String>(); /// 이 페키지에 속하게 될 콘텐츠 리스트
	
	// 패키지에 속하는 콘텐츠가 다운로드가 되었는지 아닌지 판단하기 위한 변수
	boolean isDownload = false;
	
	/**
	 * Runs after all field initializers, including the one for packageNames further down, so
	 * packageNames is null on a new instance until setPackageNames is called.
	 */
	public FaceconPackage() {
		version = 0;
		title = null;
		contentCount = 0;
		id = null;
		packagelist = new ArrayList<PackageStuff>();
		tagStyleList = new ArrayList<String>();
		contentIDList = new ArrayList<String>();
		isDownload = false;
		
		packageNames = null;
	}
	
	public int getVersion() {
		return this.version;
	}
	
	public void setVersion(int nValue) {
		this.version = nValue;
	}	

	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
		
	public int getContentCount() {
		return this.contentCount;
	}
	
	public void setContentCount(int cnt) {
		this.contentCount = cnt;
	}
	
	public ArrayList<PackageStuff> getPackagelist() {
		return packagelist;
	}

	public void setPackagelist(ArrayList<PackageStuff> packagelist) {
		this.packagelist = packagelist;
	}
	
	/**
	 * Appends instead of replacing, and repeated ids are kept, so calling this twice with "c1"
	 * stores "c1" twice.
	 */
	public void setContentID(String contentsID){
		contentIDList.add(contentsID);
	}
	
	/**
	 * Adds every element to the end of the existing list; ArrayList.addAll throws
	 * NullPointerException when given null.
	 */
	public void setContentIDs(ArrayList<String> contentIDs){
		contentIDList.addAll(contentIDs);
	}
	
	public ArrayList<String> getContentIDList(){
		return contentIDList;
	}

	public String getId() {
		return id;
	}

	public void setId(String nId) {
		this.id = nId;
	}

	public ArrayList<String> getTagStyleList() {
		return tagStyleList;
	}

	public void setTagStyleList(ArrayList<String> nTagStyleList) {
		this.tagStyleList = nTagStyleList;
	}
	
	/**
	 * Null until set, so callers of getPackageNames must handle null.
	 */
	private HashMap<String, String> packageNames = null;
	public HashMap<String, String> getPackageNames(){
		return packageNames;
	}
	
	
	public void setPackageNames(HashMap<String, String> nValue){
		this.packageNames = nValue;
	}
	
	public boolean isDownload() {
		return isDownload;
	}
	
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}
	
}
