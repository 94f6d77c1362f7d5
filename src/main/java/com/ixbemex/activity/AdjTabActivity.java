/*
 * Base TabActivity that gives subclasses a helper for showing a short toast.
 */
package com.ixbemex.activity;

import android.app.TabActivity;
import android.widget.Toast;

public class AdjTabActivity extends TabActivity {

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
