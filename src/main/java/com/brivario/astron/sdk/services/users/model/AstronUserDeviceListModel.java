package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.List;
import java.util.Map;

/**
 * Devices the user is signed in on (resultBody "deviceList").
 */
public class AstronUserDeviceListModel extends AstronRespBaseModel {

	/**
	 * Null when the answer carries no "deviceList".
	 */
	public List<Map<String, Object>> getDeviceList() {
		return resultBody == null ? null : (List<Map<String, Object>>) resultBody.get("deviceList");
	}
}
