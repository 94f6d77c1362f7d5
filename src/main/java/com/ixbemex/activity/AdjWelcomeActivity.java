/*
 * Shows a swipeable series of welcome images and reveals a confirm button only once the last image
 * is reached. Tapping the button always closes the screen. When the screen was started with the
 * "isWelcome" extra, the tap also opens the login screen and stores "HasWelcome" as true in shared
 * preferences.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.util.SharedPreferencesUtil;
import com.ixbemex.view.WelcomeViewPager;

public class AdjWelcomeActivity extends Activity {
    boolean isWelcome;
    View button;

    private WelcomeViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_welcome_layout);
        isWelcome = getIntent().getBooleanExtra("isWelcome", false);
        setupView();
    }

    private void setupView() {
        viewPager = (WelcomeViewPager) findViewById(R.id.welcome_viewpager);
        button = findViewById(R.id.btn_ok);

        final int[] imageIds = new int[]{
                R.drawable.welcome_page1,
                R.drawable.welcome_page2,
        };

        viewPager.setImageIds(imageIds);
        viewPager.setOnPageChangeListener(new WelcomeViewPager.OnPageChangedListener() {

            @Override
            public void onPageChanged(int page) {
                // The button shows only on the last index, which is page 1 of the two images.
                // Earlier pages set it to GONE, so it also takes no layout space there.
                if(page == imageIds.length - 1) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "isWelcome" extra defaults to false, so without it the button just finishes
                // the screen and the preference is left untouched.
                if (isWelcome) {
                    startActivity(new Intent(AdjWelcomeActivity.this, AdjLoginActivity.class));
                    SharedPreferencesUtil.saveBooleanValue("HasWelcome", true);
                }
                finish();
            }
        });
    }

}
