/*
 * Supplies the generic type ArrayList<CommentPojo> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.entity.CommentPojo;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class CommentTypeToken extends TypeToken<ArrayList<CommentPojo>> {
}
