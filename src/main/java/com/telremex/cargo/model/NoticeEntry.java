package com.telremex.cargo.model;

/**
 * 公告实体类
 *
 */
public class NoticeEntry {

	/** 公告ID */
	public long id;

	/** 公告标题 */
	public String title;

	/** 时间 */
	public long time;

	/** 详情链接 */
	public String url;

	/** 详情页面 */
	public String htmlUrl;

	/** 简短的内容提示 */
	public String shortContent;
	
	/** 完整内容 */
	public String allContent;

	/** 是否最新 */
	public boolean isHot;

}
