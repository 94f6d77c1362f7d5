/*
 * Starts an Alipay payment: it builds the order text, signs it with RsaSigner, and hands the
 * signed text to PayRunnable on a worker thread. PayHandler, created here, brings the result back
 * to the main thread, where the saved amount is read.
 */
package com.ixbemex.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * 支付宝支付：拼订单信息、用 RsaSigner 签名，在子线程里交给支付宝 (PayRunnable)，结果由
 * PayHandler 回到主线程提示；成功时 AdjAlipayActivity 拿到 order（本次金额，元）。
 */
public class AliPayTask {
	final Activity context;
	final Handler handler;
	/**
	 * The amount of the current payment in yuan; it is overwritten by each pay call.
	 */
	float order;

	public AliPayTask(Activity context) {
		this.context = context;
		this.handler = new PayHandler(this);
	}

	/** 订单标题：1 司机账户充值，2 替客户充值（代驾令） */
	public String getPayType(int type) {
		// Any type other than 2 gets the driver top-up title.
		return type == 2 ? "代驾令充值" : "司机账户充值";
	}

	public String getPayParam(int type) {
		return getPayType(type);
	}

	public void startPay(String amount, String tradeNo, String subject) {
		pay(amount, tradeNo, subject);
	}

	/** amount 元（如 "300" 或 "12.50"），tradeNo 服务器生成的交易号 */
	public void pay(String amount, String tradeNo, String subject) {
		// A non-numeric amount throws NumberFormatException here, before anything is signed or
		// sent.
		order = Float.parseFloat(amount);
		// Example: amount "300", trade number T1 and a subject give
		// tradeno="T1"&subject="…"&amount="300", with each value in double quotes.
		String orderInfo = "tradeno=\"" + tradeNo + "\"&subject=\"" + subject + "\"&amount=\"" + amount + "\"";
		String sign = RsaSigner.sign(orderInfo, "YOUR_RSA_PRIVATE");
		// The signed text is tradeno=…&amount="…"&sign="…"; the blocking pay call runs off the
		// main thread.
		new Thread(new PayRunnable(this, orderInfo + "&sign=\"" + sign + "\"")).start();
	}
}
