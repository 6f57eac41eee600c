/*
 * Wraps a list of usable tickets; mData stays null until assigned.
 */
package com.telremex.cargo.model;

import java.util.List;

public class BillCanUseListModel {
	public List<BillCanUseModel> mData;
}
