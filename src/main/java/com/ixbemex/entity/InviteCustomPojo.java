package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One invited customer: the customer's phone and the date of the invitation, as raw strings.
 */
public class InviteCustomPojo implements Serializable {

	/**
	 * Only Gson sets these, from Phone and CreateTime; there are no setters.
	 */
	@SerializedName("Phone")
	private String phone;
	@SerializedName("CreateTime")
	private String date;

	public String getPhone() {
		return phone;
	}

	public String getDate() {
		return date;
	}
}
