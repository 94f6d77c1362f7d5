package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderMonthListUtil;

public class OrderMonthListResponse extends HttpResponse2 {

  private OrderMonthListUtil orderMonthList;

  /**
   * orderMonthList stays null without success or result; parse errors propagate.
   */
  public OrderMonthListResponse(final com.b.a.c.e<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.a.a.k serializer = new com.a.a.k();
        orderMonthList = serializer.a(this.result, OrderMonthListUtil.class);
      }
    }
  }

  public OrderMonthListUtil getOrderMonthList() {
    return orderMonthList;
  }
}
