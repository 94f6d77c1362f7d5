package com.ixbemex.response;

import com.a.a.d_2;
import com.ixbemex.entity.AmountInfo;
import com.ixbemex.http.HttpResponse2;

public class AmountInfoResponse extends HttpResponse2 {

  private AmountInfo amountInfo;

  /**
   * amountInfo stays null unless the request succeeded and a result body was present.
   */
  public AmountInfoResponse(final com.b.a.c.e<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        // Uses an UPPER_CAMEL_CASE naming policy, so JSON keys are matched to fields by their
        // capitalized form.
        final com.a.a.k serializer = new com.a.a.q().a(d_2.UPPER_CAMEL_CASE).a();
        amountInfo = serializer.a(this.result, AmountInfo.class);
      }
    }
  }

  public AmountInfo getAmountInfo() {
    return amountInfo;
  }
}
