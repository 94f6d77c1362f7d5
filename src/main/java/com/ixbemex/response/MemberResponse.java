/*
 * Converts a successful, non-null response body into a Member object with default Gson naming;
 * malformed JSON throws out of the constructor because nothing catches it.
 */
package com.ixbemex.response;

import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpResponse2;

public class MemberResponse extends HttpResponse2 {

  private Member member;

  public MemberResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.google.gson.Gson serializer = new com.google.gson.Gson();
        member = serializer.fromJson(this.result, Member.class);
      }
    }
  }

  public Member getMember() {
    return member;
  }
}
