package com.ixbemex.response;

import com.ixbemex.entity.HotKeepInfoEntity;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

public class HotKeepListResponse extends HttpResponse2 {

	private ArrayList<HotKeepInfoEntity> hotKeepInfos;

	/**
	 * hotKeepInfos stays null on failure or a serializer exception.
	 */
	public HotKeepListResponse(com.b.a.c.e<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				com.a.a.k serializer = new com.a.a.k();
				hotKeepInfos = serializer.a(this.result,
						new HotKeepListToken(this).getType());
			} catch (com.a.a.ad e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<HotKeepInfoEntity> getHotKeepInfos() {
		return hotKeepInfos;
	}

}
