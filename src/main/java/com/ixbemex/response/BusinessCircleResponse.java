/*
 * Deserializes a successful, non-null response body into a single BusinessCirclePojo with a
 * default Gson.
 */
package com.ixbemex.response;

import com.ixbemex.entity.BusinessCirclePojo;
import com.ixbemex.http.HttpResponse2;

public class BusinessCircleResponse extends HttpResponse2 {

	private BusinessCirclePojo businessCircle;

	public BusinessCircleResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			// A JsonSyntaxException is printed and swallowed, so the getter returns null on a
			// parse failure as well as when Gson reads an empty body.
			try {
				com.google.gson.Gson serializer = new com.google.gson.Gson();
				businessCircle = serializer.fromJson(this.result,
						BusinessCirclePojo.class);
			} catch (com.google.gson.JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public BusinessCirclePojo getBusinessCircle() {
		return businessCircle;
	}

}
