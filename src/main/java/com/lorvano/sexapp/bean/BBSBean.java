/*
 * Groups the banner list and two lists of BBSMenuBean, menuBeans and listBeans, which share one
 * type and are told apart only by field name. The lists are stored by reference, with no copying
 * and no defaults other than null.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛首页：轮播图、菜单、版块列表
 */
public class BBSBean implements Serializable {

	private List<BBSBannerBean> bannerBeans;
	private List<BBSMenuBean> menuBeans;
	private List<BBSMenuBean> listBeans;

	public List<BBSBannerBean> getBannerBeans() {
		return bannerBeans;
	}

	public void setBannerBeans(List<BBSBannerBean> bannerBeans) {
		this.bannerBeans = bannerBeans;
	}

	public List<BBSMenuBean> getMenuBeans() {
		return menuBeans;
	}

	public void setMenuBeans(List<BBSMenuBean> menuBeans) {
		this.menuBeans = menuBeans;
	}

	public List<BBSMenuBean> getListBeans() {
		return listBeans;
	}

	public void setListBeans(List<BBSMenuBean> listBeans) {
		this.listBeans = listBeans;
	}

}
