/*
 * Holds one home-page goods entry: id, forward and forwardid, price, info and image URL, all
 * strings with plain accessors. HomeListBean keeps a list of these per section.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 首页商品项
 */
public class HomeGoodsBean implements Serializable {

	private String keyid;
	private String forward;
	private String forwardid;
	/**
	 * goodsprice is kept as text exactly as given; nothing here parses or formats it.
	 */
	private String goodsprice;
	private String info;
	private String imgurl;

	public String getKeyid() {
		return keyid;
	}

	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getForwardid() {
		return forwardid;
	}

	public void setForwardid(String forwardid) {
		this.forwardid = forwardid;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
