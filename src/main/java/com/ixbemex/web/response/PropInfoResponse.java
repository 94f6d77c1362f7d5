/*
 * Decodes the content of a successful reply as a list of PropInfo with upper-camel-case keys, and
 * keeps only the first element.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

public class PropInfoResponse extends BaseResponse {

	private PropInfo propInfo;

	public PropInfoResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			try {
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
				ArrayList<PropInfo> list = gson.fromJson(content,
						new PropInfoListType(this).getType());
				// A null or empty list leaves propInfo null, and any exception during decoding is
				// printed with the same result.
				if (list != null && list.size() > 0) {
					propInfo = list.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
