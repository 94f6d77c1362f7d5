package com.ixbemex.response;

import com.ixbemex.entity.HotAreaCacheEntity;
import com.ixbemex.http.HttpResponse2;

public class HotAreaCacheResponse extends HttpResponse2 {

	private HotAreaCacheEntity hotAreaCache;

	/**
	 * hotAreaCache stays null on failure or a serializer exception.
	 */
	public HotAreaCacheResponse(com.b.a.c.e<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				com.a.a.k serializer = new com.a.a.k();
				hotAreaCache = serializer.a(this.result,
						HotAreaCacheEntity.class);
			} catch (com.a.a.ad e) {
				e.printStackTrace();
			}
		}
	}

	public HotAreaCacheEntity getHotAreaCache() {
		return hotAreaCache;
	}

}
