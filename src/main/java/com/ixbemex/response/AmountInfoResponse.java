/*
 * Turns a successful, non-null response body into an AmountInfo object with Gson set to upper
 * camel case naming, so a Java field named amountInfo is read from the JSON key AmountInfo.
 */
package com.ixbemex.response;

import com.google.gson.FieldNamingPolicy;
import com.ixbemex.entity.AmountInfo;
import com.ixbemex.http.HttpResponse2;

public class AmountInfoResponse extends HttpResponse2 {

  private AmountInfo amountInfo;

  public AmountInfoResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.google.gson.Gson serializer = new com.google.gson.GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
        // Nothing catches a Gson parse error here, so malformed JSON throws out of the
        // constructor.
        amountInfo = serializer.fromJson(this.result, AmountInfo.class);
      }
    }
  }

  public AmountInfo getAmountInfo() {
    return amountInfo;
  }
}
