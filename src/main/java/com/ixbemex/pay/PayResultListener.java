/*
 * Called by PayHandler: true on status 9000, false on generic failure.
 */
package com.ixbemex.pay;

public interface PayResultListener {
    void onPayResult(boolean success);
}
