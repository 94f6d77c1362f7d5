/*
 * Gson TypeToken subclass that carries the ArrayList<BankPojo> type and keeps the owning response
 * in a field.
 */
package com.ixbemex.response;

import com.ixbemex.entity.BankPojo;

import java.util.ArrayList;

class BankListToken extends com.google.gson.reflect.TypeToken<ArrayList<BankPojo>> {

  final BankListResponse owner;

  BankListToken(final BankListResponse owner) {
    this.owner = owner;
  }
}
