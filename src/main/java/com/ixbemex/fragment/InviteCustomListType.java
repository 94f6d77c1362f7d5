package com.ixbemex.fragment;

import com.a.a.c.TypeToken;
import com.ixbemex.entity.InviteCustomPojo;

import java.util.ArrayList;

class InviteCustomListType extends TypeToken<ArrayList<InviteCustomPojo>> {

    final InviteCustomCallback fragment;

    InviteCustomListType(InviteCustomCallback fragment) {
        super();
        this.fragment = fragment;
    }

}
