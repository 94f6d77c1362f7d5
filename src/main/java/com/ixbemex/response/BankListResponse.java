/*
 * When the base response succeeds with a non-null body, Gson parses the whole body as a JSON array
 * into an ArrayList of BankPojo, with the type taken from BankListToken.
 */
package com.ixbemex.response;

import com.ixbemex.entity.BankPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

public class BankListResponse extends HttpResponse2 {

	private ArrayList<BankPojo> bankList;

	public BankListResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
		super(response);
		if (success && this.result != null) {
			com.google.gson.Gson serializer = new com.google.gson.Gson();
			bankList = serializer.fromJson(this.result, new BankListToken(this).getType());
		}
	}

	public ArrayList<BankPojo> getBankList() {
		return bankList;
	}

}
