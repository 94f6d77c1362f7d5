package com.ixbemex.pay2;

import android.app.Activity;
import android.util.Log;

import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.WeXinPojo;
import com.ixbemex.util.MD5Util;
import com.e.a.b.g.c;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds and signs a payment request from the pojo, then sends it straight from the constructor.
 */
public class WxPayHelper {

	Activity activity = null;
	StringBuffer signLog;
	com.e.a.b.g.a_2 api;
	com.e.a.b.f.a_2 request;

	public WxPayHelper(final Activity act, final WeXinPojo pojo) {
		activity = act;
		api = c.a(activity, null);
		// A missing client only shows a toast; the request is still built and sent.
		if (!api.a()) {
			ToastHelper.showToast("您未安装微信客户端");
		}

		request = new com.e.a.b.f.a_2();
		signLog = new StringBuffer();
		api.a("YOUR_WX_APP_ID");
		request.c = "YOUR_WX_APP_ID";
		request.d = pojo.getPartnerId();
		request.e = pojo.getPrepayId();
		request.h = pojo.getPackages();
		request.f = pojo.getNonceStr();
		request.g = pojo.getTimestamp();

		// The names are in ascending order, and sign() joins them in list order, so the signed
		// string follows this order.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", request.c));
		params.add(new BasicNameValuePair("noncestr", request.f));
		params.add(new BasicNameValuePair("package", request.h));
		params.add(new BasicNameValuePair("partnerid", request.d));
		params.add(new BasicNameValuePair("prepayid", request.e));
		params.add(new BasicNameValuePair("timestamp", request.g));

		// Runs after every request field is set, because the signature covers their values.
		request.i = sign(params);
		Log.e("orion", params.toString());
		sendRequest();
	}

	private void sendRequest() {
		api.a("YOUR_WX_APP_ID");
		api.a(request);
	}

	// Joins the params as name=value&..., appends the API key and digests the result.
	private String sign(List<NameValuePair> params) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		signLog.append("sign str\n" + sb.toString() + "\n\n");
		// Signs
		// "appid=...&noncestr=...&package=...&partnerid=...&prepayid=...&timestamp=...&key=...",
		// and the hex digest is upper-cased.
		String appSign = MD5Util.toMD5(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
}
