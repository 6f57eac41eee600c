/*
 * Serializable record of the logged-in user's id, name, phone and referrer phone.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

/**
 * Description: 登陆用户信息
 *
 */

public class UserModel implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public long userID; // 服务器返回的长id
	public String userName; // 用户名，可为空

	public String phoneNum; // 电话号码
	
	public String referrerPhone; //推荐人手机号码
	
	/**
	 * All fields are long or String, so the shallow copy shares nothing mutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (UserModel) super.clone();
	}

}
