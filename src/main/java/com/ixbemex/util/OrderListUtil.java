package com.ixbemex.util;

import com.ixbemex.pojo.OrderStatisticsInfo;

import java.util.List;

/**
 * One page of the order list with the total count and, for the header, the order statistics.
 */
public class OrderListUtil {

	/**
	 * Counts all orders, so it can exceed the size of this page's OrderList.
	 */
	private int OrderCount;
	private List<OrderUtil> OrderList;
	private OrderStatisticsInfo TotalInfo;

	public int getOrderCount() {
		return OrderCount;
	}

	public List<OrderUtil> getOrderList() {
		return OrderList;
	}

	public OrderStatisticsInfo getTotalInfo() {
		return TotalInfo;
	}

}
