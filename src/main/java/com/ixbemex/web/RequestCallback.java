package com.ixbemex.web;

/**
 * Result of a web request sent by RequestSender, called on the main thread. The parsed response is
 * read back from ResponseCache by its class name.
 */
public interface RequestCallback {

	void onSuccess();

	/**
	 * msg can be null, e.g. an exception without a message.
	 */
	void onFailed(String msg);

	void onCanceled();
}
