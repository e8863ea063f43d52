/*
 * Holds an update notice: a display name, download link, description, size and two flags, all as
 * strings, plus the version number as a long.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionInfo implements Serializable {

	private String versionName;
	private String downLink;
	private String des;
	private String capacity;
	private String iscompel;
	private String showtype;
	/**
	 * The only numeric field, and 0 when unset. Being a long, it compares numerically, whereas a
	 * string field such as versionName would order "1.10" before "1.9".
	 */
	private long code;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownLink() {
		return downLink;
	}

	public void setDownLink(String downLink) {
		this.downLink = downLink;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getIscompel() {
		return iscompel;
	}

	public void setIscompel(String iscompel) {
		this.iscompel = iscompel;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

}
