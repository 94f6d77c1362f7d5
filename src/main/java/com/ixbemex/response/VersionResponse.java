/*
 * Binds a successful reply to one VersionPojo with a default Gson.
 */
package com.ixbemex.response;

import com.ixbemex.entity.VersionPojo;
import com.ixbemex.http.HttpResponse2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class VersionResponse extends HttpResponse2 {
    private VersionPojo version;

    public VersionResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&& result != null){
            Gson jsonSerializer = new Gson();
            try {
                version = jsonSerializer.fromJson(result,VersionPojo.class);
            } catch (JsonParseException e) {
                // A malformed body, or any other JsonParseException, sets version to null, just as
                // a failed call leaves it.
                version = null;
            }
        }
    }

    public VersionPojo getVersion() {
        return version;
    }
}
