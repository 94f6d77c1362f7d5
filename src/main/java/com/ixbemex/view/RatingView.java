/*
 * Row of five star ImageViews kept in an inner LinearLayout and in starViews, used in two ways.
 * setGrade maps a 0-10 score to full, half and empty stars; setRating picks a star drawable from
 * the tens digit and a star count from the units digit. Both rewrite all five images, so whichever
 * runs last decides what is shown.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;
import com.ixbemex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RatingView extends LinearLayout {
    private List<ImageView> starViews;
    private LinearLayout parent;

    public RatingView(Context context) {
        super(context);
        initView(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 以评级图标显示星数，其余显示为灰色
     *
     * @param starNum 星数
     */
    private void setStars(int res, int starNum) {
        // A count above 5 colors all five stars; zero or a negative count leaves all gray.
        for (int i = 0; i < 5; i++) {
            if (i < starNum) {
                starViews.get(i).setImageResource(res);
            } else {
                starViews.get(i).setImageResource(R.drawable.g_small);
            }
        }
    }

    private void initView(final Context context, final AttributeSet attrs) {
        float width = 16;
        float height = 15;
        int widthPx = Utils.dip2px(width);
        int heightPx = Utils.dip2px(height);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RatingView);
            // Star size defaults to 16 x 15 and is converted by dip2px; a size given in attrs is
            // already in pixels. The view built without attrs keeps those defaults.
            widthPx = (int) a.getDimension(0, widthPx);
            heightPx = (int) a.getDimension(1, heightPx);
            a.recycle();
        }
        starViews = new ArrayList<>();
        parent = new LinearLayout(context);

        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams param = new LayoutParams(widthPx, heightPx);
            // The 6 is in raw pixels, not passed through dip2px like the star size.
            param.setMargins(6, 0, 0, 0);
            parent.addView(star, param);
            starViews.add(star);
        }

        this.addView(parent);
    }

    /**
     * 显示服务评星
     *
     * @param grade 0-10得分
     */
    public void setGrade(int grade) {
        // Example: grade 7 gives starNum 3, so stars 0-2 are full; 7 % 2 == 1 then makes star
        // index 3 half and star 4 stays empty. Grade 12 clamps to 5 full.
        int starNum = grade / 2;
        if (starNum > 5)
            starNum = 5;
        if (starNum < 0)
            starNum = 0;

        for (int i = 0; i < 5; i++) {
            if (i < starNum) {
                starViews.get(i).setImageResource(R.drawable.star_full);
            } else {
                starViews.get(i).setImageResource(R.drawable.star_emty);
            }
        }

        // Grade 11 gives 5 full stars and no half, since starNum is already 5; a negative odd
        // grade has remainder -1 in Java and gets no half.
        if (grade % 2 == 1) {
            if (starNum < 5)
                starViews.get(starNum).setImageResource(R.drawable.star_half);
        }
    }

    /**
     * 显示服务评级
     *
     * @param grade 十位为评级，个位为星数
     */
    public void setRating(int grade) {
        try {
            // Clamping keeps both the tens and units digits at zero or above.
            if (grade < 0)
                grade = 0;
            // Example: 23 gives level 2 and 3 stars drawn with l_small; 45 gives level 4, which
            // falls to the default.
            int ratingLevel = grade / 10; // 评级10=1
            grade = grade % 10;
            switch (ratingLevel) {
                case 1:
                    setStars(R.drawable.r_small, grade);
                    break;
                case 2:
                    setStars(R.drawable.l_small, grade);
                    break;
                case 3:
                    setStars(R.drawable.h_small, grade);
                    break;
                default:
                    // Any level outside 1-3, including 0 for grades below 10, shows all five stars
                    // in gray.
                    setStars(R.drawable.g_small, 5);
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the caller sees no failure.
            e.printStackTrace();
        }
    }
}
