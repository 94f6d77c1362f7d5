/*
 * Plain holder for a Ucode with its current and previous order counts, all kept as strings. The
 * constructor sets all three, and the setters replace them one at a time.
 */
package com.ixbemex.util;

public class AtgOrderCountUtil {

	private String Ucode;
	private String NowOrderCount;
	private String OldOrderCount;

	public AtgOrderCountUtil(String ucode, String nowordercount,
			String oldordercount) {
		this.Ucode = ucode;
		this.NowOrderCount = nowordercount;
		this.OldOrderCount = oldordercount;
	}

	public String getNowOrderCount() {
		return NowOrderCount;
	}

	public String getOldOrderCount() {
		return OldOrderCount;
	}

	public String getUcode() {
		return Ucode;
	}

	public void setNowOrderCount(String nowOrderCount) {
		NowOrderCount = nowOrderCount;
	}

	public void setOldOrderCount(String oldOrderCount) {
		OldOrderCount = oldOrderCount;
	}

	public void setUcode(String ucode) {
		Ucode = ucode;
	}

}
