package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.entity.NoticePojo;

import java.util.ArrayList;

/**
 * Type token that keeps the generic NoticePojo list type for deserializing.
 */
class NoticeListType extends TypeToken<ArrayList<NoticePojo>> {

	final NoticeResponse owner;

	/**
	 * Subclassing lets TypeToken read ArrayList<NoticePojo> from the generic superclass despite
	 * erasure.
	 */
	NoticeListType(final NoticeResponse owner) {
		this.owner = owner;
	}
}
