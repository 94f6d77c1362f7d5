/*
 * Gson TypeToken subclass that captures ArrayList<Withdraw> and holds a WithdrawListResponse as
 * its owner.
 */
package com.ixbemex.response;

import com.ixbemex.pojo.Withdraw;

import java.util.ArrayList;

class WithdrawListToken extends com.google.gson.reflect.TypeToken<ArrayList<Withdraw>> {
	final WithdrawListResponse owner;

	WithdrawListToken(final WithdrawListResponse owner) {
		this.owner = owner;
	}
}
