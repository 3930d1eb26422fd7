package com.brivario.astron.sdk.common.model;

import java.util.Map;

/**
 * Parsed response envelope: the result code and the result body as plain maps and lists. The
 * network layer creates the model class a handler asks for and fills both parts.
 */
public class AstronRespBaseModel {

	/**
	 * Result of a request. Unauthorized means the token is unknown or has expired.
	 */
	public enum ResultCodeType {
		OK(200), BadRequest(400), Unauthorized(401), Forbidden(403), NotFound(404), Conflict(409), ServerError(500), Unknown(-1);

		private int code;

		ResultCodeType(int code) {
			this.code = code;
		}

		/**
		 * A code with no constant of its own gives Unknown.
		 */
		public static ResultCodeType valueOf(int code) {
			for (ResultCodeType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			return Unknown;
		}
	}

	protected ResultCodeType resultCode = ResultCodeType.Unknown;
	protected Map<String, Object> resultBody = null;

	public ResultCodeType getResultCode() {
		return resultCode;
	}

	public void setResultCode(ResultCodeType resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultBody(Map<String, Object> resultBody) {
		this.resultBody = resultBody;
	}
}
