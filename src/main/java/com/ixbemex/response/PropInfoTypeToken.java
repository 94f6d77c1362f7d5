/*
 * Supplies the generic type ArrayList<PropInfo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class PropInfoTypeToken extends TypeToken<ArrayList<PropInfo>>{
}
