package com.lorvano.sexapp.http.json;

import java.io.Serializable;
import java.util.List;

/**
 * 回复记录返回
 */
public class MyReplyOrToJson implements Serializable {

	private String code;
	private String message;
	private List<MyReplyOrTo> commList;

	public MyReplyOrToJson() {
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

	public List<MyReplyOrTo> getCommList() {
		return commList;
	}

	public void setCommList(List<MyReplyOrTo> commList) {
		this.commList = commList;
	}

}
