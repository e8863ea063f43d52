/*
 * Holds a top-level category's id, URL, name and its list of SubCategoryBean entries, with plain
 * getters and setters and no logic.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一级分类
 */
public class CategoryBean implements Serializable {

	private String categoryId;
	private String categoryUrl;
	private String categoryName;
	/**
	 * Kept as the caller's list reference and returned as is; it stays null until
	 * setSubCategoryBeans runs.
	 */
	private List<SubCategoryBean> subCategoryBeans;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryUrl() {
		return categoryUrl;
	}

	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<SubCategoryBean> getSubCategoryBeans() {
		return subCategoryBeans;
	}

	public void setSubCategoryBeans(List<SubCategoryBean> subCategoryBeans) {
		this.subCategoryBeans = subCategoryBeans;
	}

}
