package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

/**
 * Type token that keeps the generic PropInfo list type for deserializing.
 */
class PropInfoListType extends TypeToken<ArrayList<PropInfo>> {

	final PropInfoResponse owner;

	/**
	 * Subclassing lets TypeToken read ArrayList<PropInfo> from the generic superclass despite
	 * erasure.
	 */
	PropInfoListType(final PropInfoResponse owner) {
		this.owner = owner;
	}
}
