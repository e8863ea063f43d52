/*
 * Holds one product: id, name, prices, URL, sales volume and time as strings, plus paging fields,
 * a list of CategoryTabBean and a checked flag. It has no logic beyond plain accessors.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品（列表、收藏）
 */
public class ProductBean implements Serializable {

	/**
	 * count and pageNum are strings; callers must parse them where numbers are needed.
	 */
	private String count;
	private String pageNum;
	/**
	 * Held by reference; CategoryTabBean is Serializable, so the tabs travel with the product if
	 * the list type is serializable too.
	 */
	private List<CategoryTabBean> tabBeans;
	private String productId;
	private String price;
	private String name;
	private String oldPrice;
	private String url;
	private String saleVolume;
	private String time;
	/**
	 * checked is a primitive boolean, false until setChecked runs, unlike the string fields, which
	 * start null; its getter is getChecked rather than isChecked.
	 */
	private boolean checked;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}

	public List<CategoryTabBean> getTabBeans() {
		return tabBeans;
	}

	public void setTabBeans(List<CategoryTabBean> tabBeans) {
		this.tabBeans = tabBeans;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSaleVolume() {
		return saleVolume;
	}

	public void setSaleVolume(String saleVolume) {
		this.saleVolume = saleVolume;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
