/*
 * Deserializes a successful, non-null response body with a default Gson into one
 * AppointmentOrderEntity.
 */
package com.ixbemex.response;

import com.ixbemex.entity.AppointmentOrderEntity;
import com.ixbemex.http.HttpResponse2;

public class AppointmentOrderResponse extends HttpResponse2 {

	private AppointmentOrderEntity appointmentOrder;

	public AppointmentOrderResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			// Any parse failure is printed and swallowed, leaving appointmentOrder null, so
			// callers must null-check the getter even when the request succeeded.
			try {
				com.google.gson.Gson serializer = new com.google.gson.Gson();
				appointmentOrder = serializer.fromJson(this.result,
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
