/*
 * Reads RankCount and DriverCount from a successful reply, and decodes the Drivers array into
 * OrderRank objects only when DriverCount is positive. The three getters return those values, so a
 * zero count pairs with a null list.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.pojo.OrderRank;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRankResponse extends BaseResponse {

	private ArrayList<OrderRank> orderRankList;
	private int driverCount;
	private int rankCount;

	public OrderRankResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				JSONObject jSONObject = new JSONObject(content);
				rankCount = jSONObject.optInt("RankCount");
				driverCount = jSONObject.optInt("DriverCount");
				// RankCount is stored whatever the driver count is; only the list depends on
				// DriverCount, and a missing key counts as 0.
				if (driverCount > 0) {
					String resultContent = jSONObject.optString("Drivers");
					Gson gson = new Gson();
					orderRankList = (ArrayList<OrderRank>) gson.fromJson(resultContent,
							new OrderRankListType(this).getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<OrderRank> getOrderRankList() {
		return orderRankList;
	}

	public int getDriverCount() {
		return driverCount;
	}

	public int getRankCount() {
		return rankCount;
	}
}
