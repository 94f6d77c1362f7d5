/*
 * Reads a successful response body as a JSON object, keeps MissedOrderCount and, only when that
 * count is positive, parses the Orders array into LostOrder objects.
 */
package com.ixbemex.response;

import com.google.gson.FieldNamingPolicy;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.LostOrder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LostOrderResponse extends HttpResponse2 {

	private ArrayList<LostOrder> lostOrders;
	private int missedOrderCount;

	public LostOrderResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (this.isSuccess()) {
			if (result != null) {
				try {
					JSONObject resultObject = new JSONObject(this.result);
					missedOrderCount = resultObject.optInt("MissedOrderCount");
					// With a count of 0 or a missing key, the Orders array is ignored and
					// getLostOrders returns null.
					if (missedOrderCount > 0) {
						String lostOrderListStr = resultObject.optString("Orders");
						// Upper camel case naming makes Gson read each LostOrder field from the
						// JSON key whose first letter is upper case.
						com.google.gson.Gson serializer = new com.google.gson.GsonBuilder().setFieldNamingPolicy(
								FieldNamingPolicy.UPPER_CAMEL_CASE).create();
						lostOrders = serializer.fromJson(lostOrderListStr,
								new LostOrderListToken(this).getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return the orders
	 */
	public ArrayList<LostOrder> getLostOrders() {
		return lostOrders;
	}

	public int getMissedOrderCount() {
		return missedOrderCount;
	}

}
