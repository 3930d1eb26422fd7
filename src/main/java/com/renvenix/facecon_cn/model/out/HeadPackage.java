/*
 * A serializable container for a head package: hair and shape lists, version, contents id, title,
 * counts, a path and an optional name map. Setters replace stored values and references, and
 * getters return them unchanged, so the lists come back as the live objects.
 */
package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class HeadPackage implements Serializable{
	
	private static final long serialVersionUID = -110625657357849974L;

	/**
	 * Empty on a new instance; setHairList(null) makes getHairList return null from then on.
	 */
	private ArrayList<HairData> hairList = new ArrayList<HairData>();
	
	private ArrayList<ShapeData> shapeList = new ArrayList<ShapeData>();
	
	private int version = 0;
	
	private String strContentsId = null;
	
	private String title = null;
	
	/**
	 * Set independently of hairList, so it can differ from hairList.size(); shapeCount relates to
	 * shapeList in the same way.
	 */
	private int hairCount = 0;
	
	private int shapeCount = 0;
	
	private String path = null;
	/**
	 * Null until setPackageNames is called.
	 */
	private HashMap<String,String> packageNames = null;
	
	public String getPath() {
		return this.path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public ArrayList<HairData> getHairList() {
		return this.hairList;
	}
	
	public void setHairList(ArrayList<HairData> list) {
		this.hairList = list;
	}
		
	
	public ArrayList<ShapeData> getShapeList() {
		return this.shapeList;
	}
	
	public void setShapeList(ArrayList<ShapeData> list) {
		this.shapeList = list;
	}
	
	public String getStrContentsId() {
		return this.strContentsId;
	}
	
	public void setStrContentsId(String Value) {
		this.strContentsId = Value;
	}
	


	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String Value) {
		this.title = Value;
	}
	
	
	public int getHairCount() {
		return this.hairCount;
	}
	
	public void setHairCount(int Value) {
		this.hairCount = Value;
	}
	

	public int getShapeCount() {
		return this.shapeCount;
	}
	
	public void setShapeCount(int Value) {
		this.shapeCount = Value;
	}
	
	
	public int getVersion() {
		return this.version;
	}
	
	public void setVersion(int Value) {
		this.version = Value;
	}
	
	public HashMap<String, String> getPackageNames() {
		return packageNames;
	}

	public void setPackageNames(HashMap<String, String> packageNames) {
		this.packageNames = packageNames;
	}
	
}
