/*
 * A Gson TypeToken that yields ArrayList<InviteIncomePojo>; InviteIncomeCallback uses it when it
 * parses Result. The field keeps the creating callback.
 */
package com.ixbemex.fragment;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.entity.InviteIncomePojo;

import java.util.ArrayList;

class InviteIncomeListType extends TypeToken<ArrayList<InviteIncomePojo>> {

    final InviteIncomeCallback fragment;

    InviteIncomeListType(InviteIncomeCallback fragment) {
        super();
        this.fragment = fragment;
    }
}
