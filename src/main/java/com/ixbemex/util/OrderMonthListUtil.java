package com.ixbemex.util;

import java.util.List;

/**
 * One page of a month's orders with the month's total order count.
 */
public class OrderMonthListUtil {

	/**
	 * The month's total, while OrderList holds only the current page.
	 */
	private int OrderCount;
	private List<OrderMonthUtil> OrderList;

	public int getOrderCount() {
		return OrderCount;
	}

	public List<OrderMonthUtil> getOrderList() {
		return OrderList;
	}

}
