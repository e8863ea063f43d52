/*
 * Holds one home-page section: id, image and icon, order number, name, type and goname as strings,
 * plus the section's HomeGoodsBean list. It has no logic, and every field is null until set.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页栏目
 */
public class HomeListBean implements Serializable {

	private String id;
	private String goimg;
	private String icon;
	private String ordernum;
	private String name;
	private String type;
	private String goname;
	/**
	 * Stored as the caller's list reference; HomeGoodsBean is Serializable, so a section
	 * serialises with its goods if the list type itself is serializable.
	 */
	private List<HomeGoodsBean> homeGoodsBeans;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoimg() {
		return goimg;
	}

	public void setGoimg(String goimg) {
		this.goimg = goimg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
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

	public String getGoname() {
		return goname;
	}

	public void setGoname(String goname) {
		this.goname = goname;
	}

	public List<HomeGoodsBean> getHomeGoodsBeans() {
		return homeGoodsBeans;
	}

	public void setHomeGoodsBeans(List<HomeGoodsBean> homeGoodsBeans) {
		this.homeGoodsBeans = homeGoodsBeans;
	}

}
