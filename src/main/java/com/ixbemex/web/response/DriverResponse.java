/*
 * Pulls the OrderList array out of a successful reply's JSON content and decodes it into
 * DriverPojo objects with Gson. driverList stays null when the reply failed, is empty or lacks
 * that key.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbemex.entity.DriverPojo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverResponse extends BaseResponse {

	private ArrayList<DriverPojo> driverList;

	public DriverResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess()) {
			if (StringUtils.isNotEmpty(content)) {
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
				try {
					JSONObject jSONObject = new JSONObject(content);
					// getString throws JSONException when OrderList is absent; the catch prints it
					// and the list stays null.
					String lstResult = jSONObject.getString("OrderList");
					driverList = (ArrayList<DriverPojo>) gson.fromJson(lstResult, new DriverListType(this)
							.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<DriverPojo> getDriverList() {
		return driverList;
	}
}
