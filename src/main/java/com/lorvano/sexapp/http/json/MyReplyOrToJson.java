/*
 * Adds a list of reply records to the common code and message. The list is null until set.
 */
package com.lorvano.sexapp.http.json;

import java.util.List;

/**
 * 回复记录返回
 */
public class MyReplyOrToJson extends CommonJson {

	private List<MyReplyOrTo> commList;

	public MyReplyOrToJson() {
	}

	public List<MyReplyOrTo> getCommList() {
		return commList;
	}

	public void setCommList(List<MyReplyOrTo> commList) {
		this.commList = commList;
	}

}
