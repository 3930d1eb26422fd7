/*
 * Lets callers catch promotion service failures on their own; the failure kind comes from
 * AstronExceptionType.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Promotion service failure.
 */
public class AstronPromotionException extends AstronException {

	public AstronPromotionException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Chains the causing exception.
	 */
	public AstronPromotionException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
