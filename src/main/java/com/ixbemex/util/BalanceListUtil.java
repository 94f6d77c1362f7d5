/*
 * Mutable holder for a balance summary: a list of BalanceUtil details with a count, flag and open
 * state, plus the total Amount as text, the cash, information-fee and YouHui amounts as floats,
 * and the deposit as a double. Getters and setters read and write the fields directly.
 */
package com.ixbemex.util;

import java.util.List;

public class BalanceListUtil {

	private boolean IsOpen;
	private int Count;
	private int Flag;


	private List<BalanceUtil> lstAmountDetail;
	private String Amount;
	private float CashAmount;
	private float InformationFeesAmount;
	private float YouHuiAmount;
	private double Deposit;

	public String getAmount() {
		return Amount;
	}

	public float getCashAmount() {
		return CashAmount;
	}

	public int getCount() {
		return Count;
	}

	public double getDeposit() {
		return Deposit;
	}

	public int getFlag() {
		return Flag;
	}

	public float getInformationFeesAmount() {
		return InformationFeesAmount;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes appear in this object.
	 */
	public List<BalanceUtil> getLstAmountDetail() {
		return lstAmountDetail;
	}

	public float getYouHuiAmount() {
		return YouHuiAmount;
	}

	/**
	 * The field IsOpen is exposed through isOpen and setOpen.
	 */
	public boolean isOpen() {
		return IsOpen;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setCashAmount(float cashAmount) {
		CashAmount = cashAmount;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setDeposit(double deposit) {
		Deposit = deposit;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public void setInformationFeesAmount(float informationFeesAmount) {
		InformationFeesAmount = informationFeesAmount;
	}

	public void setLstAmountDetail(List<BalanceUtil> lstAmountDetail) {
		this.lstAmountDetail = lstAmountDetail;
	}

	public void setOpen(boolean isOpen) {
		IsOpen = isOpen;
	}

	public void setYouHuiAmount(float youHuiAmount) {
		YouHuiAmount = youHuiAmount;
	}

}
