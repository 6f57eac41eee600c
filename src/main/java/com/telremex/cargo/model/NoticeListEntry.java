/*
 * Wraps a list of notice entries; the list starts null.
 */
package com.telremex.cargo.model;

import java.util.List;

public class NoticeListEntry {

	public List<NoticeEntry> mList;

}
