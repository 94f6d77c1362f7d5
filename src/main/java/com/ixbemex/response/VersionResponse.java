package com.ixbemex.response;

import com.ixbemex.entity.VersionPojo;
import com.ixbemex.http.HttpResponse2;

import com.a.a.k;

/**
 * Maps the whole result onto one version object.
 */
public class VersionResponse extends HttpResponse2 {
    private VersionPojo version;

    public VersionResponse(com.b.a.c.e<String> response) {
        super(response);
        // The field stays null unless the call succeeded with a body.
        if(isSuccess()&& result != null){
            k jsonSerializer = new k();
            version = jsonSerializer.a(result,VersionPojo.class);
        }
    }

    public VersionPojo getVersion() {
        return version;
    }
}
