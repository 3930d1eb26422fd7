package com.brivario.astron.sdk.network.model;

/**
 * One named part of a POST form.
 */
public class HttpPostItemType {

	private String name = null;
	private JSONBody body = null;

	public HttpPostItemType(String name, JSONBody body) {
		this.name = name;
		this.body = body;
	}

	public String getName() {
		return name;
	}

	public JSONBody getBody() {
		return body;
	}
}
