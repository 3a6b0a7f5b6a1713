/*
 * A Serializable picture entry that pairs an id with pic_path and is shared by several image
 * lists.
 */
package com.weldanex.fyb.medcommon.bean;

import com.weldanex.fyb.medcommon.util.BaseBean;

import java.io.Serializable;

/**
 * 图片实体，相册、帖子和聊天图片共用。pic_path 是服务器上的文件名（或本地路径），
 * 显示时由调用方拼上下载地址。列表经 Intent 以 Serializable 传给大图浏览页。
 */
public class PicList extends BaseBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized lists readable by the same class when they are
	 * passed between screens.
	 */
	private static final long serialVersionUID = -4406337421535912713L;

	/** 图片id */
	public String id;
	/** 图片路径 */
	public String pic_path;

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
}
