// Stand-in for the xUtils HTTP library (not served), written from the app's callers.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    private HttpEntity bodyEntity;
    private String contentType;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The body: the entity if one was set, else the params, multipart when files were added. */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            if (contentType != null && bodyEntity instanceof AbstractHttpEntity) {
                ((AbstractHttpEntity) bodyEntity).setContentType(contentType);
            }
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
            for (NameValuePair param : bodyParams) {
                builder.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", Consts.UTF_8));
            }
            for (Map.Entry<String, File> file : fileParams.entrySet()) {
                builder.addPart(file.getKey(), new FileBody(file.getValue()));
            }
            return builder.build();
        }
        return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, Consts.UTF_8);
    }
}
