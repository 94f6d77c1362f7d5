/*
 * Shows one feedback entry and, if it has one, its reply, taken from a FeedBackPojo passed as the
 * serializable extra "key_feedback_item". Without that extra the screen shows a toast and finishes
 * before inflating any layout. Replied entries are dimmed gray and the reply row is revealed.
 * Unreplied ones use the entry's own type background and color. The add button opens a blank
 * AdjFeedBackActivity.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.FeedBackPojo;

import java.io.Serializable;

public class AdjFeedBackReplyActivity extends AdjBaseActivity {

    /**
     * Text color for answered entries, lighter than unReplyColor.
     */
    private int hasReplyColor = Color.parseColor("#888888");
    private int unReplyColor = Color.parseColor("#333333");

    private TextView titleTextView;
    private View feedbackView;
    private View replyView;

    private FeedBackPojo feedBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("key_feedback_item");
        if (extra != null) {
            // The cast assumes the extra is a FeedBackPojo, and any other Serializable would throw
            // ClassCastException.
            feedBack = (FeedBackPojo) extra;
            setContentView(R.layout.adj_feedback_reply_layout);
            setupView();
        } else {
            ToastHelper.showToast("未知参数");
            finish();
        }
    }

    /**
     * Both rows use the same child ids, so each lookup is scoped to feedbackView or replyView so
     * that it does not pick up the other row's views.
     */
    private void setupView() {
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("意见反馈");
        feedbackView = findViewById(R.id.feedback_layout);
        replyView = findViewById(R.id.reply_layout);
        TextView typeView = (TextView) feedbackView.findViewById(R.id.feedback_type_tv);
        TextView contentView = (TextView) feedbackView.findViewById(R.id.feedback_content_tv);
        TextView timeView = (TextView) feedbackView.findViewById(R.id.feedback_time_tv);
        typeView.setText(feedBack.getTypeName());
        contentView.setText(feedBack.getContent());
        // Lets the full text show, up to 30 lines.
        contentView.setMaxLines(30);
        timeView.setText(feedBack.getDateTime());
        // Hides the row's arrow, since this detail view has no further page.
        feedbackView.findViewById(R.id.right_arrow_iv).setVisibility(View.GONE);
        if (feedBack.hasReply()) {
            typeView.setBackgroundResource(R.drawable.frame_gray);
            typeView.setTextColor(hasReplyColor);
            contentView.setTextColor(hasReplyColor);
            replyView.setVisibility(View.VISIBLE);
            TextView replyTypeView = (TextView) replyView.findViewById(R.id.feedback_type_tv);
            TextView replyContentView = (TextView) replyView.findViewById(R.id.feedback_content_tv);
            TextView replyTimeView = (TextView) replyView.findViewById(R.id.feedback_time_tv);
            replyTypeView.setText("小爱");
            replyTypeView.setTextColor(getResources().getColor(R.color.main_color));
            replyTypeView.setBackgroundResource(R.drawable.frame_green);
            replyContentView.setText(feedBack.getReplyContent());
            replyContentView.setMaxLines(30);
            replyTimeView.setText(feedBack.getReplyTime());
            replyView.findViewById(R.id.right_arrow_iv).setVisibility(View.GONE);
        } else {
            // getTypeBackground and getTypeColor give resource ids, and the color id is resolved
            // through getResources.
            typeView.setBackgroundResource(feedBack.getTypeBackground());
            typeView.setTextColor(getResources().getColor(feedBack.getTypeColor()));
            contentView.setTextColor(unReplyColor);
        }
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.add_tv:
                // Opens a new form on top of this screen, which stays on the back stack.
                startActivity(new Intent(this, AdjFeedBackActivity.class));
                break;
            default:
                break;
        }
    }

}
