/*
 * Carries one post's data: counts, times, text, author and image fields, all as strings, plus a
 * list of URL strings and a nested HeadInfo. It has no logic; each field is null until its setter
 * runs, and getters return the stored objects unchanged.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子（列表项与详情）
 */
public class BBSListBean implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; changing the
	 * fields breaks reading previously serialised instances.
	 */
	private String code;
	private String lastTime;
	/**
	 * Counts such as dataSize, discussCount, upcount and downCount are held as strings, so readers
	 * must parse them and handle null or non-numeric text.
	 */
	private String dataSize;
	private String content;
	private String createTime;
	private String discussCount;
	private String title;
	private String commid;
	private String upcount;
	private String nickname;
	private String accountIcon;
	private String downCount;
	private String adurl;
	private String adimgurl;
	/**
	 * module_type keeps its underscore, so its accessors are getModule_type and setModule_type.
	 */
	private String module_type;
	private String sex;
	private List<String> urlList;
	/**
	 * HeadInfo is Serializable too, so a post serialises with its head info; the urlList object
	 * must also be a serializable list type.
	 */
	private HeadInfo headInfo;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getDataSize() {
		return dataSize;
	}

	public void setDataSize(String dataSize) {
		this.dataSize = dataSize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public String getUpcount() {
		return upcount;
	}

	public void setUpcount(String upcount) {
		this.upcount = upcount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccountIcon() {
		return accountIcon;
	}

	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}

	public String getDownCount() {
		return downCount;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getAdimgurl() {
		return adimgurl;
	}

	public void setAdimgurl(String adimgurl) {
		this.adimgurl = adimgurl;
	}

	public String getModule_type() {
		return module_type;
	}

	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public HeadInfo getHeadInfo() {
		return headInfo;
	}

	public void setHeadInfo(HeadInfo headInfo) {
		this.headInfo = headInfo;
	}

}
