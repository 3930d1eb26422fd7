/*
 * Holds one sign-in as read-only data: the constructor sets all five values, and since the class
 * has no setters, only the getters expose them.
 */
package com.brivario.astron.sdk.services.users.model;

/**
 * One sign-in of the user.
 */
public class AstronUserLoginHistoryModel {

	private String serviceId = null;
	private String appId = null;
	private String countryCode = null;
	private String clientIP = null;
	/**
	 * The 0 initializer never survives, because the constructor always overwrites every field.
	 */
	private long registerDate = 0;

	public AstronUserLoginHistoryModel(String serviceId, String appId, String countryCode, String clientIP, long registerDate) {
		this.serviceId = serviceId;
		this.appId = appId;
		this.countryCode = countryCode;
		this.clientIP = clientIP;
		this.registerDate = registerDate;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getAppId() {
		return appId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getClientIP() {
		return clientIP;
	}

	public long getRegisterDate() {
		return registerDate;
	}
}
