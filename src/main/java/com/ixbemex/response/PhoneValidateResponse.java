/*
 * Parses a phone-validation reply passed in as a raw string, with its own success flag instead of
 * a base response class. The top-level "IsSuccess" boolean sets success. A nested "Result" object
 * supplies the old and new numbers, a timestamp text, a phone and a validation flag. The string
 * getters turn null, empty or "null" into "".
 */
package com.ixbemex.response;

import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneValidateResponse{
    private boolean success;
    private String oldPhoneNumber;
    private String newPhoneNumber;
    private String currentDateTime;
    private String tel;
    private String validateFlag;

    public PhoneValidateResponse(String response) {
        // Logs the raw text before the null check, so a null response is logged through string
        // concatenation as "null".
        Logging.info("PhoneValidateResponseHandler","dev response is : " + response);
        if (response != null) {
            try {
                LogUtil.writeLog("phone_validate",response);
                JSONObject jsonObject = new JSONObject(response);
                // Read before "Result", so success is set even when "Result" is missing.
                success = jsonObject.optBoolean("IsSuccess");
                JSONObject object = jsonObject.optJSONObject("Result");
                if (object != null) {
                    oldPhoneNumber = object.optString("OldPhoneNumber");
                    newPhoneNumber = object.optString("NewPhoneNumber");
                    currentDateTime = object.optString("CurrentDateTime");
                    tel = object.optString("Tel");
                    validateFlag = object.optString("ValidateFlag");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOldPhoneNumber() {
        return org.apache.commons.lang3.StringUtils.equals(oldPhoneNumber, "null") || org.apache.commons.lang3.StringUtils.isEmpty(oldPhoneNumber) ? "" : oldPhoneNumber;
    }

    public String getNewPhoneNumber() {
        return org.apache.commons.lang3.StringUtils.equals(newPhoneNumber, "null") || org.apache.commons.lang3.StringUtils.isEmpty(newPhoneNumber) ? "" : newPhoneNumber;
    }

    public String getTel() {
        return org.apache.commons.lang3.StringUtils.equals(tel, "null") || org.apache.commons.lang3.StringUtils.isEmpty(tel) ? "" : tel;
    }

    public String getValidateFlag() {
        // Also treats blank values as empty, so a value of only spaces yields "", which the other
        // getters do not do.
        return org.apache.commons.lang3.StringUtils.equals(validateFlag, "null") || org.apache.commons.lang3.StringUtils.isEmpty(validateFlag) || org.apache.commons.lang3.StringUtils.isBlank((CharSequence) validateFlag)
                ? "" : validateFlag;
    }
}
