/*
 * Carries the full generic type ArrayList<ActivityIncomePojo> to Gson, which a class literal
 * cannot.
 */
package com.ixbemex.response;

import com.ixbemex.entity.ActivityIncomePojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class ActivityIncomeTypeToken extends TypeToken<ArrayList<ActivityIncomePojo>> {
}
