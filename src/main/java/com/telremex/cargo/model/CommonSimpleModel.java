/*
 * Serializable pair of an integer id and a name.
 */
package com.telremex.cargo.model;

import java.io.Serializable;

public class CommonSimpleModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public String name;

}
