/*
 * Supplies the generic type ArrayList<RepealPojo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.RepealPojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class RepealTypeToken extends TypeToken<ArrayList<RepealPojo>> {
}
