/*
 * Serializable evaluation with author, phone, order number, text, time and level.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

public class EvaluateModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int LEVEL_BAD = 1; //差评
	public static final int LEVEL_GOOD = 2; //好评
	
	public String name;//姓名
	public String phoneNum;//电话号码
	public String orderNum; //订单id
	public String content; //内容
	public String time;//时间
	/**
	 * Default 0 matches neither LEVEL_BAD nor LEVEL_GOOD, so an unset level counts as neither.
	 */
	public int level;	//评论级别，1差评，2好评
	
}
