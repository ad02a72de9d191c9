/*
 * Serializable course entry holding id, name, type, type id, credit and an info array, all as
 * strings. It has plain getters and setters and a toString that prints the array's elements
 * through Arrays.toString.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.Arrays;

public class TeachPlan implements Serializable {
	private String cId; // 课程的ID
	private String[] cInfo; // 课程的信息
	private String cName; // 课程的名称
	private String cType; // 课程的类型
	private String cTypeId; // 课程的类型的ID分类
	/**
	 * Held as text, not as a number.
	 */
	private String credit; // 学分
	/**
	 * 获取cId
	 */
	public String getCId() {
		return cId;
	}
	/**
	 * 获取cInfo
	 */
	public String[] getCInfo() {
		// Returns the stored array itself, so a caller's changes to it show up in this object.
		return cInfo;
	}
	/**
	 * 获取cName
	 */
	public String getCName() {
		return cName;
	}
	/**
	 * 获取cType
	 */
	public String getCType() {
		return cType;
	}
	/**
	 * 获取cTypeId
	 */
	public String getCTypeId() {
		return cTypeId;
	}
	/**
	 * 获取credit
	 */
	public String getCredit() {
		return credit;
	}
	/**
	 * 设置cId
	 */
	public void setCId(String id) {
		cId = id;
	}
	/**
	 * 设置cInfo
	 */
	public void setCInfo(String[] info) {
		// Keeps a reference to the caller's array, not a copy.
		cInfo = info;
	}
	/**
	 * 设置cName
	 */
	public void setCName(String name) {
		cName = name;
	}
	/**
	 * 设置cType
	 */
	public void setCType(String type) {
		cType = type;
	}
	/**
	 * 设置cTypeId
	 */
	public void setCTypeId(String typeId) {
		cTypeId = typeId;
	}
	/**
	 * 设置credit
	 */
	public void setCredit(String credit) {
		this.credit = credit;
	}
	@Override
	public String toString() {
		return "TeachPlan [cInfo=" + Arrays.toString(cInfo) + ", cTypeId="
				+ cTypeId + ", cName=" + cName + ", credit=" + credit + ", cId="
				+ cId + ", cType=" + cType + "]";
	}

}
