/*
 * Holds a shipment's carrier name, tracking number, icon and state fields, all strings with plain
 * accessors and no logic; each is null until set. As a Serializable class without a
 * serialVersionUID, changing its fields changes the derived serial id.
 */
package com.lorvano.sexapp.bean;

import java.io.Serializable;

/**
 * 物流信息
 */
public class LogisticsBean implements Serializable {

	private String logisticsName;
	private String logisticsNo;
	private String logisticsIcon;
	/**
	 * state, stateinfo and statetime are three independent strings; nothing here keeps them
	 * consistent with one another.
	 */
	private String state;
	private String stateinfo;
	private String statetime;

	public String getLogisticsName() {
		return logisticsName;
	}

	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public void setLogisticsNo(String logisticsNo) {
		this.logisticsNo = logisticsNo;
	}

	public String getLogisticsIcon() {
		return logisticsIcon;
	}

	public void setLogisticsIcon(String logisticsIcon) {
		this.logisticsIcon = logisticsIcon;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateinfo() {
		return stateinfo;
	}

	public void setStateinfo(String stateinfo) {
		this.stateinfo = stateinfo;
	}

	public String getStatetime() {
		return statetime;
	}

	public void setStatetime(String statetime) {
		this.statetime = statetime;
	}

}
