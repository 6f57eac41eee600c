/*
 * Serializable record of a saved route: its id, name, end address and a counter kept as a string.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

/**
 * Description: 常用线路
 *
 */
public class CommonlyUsedLineModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String lineName;
	public String endAddress;
	public String destinationNum;//货方使用目的地提货码计数
	
}
