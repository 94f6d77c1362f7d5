/*
 * Shows the logged-in member's invite code as text and as a QR image, and lets the user copy it,
 * send it by text message, open the invite history or read the reward rules. onCreate checks the
 * inherited login member before setupView wires any view. Every click then goes through the single
 * onClick switch, which reads the inviteCode field that setupView filled.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixbemex.R;
import com.ixbemex.util.BitmapUtils;
import com.ixbemex.view.SimpleTextView;

/**
 * 邀请顾客
 */
public class AdjInviteCustomActivity extends AdjBaseActivity implements View.OnClickListener {

    private SimpleTextView itemInviteCode;
    /**
     * Set once in setupView and shared by the label, the QR bitmap, copying and the SMS text.
     */
    private String inviteCode;

    private void setupView() {
        // Concatenating with an empty string turns the getter's result into text whatever its
        // type, so one String feeds every use of the code.
        inviteCode = loginMember.getInviteCode() + "";

        itemInviteCode = (SimpleTextView) findViewById(R.id.item_invite_code);

        itemInviteCode.setValueText(inviteCode);
        itemInviteCode.setOnClickListener(this);

        ImageView iv = (ImageView) findViewById(R.id.iv_invite_code);
        Bitmap bitmap = BitmapUtils.createQRImage(inviteCode);
        iv.setImageBitmap(bitmap);


        findViewById(R.id.nav_left_tv).setOnClickListener(this);
        findViewById(R.id.nav_right_tv).setOnClickListener(this);
        findViewById(R.id.btn_invite_sms).setOnClickListener(this);
        findViewById(R.id.txt_invite_history).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_invite_code:
                copy(inviteCode);
                showToast("已复制到剪切板");
                break;
            case R.id.btn_invite_sms:
                // The %s placeholder takes the invite code, so code 123 appears as 【123】 in the
                // message handed to sendSms.
                String msg = String.format("输入邀请码【%s】成为悦行APP新用户，最多可获18元优惠！下载悦行手机版http://app.example/d", inviteCode);
                sendSms("", msg, 0);
                break;
            case R.id.txt_invite_history:
                startActivity(new Intent(this, AdjInviteCustomHistoryActivity.class));
                break;
            case R.id.nav_left_tv:
                finish();
                break;
            case R.id.nav_right_tv:
                final Intent intent = new Intent(this, AdjRuleActivity.class);
                intent.putExtra("key_title", "邀请客户奖励规则");
                intent.putExtra("key_content", "一、奖励方法\n" +
                        "\n" +
                        "新用户下载APP注册时输入您的邀请码，即可获得一张18元代驾券。该用户每成单(限APP)一次您即可获得1元奖励(奖励可累加，有效期为365天)。" +
                        "\n\n" +
                        "二、邀请方法\n" +
                        "\n" +
                        "被邀请人下载APP注册时，输入邀请码(点击复制或短信邀请)。");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_invite_custom_layout);
        checkLoginMember();
        // setupView dereferences loginMember, so it runs only when the check leaves a member;
        // otherwise the screen closes before any view is wired.
        if (loginMember == null) {
            finish();
        } else {
            setupView();
        }
    }


}
