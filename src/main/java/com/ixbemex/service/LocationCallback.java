/*
 * Handles the result of posting a location. Success and failure are each written to the log, and a
 * cancel does nothing.
 */
package com.ixbemex.service;

import com.ixbemex.util.Logging;
import com.ixbemex.web.RequestCallback;

/**
 * Result of the location post of CommonIntentService; it is only logged.
 */
class LocationCallback implements RequestCallback {

	/**
	 * The owning service, captured when the callback is created.
	 */
	final private CommonIntentService service;

	LocationCallback(CommonIntentService service) {
		super();
		this.service = service;
	}

	public void onSuccess() {
		Logging.info("CommonIntentService", "post location success");
	}

	public void onFailed(String msg) {
		Logging.error("CommonIntentService", "post location failed: " + msg);
	}

	/**
	 * Cancellation is not logged, unlike success and failure.
	 */
	public void onCanceled() {
	}
}
