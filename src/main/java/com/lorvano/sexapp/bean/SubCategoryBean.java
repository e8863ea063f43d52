/*
 * Holds a second-level category's name, URL, description and id as plain strings. There are no
 * defaults, so every field reads null until its setter is called.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 二级分类
 */
public class SubCategoryBean implements Serializable {

	private String subCateName;
	private String subCateUrl;
	private String subCateDes;
	private String subCateId;

	public String getSubCateName() {
		return subCateName;
	}

	public void setSubCateName(String subCateName) {
		this.subCateName = subCateName;
	}

	public String getSubCateUrl() {
		return subCateUrl;
	}

	public void setSubCateUrl(String subCateUrl) {
		this.subCateUrl = subCateUrl;
	}

	public String getSubCateDes() {
		return subCateDes;
	}

	public void setSubCateDes(String subCateDes) {
		this.subCateDes = subCateDes;
	}

	public String getSubCateId() {
		return subCateId;
	}

	public void setSubCateId(String subCateId) {
		this.subCateId = subCateId;
	}

}
