/*
 * A ViewPager that shows a given array of drawable resources as full-size pages and passes the
 * selected page index to a single-method listener. setImageIds installs the adapter, and
 * setOnPageChangeListener adds a listener.
 */
package com.ixbemex.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages through full-screen welcome images and reports the selected page.
 */
public class WelcomeViewPager extends ViewPager {

    public WelcomeViewPager(Context context) {
        super(context);
    }

    public WelcomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter reads imageIds directly each time. Call this before paging, since each call
     * replaces the adapter.
     */
    public void setImageIds(final int[] imageIds) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's ImageView is itself the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are created when needed and removed in destroyItem, so only the pages the
                // pager keeps near the current one exist.
                ImageView imageView = new ImageView(getContext());
                // FIT_XY stretches each image to the page and ignores its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(imageIds[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * This overloads rather than overrides ViewPager's method of the same name and adds a listener
     * each time, so two calls report every change twice.
     */
    public void setOnPageChangeListener(final OnPageChangedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires when a page becomes selected, not while it is being dragged.
                listener.onPageChanged(position);
            }
        });
    }

    public interface OnPageChangedListener {
        void onPageChanged(int page);
    }
}
