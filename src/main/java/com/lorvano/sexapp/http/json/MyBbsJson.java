/*
 * Adds a list of posts to the common code and message. commList is null until set.
 */
package com.lorvano.sexapp.http.json;

import java.util.List;

/**
 * 我的帖子返回
 */
public class MyBbsJson extends CommonJson {

	private List<MyBbs> commList;

	public MyBbsJson() {
	}

	public List<MyBbs> getCommList() {
		return commList;
	}

	public void setCommList(List<MyBbs> commList) {
		this.commList = commList;
	}

}
