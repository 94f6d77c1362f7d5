/*
 * Gson TypeToken subclass that captures ArrayList<HotKeepInfoEntity> for HotKeepListResponse and
 * keeps that response in a field.
 */
package com.ixbemex.response;

import com.ixbemex.entity.HotKeepInfoEntity;

import java.util.ArrayList;

class HotKeepListToken extends
		com.google.gson.reflect.TypeToken<ArrayList<HotKeepInfoEntity>> {

	final HotKeepListResponse owner;

	HotKeepListToken(final HotKeepListResponse owner) {
		this.owner = owner;
	}

}
