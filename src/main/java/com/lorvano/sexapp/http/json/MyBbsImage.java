/*
 * Serializable data holder for one post image. It has string fields imgid, goodsid, commid, imgurl
 * and imgtype, each read and written through a getter and setter. Every field stays null until it
 * is set.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 我的帖子图片
 * 
 */
public class MyBbsImage implements Serializable {

	private String imgid;
	private String goodsid;
	private String commid;
	private String imgurl;
	private String imgtype;

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}

}
