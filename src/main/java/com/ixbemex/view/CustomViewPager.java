/*
 * Shows notices as an auto-scrolling pager of text pages, with a row of dot indicators and a close
 * button that removes the current notice. setNotices builds one TextView and one dot per notice. A
 * Handler message loop advances one page every autoScrollDelay milliseconds and wraps to the
 * first. pageViews, the dot children and notices are kept index-aligned, so a delete removes the
 * same index from all three and reports it to the ItemDeleteListener. The timer stops on detach
 * and during a delete, and it restarts on attach, after a delete that leaves pages, and on each
 * setNotices.
 */
package com.ixbemex.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.pojo.RemindNotice;
import com.ixbemex.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends LinearLayout implements View.OnClickListener {
    ViewPager viewPager;
    LinearLayout dotLayout;

    /**
     * Default used before setNotices; after that it equals the page count and bounds the
     * wrap-around in the auto-scroll handler.
     */
    int pageCount = 3;
    private List<View> pageViews;
    private LayoutInflater inflater;
    private ItemDeleteListener itemDeleteListener;

    long autoScrollDelay = 5000;

    private Context context;

    /**
     * Each message 101 schedules the next one before advancing, so the loop runs until
     * removeMessages(101). With 3 pages and page 2 showing, the next page is 3, which wraps to 0.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handler.sendEmptyMessageDelayed(101, autoScrollDelay);
            int nextPage = viewPager.getCurrentItem() + 1;
            if (nextPage >= pageCount) {
                nextPage = 0;
            }
            viewPager.setCurrentItem(nextPage, true);
            return true;
        }
    });

    /**
     * The notice list shown by this instance; deleting from it affects only this banner.
     */
    private List<RemindNotice> notices;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Dots are updated only when there is more than one page and exactly one dot per page,
            // which keeps getChildAt(position) within the dot row.
            if (pageViews.size() > 1 && dotLayout.getChildCount() == pageViews.size()) {
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.dot_normal);
                }
                ((ImageView) dotLayout.getChildAt(position)).setImageResource(R.drawable.dot_select);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public CustomViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }


    /**
     * A null list is ignored. The first call inflates custom_viewpager_layout into this view, and
     * each call restarts the auto-scroll timer.
     */
    public void setNotices(ArrayList<RemindNotice> notices) {
        if (notices == null) {
            return;
        }
        this.notices = notices;
        pageCount = this.notices.size();
        pageViews = new ArrayList<View>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setText(this.notices.get(i).getContent());
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            tv.setMaxLines(2);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageViews.add(tv);
        }
        inflater = LayoutInflater.from(context);
        // viewPager is null only before the first call, so later calls reuse the children already
        // inflated instead of adding a second copy.
        View contentView = viewPager == null ? inflater.inflate(R.layout.custom_viewpager_layout, this) : this;

        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        // A new adapter is set each time so the pager reads the freshly built pageViews.
        viewPager.setAdapter(new ViewListPagerAdapter());
        viewPager.setOnPageChangeListener(pageChangeListener);
        dotLayout = (LinearLayout) contentView.findViewById(R.id.dot_layout);
        dotLayout.removeAllViews();
        // Dots are 12dp squares with a 10px right margin, and the first starts selected to match
        // the pager's first page.
        int diameter = Utils.dip2px(12);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? R.drawable.dot_select : R.drawable.dot_normal);
            LinearLayout.LayoutParams params = new LayoutParams(diameter, diameter);
            params.rightMargin = 10;
            dot.setLayoutParams(params);
            dotLayout.addView(dot);
        }

        // Removing the pending message first stops repeated calls from running two timers at once.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, autoScrollDelay);
        contentView.findViewById(R.id.close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // The timer stops so no auto-scroll runs while the pages are rebuilt.
                handler.removeMessages(101);
                int toDeleteIndex = viewPager.getCurrentItem();
                if (pageViews.size() > toDeleteIndex) {
                    pageViews.remove(toDeleteIndex);
                    this.pageCount = pageViews.size();
                    dotLayout.removeViewAt(toDeleteIndex);
                    notices.remove(toDeleteIndex);
                    // Setting a new adapter rebuilds every page from the shortened pageViews.
                    viewPager.setAdapter(new ViewListPagerAdapter());
                }
                if (itemDeleteListener != null) {
                    itemDeleteListener.onItemDelete(toDeleteIndex);
                }
                // The same index now shows the notice that followed the deleted one, or wraps to 0
                // if the last one was deleted: with 3 pages, deleting index 2 leaves 2 and selects
                // index 0. With no pages left the timer stays stopped.
                if (pageCount > 0) {
                    if (toDeleteIndex >= pageCount) {
                        toDeleteIndex = 0;
                    }
                    viewPager.setCurrentItem(toDeleteIndex);
                    ((ImageView) dotLayout.getChildAt(toDeleteIndex)).setImageResource(R.drawable.dot_select);
                    handler.sendEmptyMessageDelayed(101, autoScrollDelay);
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-scroll only after setNotices has run and pages remain.
        if (viewPager != null && pageCount > 0) {
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(101, autoScrollDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(101);
        super.onDetachedFromWindow();
    }

    /**
     * 绘制页面视图的适配器
     */
    class ViewListPagerAdapter extends PagerAdapter {

        public void finishUpdate(View container) {
        }

        /**
         * Returns 0 until setNotices has built pageViews.
         */
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        /**
         * Uses PagerAdapter's View-container overloads; the page view itself is returned as the
         * key, and isViewFromObject matches it by identity.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page object itself is removed, so positions shifted by a delete don't matter.
            ((ViewPager) container).removeView((View) object);
        }
    }

    public void setOnItemRemoveListener(ItemDeleteListener listener) {
        itemDeleteListener = listener;
    }

    public interface ItemDeleteListener {
        void onItemDelete(int index);
    }

}
