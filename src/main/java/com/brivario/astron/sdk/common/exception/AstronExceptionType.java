package com.brivario.astron.sdk.common.exception;

/**
 * BadParameter, General, DuplicateTransactionId and NotEnoughPoint come from the managers;
 * Network, Timeout, HttpError and ParseError from the network layer.
 */
public enum AstronExceptionType {
	BadParameter, General, DuplicateTransactionId, NotEnoughPoint, Network, Timeout, HttpError, ParseError
}
