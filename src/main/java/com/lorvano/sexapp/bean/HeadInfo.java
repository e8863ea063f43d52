/*
 * Holds a board header: title, content, accountion, two rule texts and two rule ids, all strings
 * with plain accessors and no logic. BBSListBean keeps one as its headInfo.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 版块头部信息（两条置顶规则）
 */
public class HeadInfo implements Serializable {

	private String title;
	private String content;
	/**
	 * accountion is used as it stands, with accessors getAccountion and setAccountion.
	 */
	private String accountion;
	private String ruletwo;
	private String ruleone;
	private String ruletwoid;
	/**
	 * ruleid and ruletwoid are separate strings; nothing here ties either one to ruleone or
	 * ruletwo.
	 */
	private String ruleid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAccountion() {
		return accountion;
	}

	public void setAccountion(String accountion) {
		this.accountion = accountion;
	}

	public String getRuletwo() {
		return ruletwo;
	}

	public void setRuletwo(String ruletwo) {
		this.ruletwo = ruletwo;
	}

	public String getRuleone() {
		return ruleone;
	}

	public void setRuleone(String ruleone) {
		this.ruleone = ruleone;
	}

	public String getRuletwoid() {
		return ruletwoid;
	}

	public void setRuletwoid(String ruletwoid) {
		this.ruletwoid = ruletwoid;
	}

	public String getRuleid() {
		return ruleid;
	}

	public void setRuleid(String ruleid) {
		this.ruleid = ruleid;
	}

}
