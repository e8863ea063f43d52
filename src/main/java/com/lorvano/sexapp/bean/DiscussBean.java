/*
 * Holds one reply's id, nickname, date, content, sex and icon as strings with plain accessors.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 帖子回复
 */
public class DiscussBean implements Serializable {

	private String id;
	private String nickName;
	private String date;
	private String content;
	private String sex;
	private String icon;

	/**
	 * Needed alongside the three-argument constructor so the bean can still be created empty and
	 * filled through setters.
	 */
	public DiscussBean() {
	}

	/**
	 * Sets only nickName, date and content; id, sex and icon stay null until their setters run.
	 */
	public DiscussBean(String nickName, String date, String content) {
		this.nickName = nickName;
		this.date = date;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
