package com.ixbemex.pay;

/**
 * Reads the status out of the raw pay result "resultStatus={9000};memo={...};result={...}". A raw
 * text without that key, such as the "-999" marker of PayRunnable, is kept as the status.
 */
class PayResult {
    String resultStatus;

    PayResult(String rawResult) {
        // A null raw text gives a null status. A text without the key keeps the raw text as the
        // status.
        resultStatus = rawResult;
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // Example: "resultStatus={9000};memo={}" gives "9000". If the key appears more
                // than once, the last one wins.
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }
}
