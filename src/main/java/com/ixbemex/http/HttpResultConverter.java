/*
 * Turns a synchronous ResponseStream into an HttpResult. A null stream gives a null result. Status
 * 200 gives success with the body text, or failure carrying the exception message when reading
 * fails; any other status gives failure with the reason phrase. The stream is closed on both
 * status paths.
 */
package com.ixbemex.http;

import com.lidroid.xutils.http.ResponseStream;
import com.ixbemex.entity.HttpResult;

import java.io.IOException;

import org.apache.http.HttpStatus;

/**
 * HttpResult转换器
 *
 */
public class HttpResultConverter {

    public static HttpResult convert(ResponseStream response) {
        HttpResult httpResult = null;

        if (response != null) {
            httpResult = new HttpResult();
            int code = response.getStatusCode();
            //设置状态码
            httpResult.setCode(code);

            // Only exactly 200 counts as success; 201 or 204, for example, take the failure branch
            // with their reason phrase.
            if (code == HttpStatus.SC_OK) {
                try {
                    //成功
                    httpResult.setSuccess(true);
                    //结果
                    httpResult.setResult(response.readString());
                } catch (IOException e) {
                    e.printStackTrace();

                    //失败
                    httpResult.setSuccess(false);
                    //结果
                    httpResult.setResult(e.getMessage());

                } finally {
                    try {
                        // Closing in finally releases the stream whether the read succeeded or
                        // threw.
                        response.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //失败
                httpResult.setSuccess(false);
                //结果
                httpResult.setResult(response.getReasonPhrase());
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return httpResult;
    }
}
