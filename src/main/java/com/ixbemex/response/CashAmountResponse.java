/*
 * Parses a successful, non-null response body with default Gson naming into a CashAmountPojo, so
 * the JSON keys must match the Java field names exactly.
 */
package com.ixbemex.response;

import com.ixbemex.entity.CashAmountPojo;
import com.ixbemex.http.HttpResponse2;

public class CashAmountResponse extends HttpResponse2 {

  private CashAmountPojo cashAmount;

  public CashAmountResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.google.gson.Gson serializer = new com.google.gson.Gson();
        cashAmount = serializer.fromJson(this.result, CashAmountPojo.class);
      }
    }
  }

  public CashAmountPojo getCashAmount() {
    return cashAmount;
  }
}
