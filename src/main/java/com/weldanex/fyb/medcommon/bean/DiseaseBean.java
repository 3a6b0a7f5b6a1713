/*
 * Plain holder for six string fields and one select flag, with a getter and setter for each; it
 * does no parsing and keeps no state beyond its fields.
 */
package com.weldanex.fyb.medcommon.bean;

public class DiseaseBean {
	public String ID;
	public String VipFlag;
	public String Phone;
	public String HeadPhotoPath;
	public String Sex;
	public String Name;
	/**
	 * The only non-String field; it defaults to false and changes only through setSelect or direct
	 * field access.
	 */
	public boolean select;

	
	public String getID() {
		return ID;
	}
	/**
	 * The parameter is spelled iD, which differs from ID, so the bare field name here refers to
	 * the field without being shadowed.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getVipFlag() {
		return VipFlag;
	}
	public void setVipFlag(String vipFlag) {
		VipFlag = vipFlag;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getHeadPhotoPath() {
		return HeadPhotoPath;
	}
	public void setHeadPhotoPath(String headPhotoPath) {
		HeadPhotoPath = headPhotoPath;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
