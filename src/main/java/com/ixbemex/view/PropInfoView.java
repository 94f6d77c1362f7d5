/*
 * Shows one prop with its icon, name and cancelled-order count, plus an hh:mm:ss countdown.
 * setPropInfo stores the expiry as a number in the package-visible expireTime, which the handler
 * and countdown task built with this view can read. startCountdown sends message 1 to the handler
 * at once, then replaces any earlier Timer with one that runs a task every second. updateTimeText
 * turns a seconds count into the shown text.
 */
package com.ixbemex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.pojo.PropInfo;
import com.ixbemex.util.DateUtil;

import java.util.Timer;

public class PropInfoView extends LinearLayout {
    private PropInfo propInfo;
    private TextView timeView, nameView, cancelCountView;
    private ImageView iconView;
    long expireTime;
    private Timer timer;
    private Context context;

    public PropInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Hours are not capped at 24: 90061 seconds gives 1501 minutes, so 25 hours, 1 minute and 1
     * second, shown as 25:01:01.
     */
    void updateTimeText(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        int leftSeconds = seconds % 60;
        timeView.setText(String.format("%02d:%02d:%02d", hours, minutes, leftSeconds));
    }

    private void initView(final Context context, final AttributeSet attrs) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adj_prop_info_layout, this);
        iconView = (ImageView) findViewById(R.id.prop_icon_tv);
        timeView = (TextView) findViewById(R.id.prop_time_tv);
        nameView = (TextView) findViewById(R.id.prop_name_tv);
        cancelCountView = (TextView) findViewById(R.id.order_cancel_count_tv);
    }

    public void startCountdown() {
        // The handler gets a message at once instead of waiting for the Timer's first one-second
        // delay.
        handler.sendEmptyMessage(1);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new PropCountdownTask(this), 1000, 1000);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before initView
     * and any later startCountdown.
     */
    Handler handler = new PropInfoHandler(this);

    public void setPropInfo(PropInfo propInfo) {
        this.propInfo = propInfo;
        // A null PropInfo throws a RuntimeException, but only after it has already been stored in
        // the field.
        if (propInfo != null) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(propInfo.getImgUrl())) {
                // A missing or empty image URL shows the default_prop drawable instead of loading.
                ImageLoader loader = new ImageLoader(context, 0);
                loader.display(propInfo.getImgUrl(), iconView);
            } else {
                iconView.setImageResource(R.drawable.default_prop);
            }
            nameView.setText(String.format("%s", propInfo.getGoodsName()));
            cancelCountView.setText(String.format("已取消%s单", propInfo.getOrderCancelCount()));
            // The stored expiry is what the countdown measures toward.
            expireTime = DateUtil.converToNumber(propInfo.getExpireTime());
        } else {
            throw new RuntimeException("未知错误");
        }

    }

    public void setShown(boolean shown) {
        this.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
