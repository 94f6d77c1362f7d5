package com.ixbemex.response;

import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.http.HttpResponse2;

public class BusinessCircleResponse extends HttpResponse2 {

	private BusinessCirclePojo businessCircle;

	/**
	 * businessCircle stays null on failure, missing result or a serializer exception.
	 */
	public BusinessCircleResponse(com.b.a.c.e<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				com.a.a.k serializer = new com.a.a.k();
				businessCircle = serializer.a(this.result,
						BusinessCirclePojo.class);
			} catch (com.a.a.ad e) {
				e.printStackTrace();
			}
		}
	}

	public BusinessCirclePojo getBusinessCircle() {
		return businessCircle;
	}

}
