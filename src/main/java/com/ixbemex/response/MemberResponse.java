package com.ixbemex.response;

import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpResponse2;

public class MemberResponse extends HttpResponse2 {

  private Member member;

  /**
   * member stays null without success or result; parse errors are not caught.
   */
  public MemberResponse(final com.b.a.c.e<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        final com.a.a.k serializer = new com.a.a.k();
        member = serializer.a(this.result, Member.class);
      }
    }
  }

  public Member getMember() {
    return member;
  }
}
