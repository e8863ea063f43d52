/*
 * Pairs a tab id with its display name, both strings and null until set; ProductBean keeps a list
 * of these.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 分类详情的排序标签
 */
public class CategoryTabBean implements Serializable {

	private String tabId;
	private String tabName;

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

}
