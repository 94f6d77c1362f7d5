package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable income entry. Date and title are kept as raw strings, and money is a float.
 */
public class InviteIncomePojo implements Serializable{

	@SerializedName("CreateTime")
	private String date;
	@SerializedName("Amount")
	private float money;
	@SerializedName("OrderId")
	private String title;

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the money
	 */
	public float getMoney() {
		return money;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param money the money to set
	 */
	public void setMoney(float money) {
		this.money = money;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}



}
