/*
 * Runs the blocking Alipay PayTask.pay call for one order string and sends its result to the
 * AliPayTask's handler as message what 1. Any exception is replaced by the string "-999", so
 * PayHandler still receives a message.
 */
package com.ixbemex.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {
    private final String orderInfo;
    final AliPayTask popup;

    PayRunnable(AliPayTask popup, String orderInfo) {
        this.popup = popup;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(popup.context);
        // 调用支付接口，获取支付结果
        String result;
        try {
            result = alipay.pay(orderInfo);
        } catch (Exception e) {
            result = "-999";
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        popup.handler.sendMessage(msg);
    }
}
