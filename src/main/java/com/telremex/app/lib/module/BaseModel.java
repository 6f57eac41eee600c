/*
 * Base fields of every server reply: an error code and an info message.
 */
package com.telremex.app.lib.module;

/** 服务器返回基础数据 {"errorcode":int,"info":String,"data":...} */
public class BaseModel {
	public int errorCode;
	public String info;
}
