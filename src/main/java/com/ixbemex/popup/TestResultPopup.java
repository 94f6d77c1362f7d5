/*
 * Shows the outcome of a four-step order-channel test. initView binds four parallel arrays of
 * result text, progress and detail views, looked up by resource name. showAtCenter resets these
 * views and shows the popup, and callers then report each step through updateStep, which also
 * starts the next step's progress view. The close button resets and dismisses the popup, and the
 * error-log row opens the log screen.
 */
package com.ixbemex.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.base.BasePopupWindow;

/**
 * 接单通道测试结果弹窗
 */
public class TestResultPopup extends BasePopupWindow {


    private TextView[] resultTvs;
    private TextView titleTv;
    private View[] resultLayouts;
    private View[] progressViews;
    private View networkErrorLogLayout;
    /**
     * Green used for passed steps and for the title when every step has passed.
     */
    private int normalColor = Color.parseColor("#099341");
    /**
     * Package-private so that ErrorLogClickListener can start an activity from it.
     */
    Context context;


    public TestResultPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.adj_order_test_layout, null), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.setBackgroundDrawable(new ColorDrawable(0x55000000));
        setFocusable(true);
    }

    /**
     * Returns every step to its waiting state: text blank, detail layout hidden and only index 0's
     * progress view visible. It also removes the error icon that a failure at index 2 places on
     * resultTvs[2].
     */
    final void resetSteps() {
        titleTv.setText("正在测试接单通道");
        titleTv.setTextColor(Color.BLACK);
        resultTvs[2].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        for (int i = 0; i < 4; i++) {
            resultTvs[i].setText("");
            progressViews[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            resultLayouts[i].setVisibility(View.GONE);
        }
        networkErrorLogLayout.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        networkErrorLogLayout = findViewById(R.id.network_error_log);
        networkErrorLogLayout.setOnClickListener(new ErrorLogClickListener(this));
        int count = 4;
        resultTvs = new TextView[count];
        progressViews = new View[count];
        resultLayouts = new View[count];

        // Views are found by name: i = 0 looks up result_step_1, progress_step_1 and
        // result_step_layout_1. A name with no matching resource makes getIdentifier return 0.
        Context context = anchor.getContext();
        for (int i = 0; i < count; i++) {
            resultTvs[i] = (TextView) anchor.findViewById(context.getResources().getIdentifier(
                    "result_step_" + (i + 1), "id", context.getPackageName()));
            progressViews[i] = anchor.findViewById(context.getResources().getIdentifier(
                    "progress_step_" + (i + 1), "id", context.getPackageName()));
            resultLayouts[i] = anchor.findViewById(context.getResources().getIdentifier(
                    "result_step_layout_"+ (i + 1), "id", context.getPackageName()));
        }
        anchor.findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Indexes outside 0..3 are ignored. Success at index 0 starts index 1's progress view, success
     * at 1 jumps to index 3 and skips index 2's, success at 2 starts index 3's, and success at 3
     * marks the whole test passed.
     */
    public void updateStep(int index, boolean success) {
        if (index < 0 || index >= 4)
            return;

        progressViews[index].setVisibility(View.GONE);
        if (success) {
            resultTvs[index].setText("正常");
            resultTvs[index].setTextColor(normalColor);
            resultLayouts[index].setVisibility(View.GONE);
            if (index < 3) {
                if (index == 1) {
                    progressViews[index + 2].setVisibility(View.VISIBLE);
                } else {
                    progressViews[index + 1].setVisibility(View.VISIBLE);
                }
            } else {
                titleTv.setText("接单流程正常");
                titleTv.setTextColor(normalColor);
            }
        } else {
            // A failure at index 2 does not stop the test: it shows an error icon and moves on to
            // index 3. Any other failure marks the step and the title red, shows the step's detail
            // layout and the error-log row, and starts no further progress view.
            if (index == 2) {
                resultTvs[index].setText("");
                resultTvs[index].setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
                progressViews[index + 1].setVisibility(View.VISIBLE);
            } else {
                resultTvs[index].setText("失败");
                resultTvs[index].setTextColor(Color.RED);
                resultLayouts[index].setVisibility(View.VISIBLE);
                titleTv.setText("抱歉请稍候再试");
                titleTv.setTextColor(Color.RED);
                networkErrorLogLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets first, so a reused popup never shows results from an earlier run.
     */
    @Override
    public void showAtCenter(View parent) {
        resetSteps();
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
