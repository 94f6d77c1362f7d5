/*
 * Deserializes a successful, non-null response body into one HotAreaCacheEntity with a default
 * Gson.
 */
package com.ixbemex.response;

import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.http.HttpResponse2;

public class HotAreaCacheResponse extends HttpResponse2 {

	private HotAreaCacheEntity hotAreaCache;

	public HotAreaCacheResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			// A JsonSyntaxException is printed and leaves hotAreaCache null, so the getter may
			// return null even when the request succeeded.
			try {
				com.google.gson.Gson serializer = new com.google.gson.Gson();
				hotAreaCache = serializer.fromJson(this.result,
						HotAreaCacheEntity.class);
			} catch (com.google.gson.JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public HotAreaCacheEntity getHotAreaCache() {
		return hotAreaCache;
	}

}
