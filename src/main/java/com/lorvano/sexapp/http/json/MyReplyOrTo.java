/*
 * Holds one reply record as strings: the author's icon, nickname and sex, plus a time, content and
 * title. It has plain getters and setters and is serializable.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 回复我的 / 我回复的
 */
public class MyReplyOrTo implements Serializable {

	/**
	 * The only identifier in this record. The class does not relate it to any other object.
	 */
	private String commid;
	private String icon;
	private String nickname;
	private String sex;
	private String createtime;
	private String content;
	private String title;

	public MyReplyOrTo() {
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
