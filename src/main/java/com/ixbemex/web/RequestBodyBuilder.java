package com.ixbemex.web;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Wraps the JSON text of a web request as its POST body.
 */
public class RequestBodyBuilder {

	public static HttpEntity build(String json) {
		// Explicit UTF-8 so non-ASCII JSON does not depend on the default charset; null json
		// throws.
		return new ByteArrayEntity(json.getBytes(Charset.forName("UTF-8")));
	}
}
