/*
 * Holder for a course score record: course type id and name, course id and name, credit, total,
 * status and semester strings, plus the sInfo string array.
 */
package com.jalnorio.fzxxnew.domain;

public class Score {
	private String cTypeId;
	private String cType;
	private String cId;
	private String cName;
	private String credit;
	private String sTotal;
	private String[] sInfo;
	private String sStatus;
	private String semAct;
	
	public String getCId() {
		return cId;
	}
	public String getCName() {
		return cName;
	}
	public String getCType() {
		return cType;
	}
	public String getCTypeId() {
		return cTypeId;
	}
	public String getCredit() {
		return credit;
	}
	/**
	 * Returns the stored array itself, and setSInfo keeps the caller's array, so changes to its
	 * elements are shared by both sides.
	 */
	public String[] getSInfo() {
		return sInfo;
	}
	public String getSStatus() {
		return sStatus;
	}
	public String getSTotal() {
		return sTotal;
	}
	public String getSemAct() {
		return semAct;
	}
	
	public void setCId(String id) {
		cId = id;
	}
	public void setCName(String name) {
		cName = name;
	}
	public void setCType(String type) {
		cType = type;
	}
	public void setCTypeId(String typeId) {
		cTypeId = typeId;
	}
	public void setCredit(String credit) {
		this.credit = credit;
	}
	public void setSInfo(String[] info) {
		sInfo = info;
	}
	public void setSStatus(String status) {
		sStatus = status;
	}
	public void setSTotal(String total) {
		sTotal = total;
	}
	public void setSemAct(String sem) {
		semAct = sem;
	}
	
}
