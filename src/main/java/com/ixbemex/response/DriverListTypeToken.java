/*
 * Supplies the generic type ArrayList<DriverPojo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.DriverPojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class DriverListTypeToken extends TypeToken<ArrayList<DriverPojo>>{
}
