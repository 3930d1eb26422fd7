/*
 * Keeps the invite service's settings: a service id that is checked when the manager is built, and
 * a request timeout set through IAstronManager.
 */
package com.brivario.astron.sdk.services.invite;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;

/**
 * Invite service manager. The service has no request yet; it only keeps its settings.
 */
public class InviteManager implements IAstronManager {

	private String serviceId = null;
	/**
	 * Stays -1 until setRequestTimeout is called.
	 */
	private int requestTimeout = -1;

	public InviteManager(String serviceId) throws AstronException {
		this.serviceId = serviceId;

		// An id that isNullSpace rejects throws BadParameter, so no manager is returned for it.
		if (AstronClientStringUtil.isNullSpace(this.serviceId)) {
			throw new AstronException(AstronExceptionType.BadParameter);
		}
	}

	@Override
	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}
}
