/*
 * Pairs an integer denomination with an integer count.
 */
package com.telremex.cargo.model;

public class BillUserCanUseNum {
	public int denomination;
	public int number;
}
