/*
 * Parses a successful, non-null response body as a JSON array into HotKeepInfoEntity objects,
 * using HotKeepListToken to give Gson the element type.
 */
package com.ixbemex.response;

import com.ixbemex.entity.HotKeepInfoEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

public class HotKeepListResponse extends HttpResponse2 {

	private ArrayList<HotKeepInfoEntity> hotKeepInfos;

	public HotKeepListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			// Malformed JSON is printed and leaves hotKeepInfos null instead of an empty list.
			try {
				com.google.gson.Gson serializer = new com.google.gson.Gson();
				hotKeepInfos = serializer.fromJson(this.result,
						new HotKeepListToken(this).getType());
			} catch (com.google.gson.JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<HotKeepInfoEntity> getHotKeepInfos() {
		return hotKeepInfos;
	}

}
