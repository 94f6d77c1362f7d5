package com.ixbemex.web.response;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.entity.DriverPojo;

import java.util.ArrayList;

/**
 * Type token that keeps the generic DriverPojo list type for deserializing.
 */
class DriverListType extends TypeToken<ArrayList<DriverPojo>> {

	final DriverResponse owner;

	/**
	 * As a subclass, TypeToken keeps ArrayList<DriverPojo>, which erasure would otherwise drop.
	 */
	DriverListType(final DriverResponse owner) {
		this.owner = owner;
	}
}
