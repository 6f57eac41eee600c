/*
 * Integer point, rate and cash-total figures for score conversion.
 */
package com.telremex.cargo.model;

public class ScoreModel{

	public int denomination; //单位价格
	public int point; //总积分
	
	public int totalAmount; // 分数转换为现金的总额
	
	public int exchangeRatio;
}
