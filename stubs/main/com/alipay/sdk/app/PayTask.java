// Stand-in for the Alipay SDK (not served): billing, so pay() answers unpaid, in the form
// resultStatus={code};memo={text};result={text}, with a code other than "9000" (paid). Only a
// test may make it answer paid, through setPaidForTests.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes every later pay() answer paid ("9000") while set. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Answers at once; the SDK first shows a payment screen.
     */
    public String pay(String orderInfo) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
