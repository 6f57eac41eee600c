/*
 * Server reply that adds a list of customer-service contacts to the base fields.
 */
package com.telremex.app.lib.module;

import java.util.List;

/** 客服电话列表 */
public class ServerContactListModel extends BaseModel {
	public List<ServerContactModel> mServerContacts;
}
