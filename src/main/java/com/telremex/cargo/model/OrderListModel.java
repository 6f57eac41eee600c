/*
 * One page of orders with paging data; the list starts empty and hasNextPage starts null.
 */
package com.telremex.cargo.model;

import java.util.ArrayList;
import java.util.List;

public class OrderListModel{

	public Boolean hasNextPage; // 是否有下一页
	
	public int totalPage;// 总的页数
	
	public List<OrderModel> orderModelList = new ArrayList<OrderModel>();

}
