/*
 * Generic server reply: a code, a message text, and either one object or a list.
 */
package com.telremex.cargo.model;

import java.util.List;

public class ServerBackModel {

	public int code = 65537;

	/** 如果操作失败，那么错误提示信息不能为空 */
	public String info;
	
	public Object object; //存放单个实体返回参数

	public List<?> objectList; //存放列表返回参数
}
