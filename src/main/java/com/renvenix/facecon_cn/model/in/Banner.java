/*
 * Wraps a copied FileInstance and adds a banner URL, which stays null until setBannerUrl is
 * called.
 */
package com.renvenix.facecon_cn.model.in;

import org.json.JSONException;

public class Banner extends ContentModel.FileInstance{

	private String bannerUrl = null;
	public Banner(ContentModel.FileInstance instance) throws JSONException {
		super(instance);
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
	

}
