/*
 * Holds one comment's content, time and nickname as strings; CommentAdapter reads all three for
 * each row.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 商品评论
 */
public class CommentBean implements Serializable {

	private String content;
	private String time;
	private String nickName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
