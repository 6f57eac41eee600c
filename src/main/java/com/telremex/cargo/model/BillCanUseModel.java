/*
 * One usable ticket: its number, name, validity dates and a fractional amount.
 */
package com.telremex.cargo.model;

public class BillCanUseModel {
	public String ticketNo;
	public String ticketName;
	public String startDt;
	public String endDate;
	public double ticketAmount;
}
