/*
 * Centred notice with an icon, an optional title, an HTML message and one button. show fills the
 * views and displays the popup, so initView must have bound them first. The button dismisses the
 * popup and then calls the OkListener set through setClickListener, if one is set.
 */
package com.ixbemex.popup;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BasePopupWindow;

import org.apache.commons.lang3.StringUtils;

/**
 * 处理所有状态操作提示信息弹窗
 */
public class OrderStatusPopup extends BasePopupWindow implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleTv, messageTv;
    private Button okBtn;

    public OrderStatusPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.adj_order_status_layout, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initView() {
        iconView = (ImageView) findViewById(R.id.icon_view);
        titleTv = (TextView) findViewById(R.id.txt_title);
        messageTv = (TextView) findViewById(R.id.txt_message);
        okBtn = (Button) findViewById(R.id.txt_ok);
        okBtn.setOnClickListener(this);
    }

    public void show(View parent, int iconResId, String title, String message, String okStr) {
        iconView.setImageResource(iconResId);
        titleTv.setText(title);
        // An empty or null title hides the title view.
        if (StringUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }
        // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
        messageTv.setText(Html.fromHtml(message));
        okBtn.setText(okStr);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private OkListener okListener;

    public void setClickListener(OkListener listener) {
        this.okListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ok:
                // The popup is dismissed before the listener is notified, so the listener runs
                // with it already closed.
                dismiss();
                if (okListener != null) {
                    okListener.onClick();
                }
                break;
        }
    }

    /**
     * Callback for the single button; it takes no arguments.
     */
    public interface OkListener {
        void onClick();
    }
}
