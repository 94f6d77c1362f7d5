/*
 * A Gson TypeToken whose getType() yields ArrayList<InviteCustomPojo>, so a JSON array can be
 * parsed into that list; the constructor keeps the callback that creates it.
 */
package com.ixbemex.fragment;

import com.google.gson.reflect.TypeToken;
import com.ixbemex.entity.InviteCustomPojo;

import java.util.ArrayList;

class InviteCustomListType extends TypeToken<ArrayList<InviteCustomPojo>> {

    final InviteCustomCallback fragment;

    InviteCustomListType(InviteCustomCallback fragment) {
        super();
        this.fragment = fragment;
    }

}
