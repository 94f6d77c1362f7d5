/*
 * Reads a successful response body as a JSON object holding comment totals, a favourite score,
 * several rate strings and, when CommentCount is positive, a CommentList array that Gson turns
 * into Comment objects. The constructor only copies raw values. The string getters then replace an
 * empty or "null" value with "0%", or with "0" for the average, and store that default back in the
 * field, so later calls skip the check.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.Comment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSummaryResponse extends HttpResponse2 {
  private ArrayList<Comment> comments;
  private int commentCount;
  private int praiseCount;
  /**
   * Filled through optDouble cast to float, which gives NaN when Fav is missing or not numeric.
   */
  private float favorite;
  private String highPraiseRate;
  private String avgVelocity;
  
  /**
   * 撤销率
   */
  private String repealRate;
  
  /**
   * 撤销率对比值
   */
  private String repealCompareRate;
  
  /**
   * 拒绝率
   */
  private String rejectRate;
  
  /**
   * 拒绝率对比值
   */
  private String rejectCompareRate;

  public CommentSummaryResponse(final com.lidroid.xutils.http.ResponseInfo<String> resp) {
    super(resp);
    if (this.isSuccess()) {
      if (this.result != null) {
        try {
          // Only this constructor can raise the caught JSONException, since the opt methods return
          // defaults; a body that is not a JSON object leaves every field at its default, and the
          // rate getters then answer "0%".
          final JSONObject resultObject = new JSONObject(this.result);
          commentCount = resultObject.optInt("CommentCount");
          praiseCount = resultObject.optInt("PraiseCount");
          favorite = (float) resultObject.optDouble("Fav");
          highPraiseRate = resultObject.optString("HighPraiseRate");
          avgVelocity = resultObject.optString("AvgVelocity");
          // With CommentCount 0 or missing, the list is never parsed and getComments returns null
          // rather than an empty list.
          if (commentCount > 0) {
            final String commentListStr = resultObject.optString("CommentList");
            final com.google.gson.Gson serializer = new com.google.gson.Gson();
            // A Gson parse error is not caught, so a malformed CommentList ends the constructor
            // before the rate fields below are read.
            comments = serializer.fromJson(commentListStr, new CommentListToken(this).getType());
          }
          repealRate = resultObject.optString("RepealRate");
          repealCompareRate = resultObject.optString("RepealCompareRate");
          rejectRate = resultObject.optString("RejectRate");
          rejectCompareRate = resultObject.optString("RejectCompareRate");
        } catch (final JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public ArrayList<Comment> getComments() {
    return comments;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public int getPraiseCount() {
    return praiseCount;
  }

  public float getFavorite() {
    return favorite;
  }

  public String getRepealRate() {
	  // Covers both a missing key, which optString turns into an empty string, and the text null
	  // in any case; for example "NULL" becomes "0%".
	  if (org.apache.commons.lang3.StringUtils.isEmpty(repealRate) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", repealRate)) {
		  repealRate = "0%";
	  }
	  return repealRate;
  }

  public String getRepealCompareRate() {
	  if (org.apache.commons.lang3.StringUtils.isEmpty(repealCompareRate) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", repealCompareRate)) {
		  repealCompareRate = "0%";
	  }
	  return repealCompareRate;
  }

  public String getRejectRate() {
	  if (org.apache.commons.lang3.StringUtils.isEmpty(rejectRate) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", rejectRate)) {
		  rejectRate = "0%";
	  }
	  return rejectRate;
  }

  public String getRejectCompareRate() {
	  if (org.apache.commons.lang3.StringUtils.isEmpty(rejectCompareRate) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", rejectCompareRate)) {
		  rejectCompareRate = "0%";
	  }
	  return rejectCompareRate;
  }

  public String getHighPraiseRate() {
	  if (org.apache.commons.lang3.StringUtils.isEmpty(highPraiseRate) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", highPraiseRate)) {
		  highPraiseRate = "0%";
	  }
	  return highPraiseRate;
  }

  public String getAvgVelocity() {
	  if (org.apache.commons.lang3.StringUtils.isEmpty(avgVelocity) || org.apache.commons.lang3.StringUtils.equalsIgnoreCase("null", avgVelocity)) {
		  avgVelocity = "0";
	  }
	  return avgVelocity;
  }
  
}
