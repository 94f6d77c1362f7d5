/*
 * Turns a raw payment reply into a result code and message by splitting the parsed content at its
 * first '|'. Both stay null unless the reply parsed as successful with non-empty content.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;

public class AlipayResponse extends BaseResponse {

	private String resultCode;

	private String resultMessage;

	public AlipayResponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			// the content is two parts separated by '|'
			String[] array = content.split("\\|");
			// For example, "A|done" gives the code "A" and the message "done".
			setResultCode(array[0]);
			setResultMessage(array[1]);
		}
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
