/*
 * Distinguishes push service failures from other service failures; AstronExceptionType tells the
 * kind.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Push service failure.
 */
public class AstronPushException extends AstronException {

	public AstronPushException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Keeps the originating exception as cause.
	 */
	public AstronPushException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
