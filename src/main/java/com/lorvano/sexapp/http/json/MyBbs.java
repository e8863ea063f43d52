/*
 * Holds one post with its author details and attached images. All scalar fields are strings with
 * no defaults, including createtime and isvalid, so no date parsing or flag interpretation happens
 * here.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;
import java.util.List;

/**
 * 我的帖子
 */
public class MyBbs implements Serializable {

	private String commid;
	private String title;
	private String content;
	private String createtime;
	private String nickname;
	/**
	 * Stored as text, with no arithmetic on it in this class.
	 */
	private String discount;
	private String icon;
	private String isvalid;
	private String sex;
	/**
	 * Stays null until set, which differs from an empty list, so code iterating it needs a null
	 * check. The setter keeps the caller's list reference.
	 */
	private List<MyBbsImage> images;

	public MyBbs() {
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public List<MyBbsImage> getImages() {
		return images;
	}

	public void setImages(List<MyBbsImage> images) {
		this.images = images;
	}

}
