/*
 * Reads MissedOrderCount from a successful reply. When the count is positive, a Gson set to
 * upper-camel-case keys decodes the Orders array into LostOrder objects. The getters return the
 * stored values, so a zero count pairs with a null list.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbemex.pojo.LostOrder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LostOrderListResponse extends BaseResponse {

	private ArrayList<LostOrder> lostOrderList;
	private int missedOrderCount;

	public LostOrderListResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {

				JSONObject jSONObject = new JSONObject(content);
				missedOrderCount = jSONObject.optInt("MissedOrderCount");
				// A count of 0, a negative count or a missing key, which reads as 0, skips the
				// list.
				if (missedOrderCount > 0) {
					String resultContent = jSONObject.optString("Orders");
					Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
					lostOrderList = (ArrayList<LostOrder>) gson.fromJson(resultContent,
							new LostOrderListType(this).getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<LostOrder> getLostOrderList() {
		return lostOrderList;
	}

	public int getMissedOrderCount() {
		return missedOrderCount;
	}
}
