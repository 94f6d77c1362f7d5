/*
 * Parses a successful reply as a PropInfo array, using UPPER_CAMEL_CASE key mapping, and keeps
 * only its first element.
 */
package com.ixbemex.response;

import com.google.gson.FieldNamingPolicy;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.pojo.PropInfo;

import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PropInfoResponse extends HttpResponse2{

    private PropInfo propInfo;

    public PropInfoResponse(com.lidroid.xutils.http.ResponseInfo<String> response) {
        super(response);
        if(isSuccess()&& result != null){
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                ArrayList<PropInfo> propInfos = gson.fromJson(result,new PropInfoTypeToken().getType());
                // An empty array or a null list leaves propInfo null, and elements after the first
                // are dropped.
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
