/*
 * Holds one menu or board entry: id, two icon URLs, order number, description, name and type, all
 * strings with plain accessors. BBSHomeListAdapter shows iconNormal, name and des; fields are null
 * until set.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 论坛菜单 / 版块
 */
public class BBSMenuBean implements Serializable {

	private String keyid;
	private String iconNormal;
	private String iconPress;
	/**
	 * orderNum is text, not a number; nothing here parses or validates it.
	 */
	private String orderNum;
	private String des;
	private String name;
	private String type;

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getIconNormal() {
		return iconNormal;
	}

	public void setIconNormal(String iconNormal) {
		this.iconNormal = iconNormal;
	}

	public String getIconPress() {
		return iconPress;
	}

	public void setIconPress(String iconPress) {
		this.iconPress = iconPress;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
