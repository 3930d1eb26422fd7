/*
 * Separates statistics logging failures from the other services' exceptions, with the kind held in
 * AstronExceptionType.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Statistics service failure.
 */
public class AstronStatisticsException extends AstronException {

	public AstronStatisticsException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Chains the cause of the failure.
	 */
	public AstronStatisticsException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
