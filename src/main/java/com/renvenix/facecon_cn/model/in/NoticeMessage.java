/*
 * Builds a notice from JSON. ContentModel reads the common fields, and the contentsFieldSet object
 * becomes a ContentFiledSet. That set holds the title and description as string maps, plus a
 * visibility flag. The image and button maps start empty and are filled only through their
 * setters.
 */
package com.renvenix.facecon_cn.model.in;

import com.renvenix.facecon_cn.comon.FCJsonObj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class NoticeMessage extends ContentModel {
	
    ContentFiledSet filedSet;
    
	public static class ContentFiledSet {
		Map<String,String> titleMap=new HashMap<String,String>();
		Map<String,String> contentMap=new HashMap<String,String>();
		Map<String,FileInstance> imageMap=new HashMap<String,FileInstance>();
		Map<String,String> btnCancelMap=new HashMap<String,String>();
		Map<String,String> btnActionMap=new HashMap<String,String>();
		boolean isExposure=false;
		
		/**
		 * A visible value of "NO" hides the notice, and any other value shows it. Nothing here
		 * catches JSONException, so any failed read aborts the whole NoticeMessage constructor.
		 */
		ContentFiledSet(FCJsonObj tmp) throws JSONException {
			FCJsonObj tmp0=tmp.getJSONObject("title");
			makeMap(titleMap,tmp0);
			FCJsonObj tmp1=tmp.getJSONObject("description");
			makeMap(contentMap,tmp1);
			isExposure=(tmp.getString("visible").equals("NO"))?false:true;
		}
		
		/**
		 * Copies every key of j and its string value into m, adding to or replacing what m already
		 * holds; an empty object adds nothing.
		 */
		private void makeMap(Map<String,String> m,FCJsonObj j) throws JSONException{
			Iterator<String> itr0 = j.keys();
			while (itr0.hasNext()) {
				String key = itr0.next();
				String value = j.getString(key);
				m.put(key,value);
			}
		}

		public Map<String, String> getTitleMap() {
			return titleMap;
		}

		public void setTitleMap(Map<String, String> titleMap) {
			this.titleMap = titleMap;
		}

		public Map<String, String> getContentMap() {
			return contentMap;
		}

		public void setContentMap(Map<String, String> contentMap) {
			this.contentMap = contentMap;
		}

		public Map<String, FileInstance> getImageMap() {
			return imageMap;
		}

		public void setImageMap(Map<String, FileInstance> imageMap) {
			this.imageMap = imageMap;
		}

		public Map<String, String> getBtnCancelMap() {
			return btnCancelMap;
		}

		public void setBtnCancelMap(Map<String, String> btnCancelMap) {
			this.btnCancelMap = btnCancelMap;
		}

		public Map<String, String> getBtnActionMap() {
			return btnActionMap;
		}

		public void setBtnActionMap(Map<String, String> btnActionMap) {
			this.btnActionMap = btnActionMap;
		}

		public boolean isExposure() {
			return isExposure;
		}

		public void setExposure(boolean isExposure) {
			this.isExposure = isExposure;
		}
		
	}
	/**
	 * The common fields are read by the super constructor before contentsFieldSet is read, so a
	 * failure in either means no notice is built.
	 */
	public NoticeMessage(FCJsonObj obj) throws JSONException {
		super(obj);
		FCJsonObj contentsFieldSet=obj.getJSONObject("contentsFieldSet");
		filedSet=new ContentFiledSet(contentsFieldSet);
	}

	public ContentFiledSet getFiledSet() {
		return filedSet;
	}

	public void setFiledSet(ContentFiledSet filedSet) {
		this.filedSet = filedSet;
	}

	
}
