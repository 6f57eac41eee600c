/*
 * Named bill with start and end dates and whole-number amount and total.
 */
package com.telremex.cargo.model;

public class BillModel {

	public String id;
	public String name;
	public String endDate;
	public String startDate;
	public int ticketAmount;
	public int total;


}
