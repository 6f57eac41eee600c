/*
 * Serializable update notice: target version code, download address, summary and whether the
 * update is mandatory.
 */
package com.telremex.cargo.model;

import com.telremex.app.lib.module.BaseModel;

import java.io.Serializable;

public class VersionUpdateModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int versionCode;
	public String downloadUrl;
	public String updatingInfo; //更新内容提要
	public boolean updatingMust;//是否强制更新
}
