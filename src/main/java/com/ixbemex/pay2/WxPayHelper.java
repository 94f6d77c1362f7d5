/*
 * Builds a WeChat Pay request from the order data in a WeXinPojo and hands it to the WeChat SDK as
 * soon as a helper is constructed. The constructor copies the order fields into a PayReq, signs
 * them with sign, then calls sendRequest, so creating an instance is the whole payment step. If
 * WeChat is not installed a toast is shown, but the request is still built and sent.
 */
package com.ixbemex.pay2;

import android.app.Activity;
import android.util.Log;

import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.WeXinPojo;
import com.ixbemex.util.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WxPayHelper {

	Activity activity = null;
	StringBuffer signLog;
	IWXAPI api;
	PayReq request;

	/**
	 * The pojo must already hold the partner id, prepay id, package, nonce and timestamp, because
	 * the PayReq is filled, signed and sent before this constructor returns.
	 */
	public WxPayHelper(final Activity act, final WeXinPojo pojo) {
		activity = act;
		api = WXAPIFactory.createWXAPI(activity, null);
		if (!api.isWXAppInstalled()) {
			ToastHelper.showToast("您未安装微信客户端");
		}

		request = new PayReq();
		signLog = new StringBuffer();
		api.registerApp("YOUR_WX_APP_ID");
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = pojo.getPartnerId();
		request.prepayId = pojo.getPrepayId();
		request.packageValue = pojo.getPackages();
		request.nonceStr = pojo.getNonceStr();
		request.timeStamp = pojo.getTimestamp();

		// The names are added in ascending order, and sign joins them in list order, so reordering
		// this list changes the digest.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", request.appId));
		params.add(new BasicNameValuePair("noncestr", request.nonceStr));
		params.add(new BasicNameValuePair("package", request.packageValue));
		params.add(new BasicNameValuePair("partnerid", request.partnerId));
		params.add(new BasicNameValuePair("prepayid", request.prepayId));
		params.add(new BasicNameValuePair("timestamp", request.timeStamp));

		// Signing must come after all six request fields are set, since params holds request's
		// values; changing a field afterward would leave sign out of step with it.
		request.sign = sign(params);
		Log.e("orion", params.toString());
		sendRequest();
	}

	/**
	 * Relies on request already being fully filled and signed by the constructor.
	 */
	private void sendRequest() {
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(request);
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
		// The key is appended after the trailing '&', e.g.
		// appid=A&noncestr=N&...&timestamp=T&key=K.
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		signLog.append("sign str\n" + sb.toString() + "\n\n");
		// The digest is taken over the string's bytes in the platform default charset and then
		// uppercased.
		String appSign = MD5Util.toMD5(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
}
