/*
 * Holds the endpoint templates that requests format into URLs. Each one appends a path to a base
 * address and marks its arguments with positional specifiers such as %1$s. For example,
 * GET_AUTH_TOKEN formatted with serviceId "svc1" ends in /api/post/auth/svc1.
 */
package com.brivario.astron.sdk.common;

public class ApiUrlConstants {
	
	public static final String ASTRON_URL = "https://api.service.example";
	public static final String ASTRON_BILLING_URL = "";
	public static final String ASTRON_PUSH_URL = "https://notify.service.example";
	
	//AUTH API URLS
	public static final String GET_AUTH_TOKEN = ASTRON_URL + "/api/post/auth/%1$s"; //serviceId

	
	//CONSTANTS API URLS
	public static final String GET_CONSTANTS = ASTRON_URL + "/api/post/contents/%1$s/%2$s/%3$s"; //contentId,serviceId,userSeq
	/**
	 * This takes two arguments, serviceId then userSeq; the v2 form below takes serviceId only.
	 */
	public static final String GET_CONSTANTS_LIST = ASTRON_URL + "/api/post/contents/%1$s/%2$s"; //serviceId,userSeq
	public static final String GET_CONSTANTS_LIST2 = ASTRON_URL + "/api/v2/post/contents/%1$s"; //serviceId
	
	
	//STATISTICS API URLS
	public static final String STATISTICS_SESSION_LOG = ASTRON_URL + "/api/put/statistics/sessionLog/%1$s"; //sessionId
	/**
	 * The session, action and execute log templates each take the session id as their single
	 * argument.
	 */
	public static final String STATISTICS_ACTION_LOG = ASTRON_URL + "/api/put/statistics/actionLog/%1$s"; //sessionId
	public static final String STATISTICS_EXECUTE_LOG = ASTRON_URL + "/api/put/statistics/executeLog/%1$s"; //sessionId
	

	//PUSH API URLS
	public static final String PUSH_REGIST_DEVICE = ASTRON_PUSH_URL + "/push/enduserDevice/put/%1$s";
	
	//SNS API URLS
	public static final String SNS_SEND_USERINFO = ASTRON_URL + "/api/put/memberInfo/%1$s";
	
	//BILLING API URLS
	public static final String BILLING_CREATE_TRANSACTION = ASTRON_BILLING_URL + "/api/post/billing/mycard/createTransaction/%1$s/%2$s"; //serviceId,userId
	public static final String BILLING_VERIFY_TRANSACTION = ASTRON_BILLING_URL + "/api/post/billing/mycard/verifyTransaction/%1$s/%2$s"; //serviceId,userId


	//CONTENTS API URLS
	public static final String UPDATE_CONTENTS_FIELD_VALUE = ASTRON_URL + "/api/post/contentsFieldValue/%1$s/%2$s/%3$s"; //userSeq, serviceId, contentId
	
	//USERS API URLS
	public static final String GET_LOGIN_HISTORY_URL = ASTRON_URL + "/api/post/users/loginHistory";
	/**
	 * This and the sign-up template have no placeholders, so they are used as written.
	 */
	public static final String GET_USERS_CHECK_DUPLICATE_ACCOUNT_URL = ASTRON_URL + "/api/post/users/sign/checkDuplicateAccount";
	public static final String GET_USERS_SIGN_UP_URL = ASTRON_URL + "/api/post/users/sign/signUp";
	public static final String GET_USERS_URL = ASTRON_URL + "/api/post/users/%1$s";
	public static final String GET_USERS_POCKET_URL = ASTRON_URL + "/api/post/users/inventory/%1$s";
	public static final String GET_USERS_POINT_URL = ASTRON_URL + "/api/post/users/point/%1$s"; //pointType

	/**
	 * This takes two positional arguments, filled in the order they are passed.
	 */
	public static final String GET_RULE_SET_CONTENTS_LIST = ASTRON_URL + "/api/post/display/hotspot/execute/%1$s/%2$s";
	/**
	 * 프로모션 리스트 조회
	 */
	public static final String GET_PROMOTION_LIST = ASTRON_URL + "/api/get/display/promotionList/%1$s";
	/**
	 * 프로모션 상세 조회
	 */
	public static final String GET_PROMOTION = ASTRON_URL + "/api/get/display/promotion/%1$s/%2$s";
	
	
	/**
	 * 쿠폰 확인
	 */
	public static final String USE_COUPON_CODE_URL = ASTRON_URL + "/coupon/useCouponCode/%1$s";
	
}
