/*
 * Reads a successful response body as a JSON object and, only when its count key is positive,
 * deserializes the orderList value into a list of AppointmentOrderEntity.
 */
package com.ixbemex.response;

import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppointmentOrderListResponse extends HttpResponse2 {

	private ArrayList<AppointmentOrderEntity> appointmentOrders;

	public AppointmentOrderListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				JSONObject resultObject = new JSONObject(result);
				// optInt gives 0 for a missing or non-numeric count, so the list is skipped and
				// getAppointmentOrders returns null rather than an empty list.
				int orderCount = resultObject.optInt("count");
				String orderListStr = resultObject.optString("orderList");
				if (orderCount > 0) {
					com.google.gson.Gson serializer = new com.google.gson.Gson();
					appointmentOrders = serializer.fromJson(orderListStr,
							new AppointmentOrderListToken(this).getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<AppointmentOrderEntity> getAppointmentOrders() {
		return appointmentOrders;
	}

}
