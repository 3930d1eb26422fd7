/*
 * Holds the secureKey and serviceId pair and hands it out as the map form that BaseCredential
 * defines.
 */
package com.brivario.astron.sdk.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Credential made of the secureKey and serviceId issued by the Astron console.
 */
public class BasicCredential implements BaseCredential {

	private String secureKey = null;
	private String serviceId = null;

	public BasicCredential(String secureKey, String serviceId) {
		this.secureKey = secureKey;
		this.serviceId = serviceId;
	}

	@Override
	public Map<String, ?> getCredentialInfo() {
		// A new map is built on each call, so changing the returned map never alters this
		// credential; null values are kept under their keys.
		Map<String, String> credentialInfo = new HashMap<String, String>();
		credentialInfo.put("secureKey", secureKey);
		credentialInfo.put("serviceId", serviceId);
		return credentialInfo;
	}
}
