/*
 * Holds one product's data as plain strings, two lists and two selection flags, and serves as the
 * same carrier for a detail page, a cart row and an order row. Every member is a bare getter and
 * setter with no validation or derived values. Prices, totals and counts are stored exactly as
 * given, so allPrice is never recomputed here from num or goodSprice, and any arithmetic happens
 * in the caller. Serializing the bean also serializes both lists, so their elements must be
 * serializable too.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情 / 购物车商品 / 订单商品
 */
public class ProductDetailBean implements Serializable {

	private String code;
	private String oldPrice;
	private String promiseUrl;
	private String productDes;
	private String isFavorite;
	private String discount;
	private String nowPrice;
	private String commentNum;
	private String detailUrl;
	private String productId;
	private String saleVolume;
	/**
	 * Stays null until set, so callers must check it before iterating.
	 */
	private List<String> scrollImageUrl;
	/**
	 * Same null rule applies here. The setter stores the caller's list reference, so later changes
	 * the caller makes to that list show through the getter.
	 */
	private List<CommentBean> commentBeans;
	private String iscomment;
	private String url;
	private String count;
	/**
	 * Starts as "0" on a new bean, while every other string field starts null. The class gives the
	 * value no meaning and never links it to checked.
	 */
	private String ischoosed = "0";
	private String cartId;
	private String goodSprice;
	private String allPrice;
	// 数量（加减按钮设置）；count 由调用方另行 setCount
	private int num;
	/**
	 * A separate boolean selection state that defaults to false. It is not kept in step with
	 * ischoosed or num, so code that relies on both flags must set both.
	 */
	private boolean checked;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getPromiseUrl() {
		return promiseUrl;
	}

	public void setPromiseUrl(String promiseUrl) {
		this.promiseUrl = promiseUrl;
	}

	public String getProductDes() {
		return productDes;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSaleVolume() {
		return saleVolume;
	}

	public void setSaleVolume(String saleVolume) {
		this.saleVolume = saleVolume;
	}

	public List<String> getScrollImageUrl() {
		return scrollImageUrl;
	}

	public void setScrollImageUrl(List<String> scrollImageUrl) {
		this.scrollImageUrl = scrollImageUrl;
	}

	public List<CommentBean> getCommentBeans() {
		return commentBeans;
	}

	public void setCommentBeans(List<CommentBean> commentBeans) {
		this.commentBeans = commentBeans;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIschoosed() {
		return ischoosed;
	}

	public void setIschoosed(String ischoosed) {
		this.ischoosed = ischoosed;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGoodSprice() {
		return goodSprice;
	}

	public void setGoodSprice(String goodSprice) {
		this.goodSprice = goodSprice;
	}

	public String getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(String allPrice) {
		this.allPrice = allPrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
