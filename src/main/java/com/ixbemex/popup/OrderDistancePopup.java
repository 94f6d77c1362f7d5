/*
 * Edits the odometer start and end readings and the wait time of an order. show loads the order
 * and the GPS distance, resets the views and picks either the end-drive layout or the editable
 * distance layout. onClick switches between these layouts, checks the typed range on OK, sets
 * confirmed, dismisses and calls the base listener, and callers read isConfirmed and the getters
 * after that callback. An auto-correction branch runs through change_btn, PopupHandler and
 * showAutoCorrection, guarded by the autoCorrect flag that show sets.
 */
package com.ixbemex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.tracker.EventTracker;
import com.ixbemex.R;
import com.ixbemex.base.BasePopupWindow;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.Order;
import com.ixbemex.textwatcher.TwoDecimalTextWatcher;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.util.TextUtil;

/**
 * 行驶中的编辑弹窗
 */
public class OrderDistancePopup extends BasePopupWindow implements View.OnClickListener {
    private EditText distanceStartEd, distanceEndEt;
    private EditText waitTimeEt;
    private TextView gpsDistanceTv;
    private TextView autoCorrectionDistanceTv;
    private TextView autoCorrectionResultTv;
    private TextView changeBtn;
    private View endDriveLayout;
    private View distanceChangeLayout;
    View autoCorrectionProgress;
    /**
     * GPS distance passed to show, stored as a float. It sets the minimum allowed edited distance
     * and is the reference in the auto-correction comparison.
     */
    private float gpsDistance;
    private String orderId;
    private boolean endDriving;
    /**
     * True after OK passes the checks in the manual path, or after OK in the auto path while a
     * correction is on screen. Both show and every OK press first set it back to false.
     */
    private boolean confirmed = false;
    /**
     * Created together with the popup, so it handles messages on the looper of the thread that
     * built the popup.
     */
    private Handler handler = new PopupHandler(this);
    private boolean autoCorrect;
    /**
     * Fraction of gpsDistance that the edited distance must reach; show reads it from the order.
     */
    private float distanceLowRate;
    private Context context;


    public OrderDistancePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.adj_order_distance_layout, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    /**
     * Fills the fields with an auto-corrected distance. NaN becomes 0 and values are capped at
     * 1000; start is then set to 0 and end to the value with one decimal, so 12.34 gives "12.3".
     * The highlight spans indexes 6 to 6+length because the fixed prefix "校正后里程为" has six
     * characters.
     */
    void showAutoCorrection(double sumDistance) {
        sumDistance = Double.isNaN(sumDistance) ? 0 : sumDistance;
        sumDistance = Math.min(sumDistance, 1000);
        distanceStartEd.setText("0");
        String value = String.format("%.1f", sumDistance);
        distanceEndEt.setText(value);
        autoCorrectionDistanceTv.setText(String.format("校正后里程为%s公里", value));
        TextUtil.addColorAndSize(autoCorrectionDistanceTv, autoCorrectionDistanceTv.getText().toString(),
                6, 6 + value.length(), Color.parseColor("#259c24"), 22);
        autoCorrectionDistanceTv.setVisibility(View.VISIBLE);

        // The corrected value is kept when GPS recorded under 1 km or when the correction exceeds
        // GPS by more than 1 km; otherwise GPS wins. With GPS at 10.0, a correction of 12.0 stays,
        // while 10.8 is replaced by "10.0". A correction of 5.0 is also replaced, because a
        // smaller correction never passes the second test.
        if (gpsDistance < 1 || sumDistance - gpsDistance > 1) {
            autoCorrectionResultTv.setText("点击 “确定” 采用校正后里程数");
            autoCorrectionResultTv.setTextColor(Color.GRAY);
        } else {
            distanceEndEt.setText(String.format("%.1f", gpsDistance));
            autoCorrectionResultTv.setText("误差小于1公里点击 以“GPS” 里程数为准");
            autoCorrectionResultTv.setTextColor(Color.RED);
        }
        autoCorrectionResultTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        gpsDistanceTv = (TextView) anchor.findViewById(R.id.gps_distance_tv);
        endDriveLayout = findViewById(R.id.end_drive_layout);
        distanceChangeLayout = findViewById(R.id.distance_change_layout);
        waitTimeEt = (EditText) findViewById(R.id.wait_time_et);
        distanceStartEd = (EditText) findViewById(R.id.distance_start_ed);
        distanceEndEt = (EditText) findViewById(R.id.distance_end_et);
        distanceStartEd.addTextChangedListener(new TwoDecimalTextWatcher(6));
        distanceEndEt.addTextChangedListener(new TwoDecimalTextWatcher(6));
        autoCorrectionProgress = findViewById(R.id.auto_correction_pb);
        autoCorrectionDistanceTv = (TextView) findViewById(R.id.auto_correction_distance_tv);
        autoCorrectionResultTv = (TextView) findViewById(R.id.auto_correction_result_tv);
        findViewById(R.id.dialog_ok).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.gps_distance_tv).setOnClickListener(this);
        changeBtn = (TextView) findViewById(R.id.change_btn);
        changeBtn.setOnClickListener(this);
    }

    /**
     * Prepares every view for one editing session and shows the popup centred. A null order throws
     * IllegalArgumentException before any view changes, and endDriving picks the starting layout
     * and is kept for onClick.
     */
    public void show(boolean endDriving, View parent, double sumDistance, Order order) {
        if (order == null)
            throw new IllegalArgumentException("参数异常");
        float startCarDistance = order.getStartCarDistance();
        float endCarDistance = order.getEndCarDistance();
        int oldWaitTime = order.getOldWaitTime();
        gpsDistance = (float) sumDistance;
        distanceLowRate = order.getDistanceLowRate();
        this.orderId = order.getOrderId();
        autoCorrect = order.getOrderType() != 2;
        // 不启用自动校正
        autoCorrect = false;

        // The one-decimal GPS value is coloured and enlarged to 22 dip at indexes 8 to 8+length,
        // since "GPS记录里程为" has eight characters. For example, 12.34 gives "12.3" and a span from 8
        // to 12.
        String value = String.format("%.01f", sumDistance);
        String text = String.format("GPS记录里程为%s公里，如有不准？", value);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#259c24")), 8,
                value.length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 8, 8 + value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gpsDistanceTv.setText(spannableString);
        // The auto-correction views are hidden on every show so that results from an earlier
        // session do not remain on screen.
        autoCorrectionProgress.setVisibility(View.GONE);
        autoCorrectionDistanceTv.setVisibility(View.GONE);
        autoCorrectionResultTv.setVisibility(View.GONE);

        changeBtn.setVisibility(View.VISIBLE);
        distanceStartEd.setText(String.valueOf(startCarDistance));
        // A saved end reading wins. Otherwise the field is cleared, because the
        // auto path is off.
        if (endCarDistance > 0) {
            distanceEndEt.setText(String.valueOf(endCarDistance));
        } else if (autoCorrect) {
            distanceEndEt.setText(String.valueOf(startCarDistance + sumDistance));
        } else {
            distanceEndEt.setText("");
        }
        waitTimeEt.setText(String.valueOf(oldWaitTime));
        ((TextView) findViewById(R.id.waite_time_tv)).setText(Html.fromHtml(
                String.format("等待时间<font color='#259c24'> <big>%s</big> </font>分钟", oldWaitTime)));
        this.endDriving = endDriving;
        // With autoCorrect set to false above, this manual branch runs. Ending a drive opens on
        // the end-drive layout and needs change_btn to reach the editable fields, while a plain
        // correction opens directly on them.
        if (autoCorrect) {
            changeBtn.setText("自动校正");
        } else {
            changeBtn.setText("手动修正");
            TextView titleTv = (TextView) findViewById(R.id.title_tv);
            if (endDriving) {
                titleTv.setText("结束代驾");
                endDriveLayout.setVisibility(View.VISIBLE);
                distanceChangeLayout.setVisibility(View.GONE);
            } else {
                titleTv.setText("手动更正");
                endDriveLayout.setVisibility(View.GONE);
                distanceChangeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Reset just before showing, so a true value left from an earlier session is never read
        // after this show.
        confirmed = false;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * The getters parse the trimmed field text and pass 0 as NumberUtil's default; callers read
     * them after the OK callback.
     */
    public float getStartDistance() {
        return NumberUtil.createFloat(distanceStartEd.getText().toString().trim(), 0f);
    }

    public float getEndDistance() {
        return NumberUtil.createFloat(distanceEndEt.getText().toString().trim(), 0f);
    }

    public int getWaitTime() {
        return NumberUtil.createInteger(waitTimeEt.getText().toString().trim(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When ending a drive, cancel on the editable layout steps back to the end-drive
            // layout instead of closing, and only a second cancel dismisses. Cancel never calls
            // the listener.
            case R.id.dialog_cancel:
                if (endDriving) {
                    if (distanceChangeLayout.getVisibility() == View.VISIBLE) {
                        endDriveLayout.setVisibility(View.VISIBLE);
                        distanceChangeLayout.setVisibility(View.GONE);
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;

            case R.id.dialog_ok:
                // OK on the end-drive layout skips the checks and leaves confirmed false, yet it
                // still dismisses and calls the listener. The listener must therefore check
                // isConfirmed.
                confirmed = false;
                if (autoCorrect) {
                    confirmed = (autoCorrectionDistanceTv.getVisibility() == View.VISIBLE);
                } else {
                    if (distanceChangeLayout.getVisibility() == View.VISIBLE) {
                        float endDistance = getEndDistance();
                        float startDistance = getStartDistance();
                        float sumDistance = endDistance - startDistance;
                        // A failed check shows a toast and breaks out before dismiss, so the popup
                        // stays open and no callback runs. With gpsDistance 20 and distanceLowRate
                        // 0.5, start 100 and end 108 give 8, which is below 10 and is rejected.
                        // End 95 gives -5, and end 1200 gives 1100, which is over 1000.
                        if (sumDistance < 0) {
                            ToastHelper.showToast("开始码表值不能大于结束码表值");
                            break;
                        }
                        if (sumDistance > 1000) {
                            ToastHelper.showToast("码表相差太大，请正确输入");
                            break;
                        }
                        if (sumDistance < gpsDistance * distanceLowRate) {
                            ToastHelper.showToast("修改里程不得低于本次里程的一半");
                            break;
                        }
                        confirmed = true;
                        // The tracked event name depends on whether the popup was opened to end
                        // the drive.
                        EventTracker.onEvent(context, endDriving ? "finish_edit" : "cost_edit");
                    }
                }
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
                break;

            // In the manual path this reveals the editable distance layout. In the auto path the
            // button hides itself and shows the progress view until PopupHandler delivers a
            // result.
            case R.id.change_btn:
                if (autoCorrect) {
                    changeBtn.setVisibility(View.GONE);
                    autoCorrectionProgress.setVisibility(View.VISIBLE);

                } else {
                    endDriveLayout.setVisibility(View.GONE);
                    distanceChangeLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
