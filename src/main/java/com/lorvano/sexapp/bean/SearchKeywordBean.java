/*
 * Holds one search keyword entry as three strings. orderno is kept as text, so sorting entries by
 * it numerically needs the caller to parse it first.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 热门搜索词
 */
public class SearchKeywordBean implements Serializable {

	private String keyId;
	private String keyWord;
	private String orderno;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

}
