package com.ixbemex.response;

import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.http.HttpResponse2;

public class AppointmentOrderResponse extends HttpResponse2 {

	private AppointmentOrderEntity appointmentOrder;

	/**
	 * appointmentOrder stays null on failure or when parsing throws.
	 */
	public AppointmentOrderResponse(com.b.a.c.e<String> response) {
		super(response);
		if (success && this.result != null) {
			try {
				// A plain serializer with default field naming, unlike the UPPER_CAMEL_CASE one
				// used elsewhere.
				com.a.a.k serializer = new com.a.a.k();
				appointmentOrder = serializer.a(this.result,
						AppointmentOrderEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public AppointmentOrderEntity getAppointmentOrder() {
		return appointmentOrder;
	}

}
