/*
 * Keeps one client for the whole process that checks a credential's secure key and service id,
 * then builds one manager per service type and hands them out by type. getInstance must run first.
 * Only the first call that succeeds uses its credential, and later calls return the same instance
 * whatever credential they pass. All callers share one map of managers, so a timeout set through
 * the getter changes the manager that every later caller receives.
 */
package com.brivario.astron.sdk;

import com.brivario.astron.sdk.auth.BaseCredential;
import com.brivario.astron.sdk.auth.BasicCredential;
import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.services.auth.AuthManager;
import com.brivario.astron.sdk.services.contents.ContentsManager;
import com.brivario.astron.sdk.services.coupon.CouponManager;
import com.brivario.astron.sdk.services.invite.InviteManager;
import com.brivario.astron.sdk.services.promotion.PromotionManager;
import com.brivario.astron.sdk.services.push.PushManager;
import com.brivario.astron.sdk.services.statistics.StatisticsManager;
import com.brivario.astron.sdk.services.users.UsersManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AstronClient {

	public enum AstronServiceType {
		/**
		 * Sns and Billing get no manager in the constructor, so looking them up yields null.
		 */
		Auth, Contents, Statistics, Push, Sns, Billing, Invite, Users, Promotion, Coupon
	}

	/**
	 * singleton instance
	 */
	private static volatile AstronClient instance = null;
	/**
	 * Only the constructor fills this map, and it holds one manager per registered type.
	 */
	private Map<AstronServiceType, IAstronManager> serviceManagerMap = new HashMap<AstronClient.AstronServiceType, IAstronManager>();

	private String secureKey = null;
	private String serviceId = null;

	private AstronClient(final BaseCredential credential) throws AstronException {

		// A missing key leaves the field null, which the check below rejects; a value under either
		// key that is not a String fails the cast with ClassCastException.
		Map<String, ?> credentialMap = credential.getCredentialInfo();
		secureKey = (String) credentialMap.get("secureKey");
		serviceId = (String) credentialMap.get("serviceId");
		
		if (credential instanceof BasicCredential) {
		}

		// The check runs before any manager is built, so a bad credential throws BadParameter and
		// leaves instance null, and getInstance can be retried with another credential.
		if (AstronClientStringUtil.isNullSpace(secureKey) || AstronClientStringUtil.isNullSpace(serviceId)) {
			throw new AstronException(AstronExceptionType.BadParameter);
		}

		// Only the Auth manager receives the secure key; the others get just the service id.
		registAstronServiceManger(AstronServiceType.Auth, new AuthManager(secureKey, serviceId));
		registAstronServiceManger(AstronServiceType.Contents, new ContentsManager(serviceId));
		registAstronServiceManger(AstronServiceType.Statistics, new StatisticsManager(serviceId));
		registAstronServiceManger(AstronServiceType.Push, new PushManager(serviceId));
		registAstronServiceManger(AstronServiceType.Invite, new InviteManager(serviceId));
		registAstronServiceManger(AstronServiceType.Users, new UsersManager(serviceId));
		registAstronServiceManger(AstronServiceType.Promotion, new PromotionManager(serviceId));
		registAstronServiceManger(AstronServiceType.Coupon, new CouponManager(serviceId));
	}

	public static AstronClient getInstance(final BaseCredential credential) throws AstronException {
		// The unlocked check skips the lock once the client exists. The second check inside the
		// lock stops two threads that both saw null from each building a client.
		if (instance == null) {
			synchronized (AstronClient.class) {
				if (instance == null) {
					instance = new AstronClient(credential);
				}
			}
		}
		return instance;
	}

	private void registAstronServiceManger(AstronServiceType type, IAstronManager manager) {
		serviceManagerMap.put(type, manager);
	}

	private IAstronManager removeAstronServiceManger(AstronServiceType type) {
		return serviceManagerMap.remove(type);
	}

	// Public Methods
	public IAstronManager getAstronServiceManger(AstronServiceType type) {
		return getAstronServiceManger(type, -1);
	}

	/**
	 * The timeout is set on the shared manager, so it stays in effect for every later caller until
	 * changed. The one-argument overload sets -1. A type with no registered manager gives null.
	 */
	public IAstronManager getAstronServiceManger(AstronServiceType type, int requestTimeout) {
		IAstronManager manager = serviceManagerMap.get(type);
		if (manager != null) {
			manager.setRequestTimeout(requestTimeout);
		}
		return manager;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (serviceManagerMap == null) {
			return;
		}
		// The keys are copied into a list first, because removing entries while iterating the
		// map's own keySet would throw ConcurrentModificationException.
		Iterator<AstronServiceType> iter = new ArrayList<AstronServiceType>(serviceManagerMap.keySet()).iterator();
		while (iter.hasNext()) {
			removeAstronServiceManger(iter.next());
		}
	}
}
