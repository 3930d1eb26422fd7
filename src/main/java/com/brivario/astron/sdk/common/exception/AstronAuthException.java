/*
 * Gives auth service failures their own exception type; what went wrong is still carried by the
 * AstronExceptionType.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Auth service failure.
 */
public class AstronAuthException extends AstronException {

	public AstronAuthException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Use this form when a lower-level exception caused the failure.
	 */
	public AstronAuthException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
