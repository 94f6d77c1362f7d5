/*
 * Reads a successful response body as a JSON object, keeping FeedBackCount and parsing the
 * feedBacklist array through Gson into FeedBackReplyPojo objects.
 */
package com.ixbemex.response;

import com.ixbemex.entity.FeedBackReplyPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackReplyResponse extends HttpResponse2 {

  private ArrayList<FeedBackReplyPojo> feedBackReplies;
  private int feedBackCount;

  public FeedBackReplyResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        try {
          final JSONObject resultObject = new JSONObject(this.result);
          feedBackCount = resultObject.optInt("FeedBackCount");
          // The list is parsed whatever the count is; a missing key gives an empty string, which
          // Gson turns into a null list, and the count is never checked against the list size.
          final String comment = resultObject.optString("feedBacklist");
          final com.google.gson.Gson serializer = new com.google.gson.Gson();
          feedBackReplies = serializer.fromJson(comment, new FeedBackReplyListToken(this).getType());
        } catch (final JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public int getFeedBackCount() {
    return feedBackCount;
  }

  public ArrayList<FeedBackReplyPojo> getFeedBackReplies() {
    return feedBackReplies;
  }

}
