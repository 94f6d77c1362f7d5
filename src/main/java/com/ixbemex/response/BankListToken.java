package com.ixbemex.response;

import com.ixbemex.entity.BankPojo;

import java.util.ArrayList;

/**
 * Type token that keeps the generic BankPojo list type for deserializing.
 */
class BankListToken extends com.a.a.c.a_2<ArrayList<BankPojo>> {

  final BankListResponse owner;

  BankListToken(final BankListResponse owner) {
    this.owner = owner;
  }
}
