/*
 * Holds one banner entry as plain strings plus a list of URL strings, with a getter and setter per
 * field and no logic. Every field starts null until set.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛首页轮播图
 */
public class BBSBannerBean implements Serializable {

	private String des;
	private String keyid;
	private String name;
	private String nickName;
	private String orderNum;
	private String type;
	private String url;
	/**
	 * Stored and returned as the same list reference; for the bean to serialise, the runtime list
	 * type must also be serializable, such as ArrayList.
	 */
	private List<String> urlList;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

}
