/*
 * Shows a driver referral screen from the "recommendedEntity" extra: its title, a QR image made
 * from its link, and buttons leading to the reward rule, the referral history and an SMS invite.
 * onCreate closes the screen before any view is filled if there is no login member or no entity.
 * So setupView and click only run with a non-null entity.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.RecommendedEntity;
import com.ixbemex.util.BitmapUtils;

/**
 * 推荐司机：首页推荐横幅进入，"recommendedEntity" 带来推荐语、奖励规则和招聘链接（二维码）
 */
public class AdjRecommendedActivity extends AdjBaseActivity {

    private RecommendedEntity recommendedEntity;

    /**
     * Needs a non-null recommendedEntity; onCreate calls it only after that check.
     */
    private void setupView() {
        ((TextView) findViewById(R.id.title_text)).setText("推荐司机");
        ((TextView) findViewById(R.id.recommended_title_txt)).setText(recommendedEntity.getRecommendedTitle());
        ((ImageView) findViewById(R.id.iv_recommended_code))
                .setImageBitmap(BitmapUtils.createQRImage(recommendedEntity.getQrCodeUrl()));
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.top_back_btn:
                finish();
                break;
            case R.id.recommended_rule_btn:
                // The rule text goes by extra; the history screen gets no data from here.
                startActivity(new Intent(this, AdjRecommendedDetails.class)
                        .putExtra("recommendedRule", recommendedEntity.getRecommendedRule()));
                break;
            case R.id.recommended_history_btn:
                startActivity(new Intent(this, AdjRecommendenHistoryActivity.class));
                break;
            case R.id.recommended_sms_btn:
                startActivity(new Intent(this, AdjRecommendSendMessageActivity.class)
                        .putExtra("recommendUrl", recommendedEntity.getQrCodeUrl())
                        .putExtra("recommendedTitle", recommendedEntity.getRecommendedTitle()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_recommended_layout);
        checkLoginMember();
        recommendedEntity = (RecommendedEntity) getIntent().getSerializableExtra("recommendedEntity");
        // return stops onCreate right after finish, so setupView never sees a null entity.
        if (loginMember == null || recommendedEntity == null) {
            finish();
            return;
        }
        setupView();
    }
}
