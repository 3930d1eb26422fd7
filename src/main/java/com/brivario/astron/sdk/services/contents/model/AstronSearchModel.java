package com.brivario.astron.sdk.services.contents.model;

/**
 * One search term of a v1 contents list: join ("", "AND", "OR") field operator ("IS", "LT", "GT")
 * value. "#CURRENT#" as value stands for the server's current time.
 */
public class AstronSearchModel {

	private String join = null;
	private String field = null;
	private String value = null;
	private String operator = null;

	public AstronSearchModel(String join, String field, String value, String operator) {
		this.join = join;
		this.field = field;
		this.value = value;
		this.operator = operator;
	}

	public String getJoin() {
		return join;
	}

	public String getField() {
		return field;
	}

	public String getValue() {
		return value;
	}

	public String getOperator() {
		return operator;
	}
}
