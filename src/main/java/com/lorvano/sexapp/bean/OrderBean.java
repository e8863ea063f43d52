/*
 * Carries one order: counts, contact and address fields, status, fees and times as strings, an int
 * payment type and the ordered ProductDetailBean list. It has no logic; getters return exactly
 * what the setters stored.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrderBean implements Serializable {

	/**
	 * beforeMonthCount and monthCount are strings; nothing here relates them to the order's time
	 * or product list.
	 */
	private String beforeMonthCount;
	private String monthCount;
	private String phone;
	private String orderStatus;
	/**
	 * The fee fields sendfee, goodsfee and sumfee are independent strings; nothing here checks
	 * that sumfee equals the other two added together.
	 */
	private String sendfee;
	private String orderNo;
	private String orderTime;
	private String conid;
	private String goodsfee;
	private String area;
	private String address;
	private String sumfee;
	private String name;
	/**
	 * paytype is an int, so unlike the string fields it reads 0 rather than null before setPaytype
	 * runs.
	 */
	private int paytype;
	/**
	 * Kept as the caller's list reference; for the order to serialise, the list's runtime type and
	 * each ProductDetailBean in it must be serializable.
	 */
	private List<ProductDetailBean> productBeans;

	public String getBeforeMonthCount() {
		return beforeMonthCount;
	}

	public void setBeforeMonthCount(String beforeMonthCount) {
		this.beforeMonthCount = beforeMonthCount;
	}

	public String getMonthCount() {
		return monthCount;
	}

	public void setMonthCount(String monthCount) {
		this.monthCount = monthCount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSendfee() {
		return sendfee;
	}

	public void setSendfee(String sendfee) {
		this.sendfee = sendfee;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getConid() {
		return conid;
	}

	public void setConid(String conid) {
		this.conid = conid;
	}

	public String getGoodsfee() {
		return goodsfee;
	}

	public void setGoodsfee(String goodsfee) {
		this.goodsfee = goodsfee;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSumfee() {
		return sumfee;
	}

	public void setSumfee(String sumfee) {
		this.sumfee = sumfee;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public List<ProductDetailBean> getProductBeans() {
		return productBeans;
	}

	public void setProductBeans(List<ProductDetailBean> productBeans) {
		this.productBeans = productBeans;
	}

}
