/*
 * Request body for a profile edit: the common Jsonbp block and the JsonAccount data, each read and
 * written through a plain getter and setter.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 修改个人信息提交的json
 */
public class EditUserInfoJson implements Serializable {

	private Jsonbp bp;
	private JsonAccount account;

	public Jsonbp getBp() {
		return bp;
	}

	public void setBp(Jsonbp bp) {
		this.bp = bp;
	}

	public JsonAccount getAccount() {
		return account;
	}

	public void setAccount(JsonAccount account) {
		this.account = account;
	}

}
