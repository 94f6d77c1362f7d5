/*
 * Reads one of two reply shapes, picked by the caller's type code. Types 3 and 4 expect an object
 * holding "Count", "HeadTitle" and a "List" of RepealPojo. Any other type treats the whole body as
 * a CommentPojo array. Only the matching list is filled and the other stays null.
 */
package com.ixbemex.response;

import com.ixbemex.entity.CommentPojo;
import com.ixbemex.entity.RepealPojo;
import com.ixbemex.http.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class CommentRepealResponse extends HttpResponse2 {
    private ArrayList<RepealPojo> repeals;
    private ArrayList<CommentPojo> comments;
    private int count;
    private String headTitle;
    private int type;

    public CommentRepealResponse(com.lidroid.xutils.http.ResponseInfo<String> response, int type) {
        super(response);
        // Stored before parsing because getDisplayTitle branches on it as well.
        this.type = type;
        if (success && result != null) {
            try {
                Gson jsonSerializer = new Gson();
                if (type == 3 || type == 4) {
                    JSONObject object = new JSONObject(result);
                    count = object.optInt("Count");
                    String list = object.optString("List");
                    headTitle = object.optString("HeadTitle");
                    repeals = jsonSerializer.fromJson(list, new RepealTypeToken().getType());
                } else {
                    // A Gson failure in either branch is unchecked, so the JSONException catch
                    // does not stop it from leaving the constructor.
                    comments = jsonSerializer.fromJson(getResult(), new CommentTypeToken().getType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<RepealPojo> getRepeals() {
        return repeals;
    }

    public ArrayList<CommentPojo> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayTitle() {
        // Types 1 and 2 show fixed text whatever the reply held. Other types show the server
        // HeadTitle, with null, empty or "null" turned into "".
        return type == 1
                ? "记录近30天内，每一单，报单结束后，客户给予的超过3星的评价。"
                : type == 2
                ? "记录近30天内，司机每天次从接单到点击我已到达的平均时长。"
                : org.apache.commons.lang3.StringUtils.equals(headTitle, "null") || org.apache.commons.lang3.StringUtils.isEmpty(headTitle) ? "" : headTitle;
    }
}
