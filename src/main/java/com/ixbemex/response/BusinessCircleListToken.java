/*
 * Gson TypeToken subclass whose getType returns ArrayList<BusinessCirclePojo>, needed because a
 * generic list type cannot be passed as a class literal.
 */
package com.ixbemex.response;

import com.ixbemex.entity.BusinessCirclePojo;

import java.util.ArrayList;

class BusinessCircleListToken extends
		com.google.gson.reflect.TypeToken<ArrayList<BusinessCirclePojo>> {

	final BusinessCircleListResponse owner;

	BusinessCircleListToken(final BusinessCircleListResponse owner) {
		this.owner = owner;
	}

}
