/*
 * Supplies the generic type ArrayList<NoticePojo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.NoticePojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class NoticeListTypeToken extends TypeToken<ArrayList<NoticePojo>> {
}
