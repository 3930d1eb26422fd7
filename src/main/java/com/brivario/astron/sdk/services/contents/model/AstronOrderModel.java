package com.brivario.astron.sdk.services.contents.model;

/**
 * One sort key of a v1 contents list; direction is "ASC" or "DESC".
 */
public class AstronOrderModel {

	private String field = null;
	private String direction = null;

	public AstronOrderModel(String field, String direction) {
		this.field = field;
		this.direction = direction;
	}

	public String getField() {
		return field;
	}

	public String getDirection() {
		return direction;
	}
}
