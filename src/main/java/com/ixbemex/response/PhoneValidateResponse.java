package com.ixbemex.response;

import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the raw string itself; it does not extend HttpResponse2.
 */
public class PhoneValidateResponse{
    private boolean success;
    private String oldPhoneNumber;
    private String newPhoneNumber;
    private String currentDateTime;
    private String tel;
    private String validateFlag;

    public PhoneValidateResponse(String response) {
        // The full response is logged before the null check.
        Logging.info("PhoneValidateResponseHandler","dev response is : " + response);
        if (response != null) {
            try {
                LogUtil.writeLog("phone_validate",response);
                JSONObject jsonObject = new JSONObject(response);
                success = jsonObject.optBoolean("IsSuccess");
                JSONObject object = jsonObject.optJSONObject("Result");
                // Without a Result object every field stays null and the getters return empty
                // strings.
                if (object != null) {
                    oldPhoneNumber = object.optString("OldPhoneNumber");
                    newPhoneNumber = object.optString("NewPhoneNumber");
                    // Read but never exposed by a getter.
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

    /**
     * Turns null, empty, or the literal "null" into an empty string.
     */
    public String getOldPhoneNumber() {
        return b.a.a.a.c.a(oldPhoneNumber, "null") || b.a.a.a.c.c(oldPhoneNumber) ? "" : oldPhoneNumber;
    }

    public String getNewPhoneNumber() {
        return b.a.a.a.c.a(newPhoneNumber, "null") || b.a.a.a.c.c(newPhoneNumber) ? "" : newPhoneNumber;
    }

    public String getTel() {
        return b.a.a.a.c.a(tel, "null") || b.a.a.a.c.c(tel) ? "" : tel;
    }

    /**
     * Adds one more check through an overload taking a CharSequence.
     */
    public String getValidateFlag() {
        return b.a.a.a.c.a(validateFlag, "null") || b.a.a.a.c.c(validateFlag) || b.a.a.a.c.a((CharSequence) validateFlag)
                ? "" : validateFlag;
    }
}
