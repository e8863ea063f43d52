/*
 * Carries the code and message fields shared by responses. The list-bearing response types extend
 * it to add their payloads.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 通用返回：code、message
 */
public class CommonJson implements Serializable {

	private String code;
	private String message;

	public CommonJson() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
