/*
 * Turns the raw Alipay result string that PayRunnable posts as message what 1 into user feedback.
 * It wraps the string in PayResult, shows a toast chosen by resultStatus and reports the outcome
 * to popup.context. A message with what 2 only toasts its object as a check result, and any other
 * what is ignored. The AliPayTask passed in supplies the context, the order and this handler, and
 * its context and order are read when each message is handled.
 */
package com.ixbemex.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbemex.activity.AdjAlipayActivity;

class PayHandler extends Handler {
    final AliPayTask popup;

    PayHandler(AliPayTask popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.resultStatus;
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(popup.context, "支付成功", Toast.LENGTH_SHORT).show();
                    // On success an AdjAlipayActivity gets the order and is checked first. A
                    // context that is both that activity and a PayResultListener is therefore not
                    // sent onPayResult(true).
                    if (popup.context instanceof AdjAlipayActivity) {
                        ((AdjAlipayActivity) popup.context).onPaySuccess(popup.order);
                    } else if (popup.context instanceof PayResultListener) {
                        (((PayResultListener) popup.context)).onPayResult(true);
                    }
                } else if (TextUtils.equals(resultStatus, "-999")) {
                    Toast.makeText(popup.context, "请打开支付宝重试！", Toast.LENGTH_SHORT).show();
                    // -999 表示调用支付接口时发生异常
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(popup.context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(popup.context, "支付失败", Toast.LENGTH_SHORT).show();
                        // Only this generic failure branch reports false; the "8000" and "-999"
                        // outcomes notify no listener.
                        if (popup.context instanceof PayResultListener) {
                            (((PayResultListener) popup.context)).onPayResult(false);
                        }
                    }
                }
                break;
            case 2:
                Toast.makeText(popup.context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
