package com.brivario.astron.sdk.network.model;

import java.io.UnsupportedEncodingException;

/**
 * A form part holding JSON text, sent as application/json in UTF-8.
 */
public class JSONBody {

	private byte[] content = null;

	public JSONBody(String json) throws UnsupportedEncodingException {
		this.content = json.getBytes("UTF-8");
	}

	public byte[] getContent() {
		return content;
	}

	public String getContentType() {
		return "application/json; charset=UTF-8";
	}
}
