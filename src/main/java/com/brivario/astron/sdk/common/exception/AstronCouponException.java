/*
 * A coupon-specific AstronException that carries an exception type, optionally with a cause,
 * passed straight to the superclass.
 */
package com.brivario.astron.sdk.common.exception;

public class AstronCouponException extends AstronException {

	public AstronCouponException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	public AstronCouponException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
