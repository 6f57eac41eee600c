/*
 * One customer-service contact, holding only its phone number as text.
 */
package com.telremex.app.lib.module;

/** 客服联系方式 */
public class ServerContactModel {
	public String phone;
}
