/*
 * Holds one AlarmClock row as public fields plus matching getters and setters. Each accessor only
 * reads or writes its field, with no checks or conversion, so on_off, time and peopleid stay raw
 * strings that the caller must interpret as their field comments describe.
 */
package com.weldanex.fyb.friend.bean;

/**
 * 提醒（闹钟）表 AlarmClock 的一行。
 */
public class AlarmInfoBean {

	/** 行id */
	public int id;
	/** 提醒名称 */
	public String name;
	/** 是否每天重复，1 为重复 */
	public int repeat;
	/** 提醒时刻的文字，如 "08时30分" */
	public String times;
	/** 开关，"1" 为开 */
	public String on_off;
	/** 首次提醒时间，毫秒数的字符串 */
	public String time;
	/** "开始日期_重复_结束时间毫秒数_结束日期"，用 "_" 分隔 */
	public String peopleid;
	/** 备注 */
	public String tips;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getOn_off() {
		return on_off;
	}

	public void setOn_off(String on_off) {
		this.on_off = on_off;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPeopleid() {
		return peopleid;
	}

	public void setPeopleid(String peopleid) {
		this.peopleid = peopleid;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
