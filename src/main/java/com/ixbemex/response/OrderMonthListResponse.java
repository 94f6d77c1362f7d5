/*
 * Deserializes a successful, non-null response body with default Gson naming straight into an
 * OrderMonthListUtil object; a malformed body throws from the constructor because nothing catches
 * it.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.util.OrderMonthListUtil;

public class OrderMonthListResponse extends HttpResponse2 {

  private OrderMonthListUtil orderMonthList;

  public OrderMonthListResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.google.gson.Gson serializer = new com.google.gson.Gson();
        orderMonthList = serializer.fromJson(this.result, OrderMonthListUtil.class);
      }
    }
  }

  public OrderMonthListUtil getOrderMonthList() {
    return orderMonthList;
  }
}
