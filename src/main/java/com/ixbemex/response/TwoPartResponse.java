/*
 * Splits a successful plain-text reply on the pipe character and keeps its first two pieces.
 */
package com.ixbemex.response;

import com.ixbemex.http.HttpResponse2;

public class TwoPartResponse extends HttpResponse2{
    private String first;
    private String second;

    public TwoPartResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if (isSuccess()&&result != null){
            try {
                // The pipe is escaped because split takes a regex. "a|b|c" gives "a" and "b",
                // while "a" alone sets first, then the caught index error leaves second null.
                String[] strings = result.split("\\|");
                first = strings[0];
                second = strings[1];
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
