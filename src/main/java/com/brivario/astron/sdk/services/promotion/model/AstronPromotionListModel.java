package com.brivario.astron.sdk.services.promotion.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of a promotion list request.
 */
public class AstronPromotionListModel extends AstronRespBaseModel {

	public List<Map<String, Object>> getPromotionListObject() {
		if (resultBody != null && resultBody.get("promotionList") instanceof List) {
			return (List<Map<String, Object>>) resultBody.get("promotionList");
		}
		return new ArrayList<Map<String, Object>>();
	}

	/**
	 * Address the promotions' image paths are relative to.
	 */
	public String getRootDomain() {
		return resultBody == null ? null : (String) resultBody.get("rootDomain");
	}
}
