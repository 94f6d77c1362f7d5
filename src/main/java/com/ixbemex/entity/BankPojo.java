/*
 * Describes one bank offered for payment, filled by Gson from a JSON object whose keys are given
 * in each SerializedName, such as BankCode, BankIco and Poundage.
 */
package com.ixbemex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支持支付的银行
 *
 */
public class BankPojo implements Serializable {

	/**
	 * 银行ID
	 */
	@SerializedName("BankCode")
	private int bankCode;

	/**
	 * 银行图标链接
	 */
	@SerializedName("BankIco")
	private String bankIconUrl;

	/**
	 * 银行费用
	 */
	@SerializedName("Poundage")
	private float bankCharge;

	/**
	 * 银行名字
	 */
	@SerializedName("BankName")
	private String bankName;

	/**
	 * 银行电话
	 */
	@SerializedName("BankTel")
	private String bankPhone;

	/**
	 * The fee is read from the Poundage key as a float, and the icon is only a URL string; nothing
	 * here loads it.
	 */
	public float getBankCharge() {
		return bankCharge;
	}

	public int getBankCode() {
		return bankCode;
	}

	public String getBankIconUrl() {
		return bankIconUrl;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankPhone() {
		return bankPhone;
	}

	public void setBankCharge(float bankCharge) {
		this.bankCharge = bankCharge;
	}

	public void setBankCode(int bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankIconUrl(String bankIconUrl) {
		this.bankIconUrl = bankIconUrl;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}
}
