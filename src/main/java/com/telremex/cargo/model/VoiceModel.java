/*
 * Serializable voice recording data: name, local path, remote URL, creation time and duration;
 * FindCarModel extends it.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

/**
 * Description: 语音信息
 *
 */
public class VoiceModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String voiceName; //语音名称，上传服务器时必填
	public String voicePath; // 语音文件的地址
	public String voiceURL;  //下发语音文件的地址
	public long createTime;		//用于计算剩余多少分钟
	public long voiceDuration;
	
}
