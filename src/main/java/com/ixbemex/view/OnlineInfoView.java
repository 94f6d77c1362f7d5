/*
 * Shows the day's order count, order money and one online-time line built from a date label and a
 * seconds counter. setData fills the two count fields and stores the date label and seconds, which
 * updateOnlineText later joins into one line, so setData should run before the first update or the
 * line shows "null" for the date. startTimer replaces any running Timer with one that runs a task
 * every second and a one-off task at the next 15:00; stopTimer cancels it. The counter and label
 * are package-visible state shared with the handler and task classes that are given this view.
 */
package com.ixbemex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class OnlineInfoView extends LinearLayout {
    TextView orderCountView, orderMoneyView;
    private TextView onlineTimeView;
    private String dateText;
    private long dateMillis;

    /**
     * Seconds online; setData converts from minutes, so 90 minutes becomes 5400.
     */
    int onlineSeconds;
    private Timer timer;
    Handler handler = new OnlineInfoHandler(this);

    public OnlineInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adj_online_info_layout, this);
        orderCountView = (TextView) findViewById(R.id.order_count_tv);
        orderMoneyView = (TextView) findViewById(R.id.order_money_tv);
        onlineTimeView = (TextView) findViewById(R.id.online_time_tv);
    }

    final void updateOnlineText() {
        onlineTimeView.setText(String.format("%s \u4eca\u65e5\u5728\u7ebf %s", dateText, DateUtil.toTimeDateStr(onlineSeconds)));
    }

    public void startTimer() {
        // Cancelling the old Timer first keeps repeated calls from stacking a second set of
        // one-second ticks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First run one second after start, then once every second.
        timer.schedule(new OnlineTimeTask(this), 1000, 1000);
        // next 15:00, today or tomorrow
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If today's 15:00 has already passed, the target moves to tomorrow: at 16:30 the task is
        // set for 15:00 the next day.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        Date date = calendar.getTime();
        timer.schedule(new OnlineDailyTask(this), date);
    }

    public void setData(int orderCount, float orderMoney, long date, int onlineTime) {
        orderCountView.setText(String.valueOf(orderCount));
        // The cast truncates toward zero, so 12.9 shows as 12.
        orderMoneyView.setText(String.valueOf((int) orderMoney));
        dateMillis = date;
        onlineSeconds = onlineTime * 60;
        dateText = DateUtil.format(dateMillis, "MM月dd日 EEEE");
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer takes no new tasks, so startTimer always builds a fresh one; null here
        // just marks that none is running.
        timer = null;
    }
}
