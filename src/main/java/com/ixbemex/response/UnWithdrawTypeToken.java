/*
 * Supplies the generic type ArrayList<UnWithDrawPojo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.UnWithDrawPojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class UnWithdrawTypeToken extends TypeToken<ArrayList<UnWithDrawPojo>> {
}
