/*
 * Gson TypeToken subclass that captures ArrayList<AppointmentOrderEntity>, so getType can tell
 * Gson the element type at runtime.
 */
package com.ixbemex.response;

import com.ixbemex.entity.AppointmentOrderEntity;

import java.util.ArrayList;

class AppointmentOrderListToken extends
		com.google.gson.reflect.TypeToken<ArrayList<AppointmentOrderEntity>> {

	final AppointmentOrderListResponse owner;

	AppointmentOrderListToken(final AppointmentOrderListResponse owner) {
		this.owner = owner;
	}

}
