package com.ixbemex.entity;

import com.a.a.a.b_2;

import java.io.Serializable;

/**
 * 支持支付的银行
 *
 */
public class BankPojo implements Serializable {

	/**
	 * 银行ID
	 */
	@b_2(a = "BankCode")
	private int bankCode;

	/**
	 * 银行图标链接
	 */
	@b_2(a = "BankIco")
	private String bankIconUrl;

	/**
	 * 银行费用
	 */
	@b_2(a = "Poundage")
	private float bankCharge;

	/**
	 * 银行名字
	 */
	@b_2(a = "BankName")
	private String bankName;

	/**
	 * 银行电话
	 */
	@b_2(a = "BankTel")
	private String bankPhone;

	/**
	 * Each field is filled from the JSON key named in its b_2 annotation. The fee is a float, so
	 * amounts in cents may not be exact.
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
