/*
 * Holds the account profile values sent when editing a profile, all as nullable strings with no
 * defaults. The class enforces no allowed values or formats for sex, phone, qq or icon.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 修改个人信息提交的账号信息
 */
public class JsonAccount implements Serializable {

	private String account;
	private String nickname;
	private String sex;
	private String phone;
	private String qq;
	private String icon;

	public JsonAccount() {
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
