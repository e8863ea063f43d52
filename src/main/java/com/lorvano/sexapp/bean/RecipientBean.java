/*
 * Holds one delivery recipient's phone, area, address, name and id as strings, with plain getters
 * and setters and no checks on format or emptiness.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 收货人
 */
public class RecipientBean implements Serializable {

	private String phone;
	private String area;
	/**
	 * Defaults to "0" on a new instance, while the other fields start null until set.
	 */
	private String isdefault = "0";
	private String address;
	private String name;
	private String conid;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConid() {
		return conid;
	}

	public void setConid(String conid) {
		this.conid = conid;
	}

}
