/*
 * Parses an event popup item. On top of the ContentModel header, ContentFiledSet reads one popup
 * image and one link for each of three regions (kr, cn, etc) and a "visible" list that decides
 * which regions show their image. The domain is not read from JSON and stays null until setDomain
 * is called.
 */
package com.renvenix.facecon_cn.model.in;

import com.renvenix.facecon_cn.comon.FCJsonArr;
import com.renvenix.facecon_cn.comon.FCJsonObj;

import org.json.JSONException;

public class EventContent extends ContentModel {
	
	ContentFiledSet fieldSet= null;
	String domain = null;
	public EventContent(FCJsonObj json) throws JSONException {
		super(json);
		// When "contentsFieldSet" is empty, the popup keys are read from the top-level object
		// instead, so both layouts are accepted.
		if(json.getJSONObject("contentsFieldSet").length() == 0) {
			fieldSet = new ContentFiledSet(json);
		}else{
			fieldSet = new ContentFiledSet(json.getJSONObject("contentsFieldSet"));
		}
	}
	
	public ContentFiledSet getFieldSet() {
		return fieldSet;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public static class ContentFiledSet {
		private FileInstance fiImageKr = null;
		private FileInstance fiImageCn = null;
		private FileInstance fiImageGlobal = null;
		private String strLinkKr= null;
		private String strLinkCn= null;
		private String strLinkGlobal= null;
		
		private boolean isShowingImageKr = false;
		private boolean isShowingImageCn = false;
		private boolean isShowingImageGlobal = false;
				
		/**
		 * Only element 0 of each popupImg array is used, and getInstance turns a null or
		 * two-character object into a null image.
		 */
		ContentFiledSet(FCJsonObj json) throws JSONException {
			this.fiImageKr = FileInstance.getInstance(json.getJSONArray("popupImg_kr").getFCJsonObj(0));
			this.fiImageCn = FileInstance.getInstance(json.getJSONArray("popupImg_cn").getFCJsonObj(0));
			this.fiImageGlobal = FileInstance.getInstance(json.getJSONArray("popupImg_etc").getFCJsonObj(0));
			this.strLinkKr = json.getString("urlLink_kr");
			this.strLinkCn = json.getString("urlLink_cn");
			this.strLinkGlobal = json.getString("urlLink_etc");
			
			// The flags start false and are only ever set to true; unknown values are ignored and
			// repeats do no harm, so ["kr","kr","jp"] turns on only the kr image.
			FCJsonArr visible = json.getJSONArray("visible");
			for(int i = 0; i < visible.length(); i++) {
				String value = visible.getString(i);
				if(value.equals("kr")) {
					this.isShowingImageKr = true ; 
				}else if(value.equals("cn")) {
					this.isShowingImageCn = true ; 
				}else if(value.equals("etc")) {
					this.isShowingImageGlobal = true ; 
				}
			}
		}

		public FileInstance getFiImageKr() {
			return fiImageKr;
		}
		
		public FileInstance getFiImageCn() {
			return fiImageCn;
		}
		
		public FileInstance getFiImageGlobal() {
			return fiImageGlobal;
		}

		public String getStrLinkKr() {
			return strLinkKr;
		}

		public String getStrLinkCn() {
			return strLinkCn;
		}

		public String getStrLinkGlobal() {
			return strLinkGlobal;
		}
		
		public boolean isShowingImageKr() {
			return isShowingImageKr;
		}

		public boolean isShowingImageCn() {
			return isShowingImageCn;
		}
		
		public boolean isShowingImageGlobal() {
			return isShowingImageGlobal;
		}
	}
}
