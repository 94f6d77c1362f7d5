/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that loads more
 * items, and reports both to a ListLoadListener. The header stays hidden behind a negative top
 * padding equal to its measured height. Touch moves in onTouchEvent drive a state machine over
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and updateHeaderState redraws the
 * header for each state. A footer load starts from its button, or from scrolling to the end and
 * stopping. One shared loading flag blocks new loads and pull handling until the owner calls
 * finishLoading or one of its aliases.
 */
package com.ixbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.util.DateUtil;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Footer taps go through loadMore, so they pass the same enabled and loading checks as loads
     * started by scrolling.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore();
        }
    };

    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    Button footerButton;
    private LinearLayout footerLayout;

    private LinearLayout headerLayout;
    private ImageView arrowView;
    private ProgressBar headerProgressBar;
    private TextView headerTipsView;
    private TextView updateTimeView;

    /**
     * These hold the last values reported by onScroll: onTouchEvent uses firstVisibleItem to allow
     * a pull only at the top, and onScrollStateChanged uses all three to detect the end of the
     * list.
     */
    private int firstVisibleItem;

    private int headerHeight;

    private ListLoadListener loadListener;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Y position where the current pull began; the pull distance is measured from here, which is
     * not the touch-down point when the pull starts in mid-gesture.
     */
    private int touchStartY;
    /**
     * Holds one of the four header state constants below, starting as DONE.
     */
    private int state;
    /**
     * Set on entering RELEASE_TO_REFRESH, so that dropping back to PULL_TO_REFRESH plays the
     * arrow's reverse rotation once.
     */
    private boolean flipped;
    /**
     * True while a refresh or a footer load is running; while it is set, loadMore returns early
     * and onTouchEvent skips all pull handling.
     */
    private boolean loading;
    private String releaseText;
    private String pullText;
    private String refreshingText;
    private boolean loadMoreEnabled;

    /**
     * True once a gesture is tracked from the top of the list; cleared on ACTION_UP.
     */
    private boolean pulling;
    private ProgressBar footerProgressBar;
    private Context context;

    public CustomListView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        releaseText = context.getString(R.string.loosen_refresh_text);
        pullText = context.getString(R.string.pull_down_refresh_text);
        refreshingText = context.getString(R.string.refreshing_text);

        LayoutInflater inflater = LayoutInflater.from(context);

        headerLayout = (LinearLayout) inflater.inflate(R.layout.adj_refresh_list_header, null);
        arrowView = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        arrowView.setMinimumWidth(100);
        arrowView.setMinimumHeight(50);
        headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.head_progressBar);
        headerTipsView = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
        updateTimeView = (TextView) headerLayout.findViewById(R.id.head_tips_update_TextView);
        // The header is measured before it is attached so its height is known; a top padding of
        // minus that height pushes it fully above the list's top edge.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        addHeaderView(headerLayout);

        footerLayout = (LinearLayout) inflater.inflate(R.layout.adj_refresh_list_footer, null);
        footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.footer_progressBar);

        footerButton = (Button) footerLayout.findViewById(R.id.footer_load_more_button);
        addFooterView(footerLayout);
        setOnScrollListener(this);
        footerButton.setOnClickListener(footerClickListener);

        // The arrow turns 180 degrees about its center when the pull passes the release threshold,
        // and turns back when the pull falls below it; fillAfter holds the end angle until
        // clearAnimation.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);
        state = DONE;
    }

    /**
     * Measures a detached view so getMeasuredHeight works before layout. A positive layout height
     * is measured exactly; otherwise the height is left unspecified, so the content decides it.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, childHeightSpec);
    }

    /**
     * Header states; the code only needs the four values to be distinct.
     */
    private static final int RELEASE_TO_REFRESH = 48;
    private static final int PULL_TO_REFRESH = 49;
    private static final int REFRESHING = 50;
    private static final int DONE = 51;

    /**
     * Applies the visuals for the current state, so callers set state first. REFRESHING pins the
     * header fully open with zero padding; DONE hides it again and restores the arrow image and
     * the pull text.
     */
    private void updateHeaderState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headerProgressBar.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                headerTipsView.setVisibility(View.VISIBLE);
                updateTimeView.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnimation);
                headerTipsView.setText(releaseText);
                break;
            case PULL_TO_REFRESH:
                headerProgressBar.setVisibility(View.GONE);
                headerTipsView.setVisibility(View.VISIBLE);
                updateTimeView.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.VISIBLE);

                // Plays the down rotation only when coming back from RELEASE_TO_REFRESH, and not
                // when entering from DONE.
                if (flipped) {
                    flipped = false;
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateDownAnimation);
                }
                headerTipsView.setText(pullText);
                break;
            case REFRESHING:
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgressBar.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.GONE);
                headerTipsView.setText(refreshingText);
                break;
            case DONE:
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                headerProgressBar.setVisibility(View.GONE);
                arrowView.clearAnimation();
                arrowView.setImageResource(R.drawable.refresh_arrow);
                headerTipsView.setText(pullText);
                break;
        }

    }

    public void loadMore() {
        // Returns when load-more is disabled or any load or refresh is running, so repeated taps
        // or scroll stops start at most one load.
        if (!loadMoreEnabled || loading) {
            return;
        }
        footerProgressBar.setVisibility(View.VISIBLE);
        footerButton.setVisibility(View.GONE);
        footerLayout.setEnabled(false);
        loading = true;
        if (loadListener != null) {
            loadListener.loadMoreData();
        }
    }

    /**
     * Ends a load started by a refresh or by loadMore. With true the header collapses back to
     * DONE; with false the footer button returns. Both paths clear loading, so new loads and pulls
     * are accepted again.
     */
    public void finishLoading(boolean refresh) {
        loading = false;
        if (refresh) {
            state = DONE;
            updateHeaderState();
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerButton.setVisibility(View.VISIBLE);
            footerLayout.setEnabled(true);
        }
    }

    /**
     * stopLoading and setLoadComplete both pass their argument unchanged to finishLoading.
     */
    public void stopLoading(boolean refresh) {
        finishLoading(refresh);
    }

    public void setLoadComplete(boolean refresh) {
        finishLoading(refresh);
    }

    public int getFirstItemIndex() {
        return firstVisibleItem;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end is reached when the first visible index plus the visible count equals the total,
        // with header and footer counted. For example, 20 total, 8 visible and first 12 calls
        // loadMore once scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (totalItemCount - visibleItemCount) == firstVisibleItem) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While loading, touches go straight to ListView, so no pull can start and the state can't
        // change.
        if (!loading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only begin while the header row at position 0 is the first
                    // visible item.
                    if (firstVisibleItem == 0 && !pulling) {
                        pulling = true;
                        touchStartY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing in PULL_TO_REFRESH cancels and hides the header, and releasing in
                    // RELEASE_TO_REFRESH starts a refresh. loading is set only when a listener
                    // exists, and it must later call finishLoading(true) to close the header.
                    if (state == REFRESHING || state == DONE) {
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        updateHeaderState();
                    } else if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        updateHeaderState();
                        if (loadListener != null) {
                            loading = true;
                            loadListener.refresh();
                        }
                    }
                    pulling = false;
                    flipped = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int moveY = (int) ev.getY();
                    // Handles gestures that began lower down and scrolled up to the top: the pull
                    // starts from the current move position.
                    if (!pulling && firstVisibleItem == 0) {
                        pulling = true;
                        touchStartY = moveY;
                    }
                    if (state != REFRESHING && pulling) {
                        // The update-time label is rewritten on every move event while pulling,
                        // from a time set back from the current clock.
                        String updateTime = DateUtil.format(System.currentTimeMillis() - 230000L);
                        String updateTimeStr = String.format("%s%s", context.getString(R.string.ya_assist_update_time_prefix), updateTime);
                        updateTimeView.setText(updateTimeStr);

                        if (state == RELEASE_TO_REFRESH) {
                            // setSelection(0) keeps the list pinned at its top while the header is
                            // dragged.
                            setSelection(0);
                            // Pull distance is divided by 3, so the header opens at a third of the
                            // finger's travel. With headerHeight 60, a 150px drag gives 50, below
                            // 60, so the state drops back to PULL_TO_REFRESH; a 180px drag gives
                            // 60 and reaches RELEASE_TO_REFRESH.
                            if (((moveY - touchStartY) / 3 < headerHeight) && (moveY - touchStartY) > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            }
                        } else if (state == PULL_TO_REFRESH) {
                            setSelection(0);
                            if ((moveY - touchStartY) / 3 >= headerHeight) {
                                state = RELEASE_TO_REFRESH;
                                flipped = true;
                                updateHeaderState();
                            } else if (moveY - touchStartY <= 0) {
                                // Dragging back to or above the start point cancels the pull and
                                // hides the header.
                                state = DONE;
                                updateHeaderState();
                            }
                        } else if (state == DONE) {
                            if (moveY - touchStartY > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            } else if (moveY - touchStartY > 0) {
                            }
                        }
                        // The top padding follows the damped distance: distance / 3 −
                        // headerHeight. At 150px with headerHeight 60 the padding is −10, so 50px
                        // of header shows; at the release threshold the padding reaches 0.
                        if (state == PULL_TO_REFRESH) {
                            headerLayout.setPadding(0, (moveY - touchStartY) / 3 + (-1 * headerHeight), 0, 0);
                        } else if (state == RELEASE_TO_REFRESH) {
                            headerLayout.setPadding(0, (moveY - touchStartY) / 3 - headerHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so normal list scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    public void setListLoadListener(ListLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Shows or hides the footer's first child and gates loadMore; disabling it does not stop a
     * load that is already running.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
        if (loadMoreEnable) {
            footerLayout.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            footerLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles the visibility of the header's first child; the pull state machine in
     * onTouchEvent still runs.
     */
    public void setRefreshEnable(boolean enable) {
        if (enable) {
            headerLayout.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            headerLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the owner. refresh follows a released pull and loadMoreData follows a footer
     * load; they end with finishLoading(true) and finishLoading(false) respectively.
     */
    public interface ListLoadListener {
        void refresh();

        void loadMoreData();
    }
}
