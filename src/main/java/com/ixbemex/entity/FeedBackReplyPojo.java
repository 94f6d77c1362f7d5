package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message of a feedback conversation. A reply from the service side carries a user name; the
 * driver's own messages have none.
 */
public class FeedBackReplyPojo implements Serializable {

	/**
	 * Gson fills these fields by JSON name. userName has no setter, so it comes only from the
	 * JSON.
	 */
	@SerializedName("Content")
	private String content;
	@SerializedName("CreateTime")
	private String dateTime;
	@SerializedName("UserName")
	private String userName;

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
