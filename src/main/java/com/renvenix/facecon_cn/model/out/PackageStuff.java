package com.renvenix.facecon_cn.model.out;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One content entry of a package's package_info.xml: its title, gender, frame count, tags,
 * categories and the content folder relative to the package folder.
 */
public class PackageStuff implements Serializable {

	private static final long serialVersionUID = 3526384914206218361L;

	String title = null;
	String gender = null;
	int frameCount = 0;
	int repeat = 0;
	String tagList = null;
	ArrayList<String> categoryList = new ArrayList<String>();
	String path = null;

	public PackageStuff() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	public ArrayList<String> getCategoryList() {
		return categoryList;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
