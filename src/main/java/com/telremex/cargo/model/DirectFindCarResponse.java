/*
 * Carries a single long OrderID; the field name keeps its capital O.
 */
package com.telremex.cargo.model;

public class DirectFindCarResponse {
	
	public long OrderID;

}
