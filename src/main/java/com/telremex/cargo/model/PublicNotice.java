/*
 * Holds notice texts as a plain list of strings, null until assigned.
 */
package com.telremex.cargo.model;

import java.util.ArrayList;

public class PublicNotice {

	public ArrayList<String> noticeList;
}
