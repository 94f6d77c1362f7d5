/*
 * Decodes a successful reply's content into an AmountInfo with Gson. amountInfo stays null on
 * failure, on empty content or on any parse exception, which is printed rather than thrown.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbemex.entity.AmountInfo;

public class AmountResponse extends BaseResponse {

	private AmountInfo amountInfo;

	public AmountResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				// UPPER_CAMEL_CASE makes a Java field named fooBar read the JSON key FooBar.
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
				amountInfo = gson.fromJson(content, AmountInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
