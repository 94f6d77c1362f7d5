/*
 * Shows the bundled protocol page and keeps the agree button disabled until a countdown has run
 * out and the page reports its checkbox as ticked. The page reports the checkbox through the
 * "JavaRoot" bridge. Every button change happens in the Handler on the UI thread: message 1 ticks
 * the countdown once a second, and message 2 re-evaluates the button after a checkbox change.
 * Agreeing returns RESULT_OK with is_agree set to true, and the back key is held back.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.ixbemex.R;
import com.ixbemex.base.BaseWebViewActivity;

public class AdjProtocolActivity extends BaseWebViewActivity implements View.OnClickListener {

    Button button;
    /**
     * Starting at 16 and ticking each second, the label reads 15 after the first second and
     * reaches 0 after 16 seconds; only then can the button be enabled.
     */
    int time = 16;
    boolean isChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_protocol_layout);
        setupView();
        url = "file:///android_asset/protocol.html";
        setupWebView();
        mWebView.addJavascriptInterface(this, "JavaRoot");
    }

    private void setupView() {
        button = (Button) findViewById(R.id.ok_btn);
        button.setEnabled(false);
        button.setOnClickListener(this);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @JavascriptInterface
    public void onCheckChanged(boolean isChecked) {
        this.isChecked = isChecked;
        if (time <= 0) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok_btn:
            setResult(RESULT_OK, getIntent().putExtra("is_agree", true));
            finish();
            break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                time--;
                if (time > 0) {
                    button.setText(String.format("同意(%s秒)", time));
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    button.setText("同意");
                    button.setEnabled(isChecked);
                }
                break;
            case 2:
                // Unticking the box after the countdown disables the button again.
                button.setEnabled(isChecked && time <= 0);
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is still called, but BACK always reports as unhandled.
        boolean ret = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return ret;
    }
}
