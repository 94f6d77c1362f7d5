/*
 * Holds the detail of one order and exposes its values only through getters. The class has no
 * constructor and no setters, so every value has to be placed into the fields from outside, and
 * each getter returns its field unchanged.
 */
package com.ixbemex.util;

/**
 * Detail of a finished order. Lichen is the distance in km and Gratuity the tip in cents; the
 * money amounts are kept as received.
 */
public class OrderDetailUtil {

	private String OrderTypeName;
	private String FromCellphone;
	private String BeginAddress;
	private String EndAddress;
	private String create_time_string;
	private String ReportOrderTime;
	/**
	 * Lichen, Gratuity and OtherMoney are numeric, so they read 0 when never set, while the String
	 * amounts read null.
	 */
	private float Lichen;
	private String MileageMoney;
	private String WaitTime;
	private String WaitMoney;
	/**
	 * An int, so no fraction is possible here, unlike the float Lichen and OtherMoney.
	 */
	private int Gratuity;
	private String SSMoney;
	private String BalanceAmount;
	private String CashAmount;
	/**
	 * Read through isExistsCollectCtInfo, following the boolean getter convention. It is false
	 * until set.
	 */
	private boolean ExistsCollectCtInfo;
	private float OtherMoney;
	private int AccountType;

	public int getAccountType() {
		return AccountType;
	}

	public String getBalanceAmount() {
		return BalanceAmount;
	}

	public String getBeginAddress() {
		return BeginAddress;
	}

	public String getCashAmount() {
		return CashAmount;
	}

	public String getCreate_time_string() {
		return create_time_string;
	}

	public String getEndAddress() {
		return EndAddress;
	}

	public String getFromCellphone() {
		return FromCellphone;
	}

	public int getGratuity() {
		return Gratuity;
	}

	public float getLichen() {
		return Lichen;
	}

	public String getMileageMoney() {
		return MileageMoney;
	}

	public String getOrderTypeName() {
		return OrderTypeName;
	}

	public float getOtherMoney() {
		return OtherMoney;
	}

	public String getReportOrderTime() {
		return ReportOrderTime;
	}

	public String getSSMoney() {
		return SSMoney;
	}

	public String getWaitMoney() {
		return WaitMoney;
	}

	public String getWaitTime() {
		return WaitTime;
	}

	public boolean isExistsCollectCtInfo() {
		return ExistsCollectCtInfo;
	}

}
