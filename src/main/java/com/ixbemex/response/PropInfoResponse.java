package com.ixbemex.response;

import com.a.a.d_2;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

import com.a.a.k;
import com.a.a.q;

/**
 * Keeps only the first item of a returned list.
 */
public class PropInfoResponse extends HttpResponse2{

    private PropInfo propInfo;

    public PropInfoResponse(com.b.a.c.e<String> response) {
        super(response);
        if(isSuccess()&& result != null){
            try {
                q gsonBuilder = new q();
                k gson = gsonBuilder.a(d_2.UPPER_CAMEL_CASE).a();
                ArrayList<PropInfo> propInfos = gson.a(result,new PropInfoTypeToken().getType());
                // An empty or null list leaves propInfo null.
                if(propInfos != null && propInfos.size() > 0){
                    propInfo = propInfos.get(0);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public PropInfo getPropInfo() {
        return propInfo;
    }
}
