/*
 * Serializable record of one balance entry: order id, money before and after, amount, amount type
 * and payment type, a date string and a remark.
 */
package com.ixbemex.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the computed one changes whenever the fields change, and
 * copies serialized before such a change no longer deserialize.
 */
public class BalanceUtil implements Serializable {


	/**
	 * Gson maps the JSON key "AmountType" onto this lower-case field. The other fields have no
	 * annotation, so their own capitalized names serve as keys.
	 */
	@SerializedName("AmountType")
	private int amountType;
	private String OrderId;
	private String OldMoney;
	private String NowMoney;
	private String Amount;
	private int PaymentType;
	private String DateH;
	private String Remark;

	public String getAmount() {
		return Amount;
	}

	public int getAmountType() {
		return amountType;
	}

	public String getDateH() {
		return DateH;
	}

	public String getNowMoney() {
		return NowMoney;
	}

	public String getOldMoney() {
		return OldMoney;
	}

	public String getOrderId() {
		return OrderId;
	}

	public int getPaymentType() {
		return PaymentType;
	}

	public String getRemark() {
		return Remark;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setAmountType(int amountType) {
		this.amountType = amountType;
	}

	public void setDateH(String dateH) {
		DateH = dateH;
	}

	public void setNowMoney(String nowMoney) {
		NowMoney = nowMoney;
	}

	public void setOldMoney(String oldMoney) {
		OldMoney = oldMoney;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

}
