package com.lorvano.sexapp.http.json;

import java.io.Serializable;
import java.util.List;

/**
 * 我的帖子返回
 */
public class MyBbsJson implements Serializable {

	private String code;
	private String message;
	private List<MyBbs> commList;

	public MyBbsJson() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<MyBbs> getCommList() {
		return commList;
	}

	public void setCommList(List<MyBbs> commList) {
		this.commList = commList;
	}

}
