package com.ixbemex.response;

import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

public class BusinessCircleListResponse extends HttpResponse2 {

	private ArrayList<BusinessCirclePojo> businessCircles;

	public BusinessCircleListResponse(com.b.a.c.e<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				com.a.a.k serializer = new com.a.a.k();
				businessCircles = serializer.a(this.result,
						new BusinessCircleListToken(this).getType());
			} catch (com.a.a.ad e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<BusinessCirclePojo> getBusinessCircles() {
		return businessCircles;
	}

}
