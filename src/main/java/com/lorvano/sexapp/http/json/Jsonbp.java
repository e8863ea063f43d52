/*
 * Holds the shared request parameters as a flat set of string fields, each with a plain getter and
 * setter and no default, so any field that is never set stays null. Numeric values such as screen
 * size, app code and page number are carried as text, so callers must format them before setting.
 * The bean does no validation or encoding: a serializer reading the getters gets back exactly what
 * was stored.
 */
package com.lorvano.sexapp.http.json;

import java.io.Serializable;

/**
 * 请求公共参数 bp
 */
public class Jsonbp implements Serializable {

	private String username;
	private String imei;
	/**
	 * account and username are independent fields, and the class does not keep them in step.
	 */
	private String account;
	private String isapp;
	private String m;
	private String source;
	private String channel;
	private String mac;
	private String imsi;
	/**
	 * mobile and phone are also separate, with nothing linking them.
	 */
	private String mobile;
	private String sv;
	private String st;
	private String tt;
	private String ca;
	private String ac;
	private String osv;
	private String zbid;
	private String apppackname;
	private String appversion;
	private String appcode;
	/**
	 * Screen dimensions are stored as strings, not ints.
	 */
	private String screex;
	private String screey;
	private String phone;
	/**
	 * The page number is a string, so paging code converts between int and text itself.
	 */
	private String pageno;

	public Jsonbp() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIsapp() {
		return isapp;
	}

	public void setIsapp(String isapp) {
		this.isapp = isapp;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSv() {
		return sv;
	}

	public void setSv(String sv) {
		this.sv = sv;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public String getCa() {
		return ca;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public String getZbid() {
		return zbid;
	}

	public void setZbid(String zbid) {
		this.zbid = zbid;
	}

	public String getApppackname() {
		return apppackname;
	}

	public void setApppackname(String apppackname) {
		this.apppackname = apppackname;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getScreex() {
		return screex;
	}

	public void setScreex(String screex) {
		this.screex = screex;
	}

	public String getScreey() {
		return screey;
	}

	public void setScreey(String screey) {
		this.screey = screey;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPageno() {
		return pageno;
	}

	public void setPageno(String pageno) {
		this.pageno = pageno;
	}

}
