/*
 * Background IntentService that acts on two intent actions on its worker thread.
 * ACTION_POST_LOCATION takes the Location extra and, when a logged-in member exists, sends the
 * member id, job number and coordinates as a JSON body through RequestSender with a
 * LocationCallback. ACTION_WRITE_DRIVE_LOCATION only reads its extras and sends nothing. Any
 * exception raised while handling an intent is caught and printed rather than thrown.
 */
package com.ixbemex.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.web.RequestBodyBuilder;
import com.ixbemex.web.RequestSender;
import com.ixbemex.web.request.LocationRequest;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class CommonIntentService extends IntentService {

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public CommonIntentService(final String name) {
		super(name);
	}

	public CommonIntentService() {
		// The system creates services through the no-argument constructor, which names the worker
		// thread.
		super("AdjIntentService");
	}

	private void postLocation(final Location location) {
		// A null location or a missing member ends the call without any request.
		if (location == null) {
			return;
		}

		Member member = AdjApplication.getInstance().getMember();
		if (member == null) {
			return;
		}

		LocationRequest request = new LocationRequest();
		// Values are put in as strings, so a longitude of 116.4 is sent as the JSON string "116.4"
		// rather than as a number.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Id", String.valueOf(member.getId()));
		map.put("Drivercode", member.getJobNumber());
		map.put("Lng", String.valueOf(location.getLongitude()));
		map.put("Lat", String.valueOf(location.getLatitude()));
		String body = new com.google.gson.Gson().toJson(map);
		HttpEntity entity = RequestBodyBuilder.build(body);
		RequestSender.getInstance(this).send(this, request, entity,
				new LocationCallback(this));
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// A null intent or a null action means nothing is done.
		if (intent == null) {
			return;
		}

		try {
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals("com.ixbemex.ACTION_WRITE_DRIVE_LOCATION")) {
				// 仅读取参数，当前未做处理
				Location location = intent.getParcelableExtra("location");
				String orderId = intent.getStringExtra("orderid");
				String driverId = intent.getStringExtra("driverid");
				String startDriveTime = intent.getStringExtra("startdrivetime");
			} else if (action.equals("com.ixbemex.ACTION_POST_LOCATION")) {
				final Location location = intent.getParcelableExtra("location");
				postLocation(location);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
