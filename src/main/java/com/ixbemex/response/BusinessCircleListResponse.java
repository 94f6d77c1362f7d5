/*
 * Parses a successful, non-null body as a JSON array of BusinessCirclePojo, using the type
 * captured by BusinessCircleListToken.
 */
package com.ixbemex.response;

import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

public class BusinessCircleListResponse extends HttpResponse2 {

	private ArrayList<BusinessCirclePojo> businessCircles;

	public BusinessCircleListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			// Only JsonSyntaxException is caught; it is printed and businessCircles stays null,
			// while other runtime errors still leave the constructor.
			try {
				com.google.gson.Gson serializer = new com.google.gson.Gson();
				businessCircles = serializer.fromJson(this.result,
						new BusinessCircleListToken(this).getType());
			} catch (com.google.gson.JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<BusinessCirclePojo> getBusinessCircles() {
		return businessCircles;
	}

}
