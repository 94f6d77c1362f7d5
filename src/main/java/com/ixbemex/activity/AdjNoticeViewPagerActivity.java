package com.ixbemex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.adapter.NoticeAdapter;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.entity.NoticePojo;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RequestParamUtil;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.response.NoticeListResponse;
import com.ixbemex.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notice list screen with four tabbed pages. Each page keeps its own page counter, adapter and
 * list in a PageStatus, and the field type holds the index of the page currently shown.
 */
public class AdjNoticeViewPagerActivity extends AdjBaseActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_READ_NOTICE = 1010;
	private static final int VIEW_PAGE_SIZE = 4;
    PageStatus[] mPageStatus;
	int type=0;
	int count;
	ViewPager viewPager;
	private TextView[] mTabViews;
	private View[]mUnReadViews;
	private int[] tab_view_ids=new int[]{R.id.tab_all,R.id.tab_notice,R.id.tab_rule,R.id.tab_punishment};
	private int[] unread_view_ids = new int[]{R.id.unread_count_all, R.id.unread_count_notice,
			R.id.unread_count_rule, R.id.unread_count_punishment};
	private int normalColor = Color.parseColor("#7E7E7E");
	private int selectColor = Color.parseColor("#01B516");
	private ArrayList<View> pageViews;
	private Member loginMember;

	private void onTabChanged(int curIndex){
        for(int i=0;i<pageViews.size();i++){
            mTabViews[i].setTextColor(normalColor);
            mTabViews[i].setBackgroundResource(R.drawable.top_tab_normal);
            if(i==curIndex){
                mTabViews[i].setTextColor(selectColor);
                mTabViews[i].setBackgroundResource(R.drawable.top_tab_press);
            }
		}
	}

	/**
	 * 获取消息列表
	 */
	final void postList() {
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("ParamValue", loginMember.getJobNumber());
        params.put("Ucode", loginMember.getJobNumber());
		params.put("CityId", String.valueOf(loginMember.getCityId()));
		// The page counter is pre-incremented before the request is sent, so the first request
		// asks for page 1. A refresh resets the counter to 0 so the next load starts over.
		params.put("pageIndex", String.valueOf(String.valueOf(++mPageStatus[type].page)));
		params.put("Type", String.valueOf(type));
        HttpRequestParams requestParams = RequestParamUtil.buildJsonParams(params);

		RestHttpClient.postAsync(ApiUrls.NOTICE_LIST, requestParams, new BaseRequestCallback<String>() {

			@Override
			public void onCancelled() {
				dismissProgressDialog();
				mPageStatus[type].page--;
				// This reads type when the callback runs, not when the request was sent. If the
				// user switches tabs while a request is in flight, the result is applied to the
				// newly selected page.
				final CustomListView listView=mPageStatus[type].listView;
				listView.finishLoading(true);
				listView.setLoadMoreEnable(false);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				mPageStatus[type].page--;
				processError(AdjNoticeViewPagerActivity.this.TAG, error, msg);
				final CustomListView listView=mPageStatus[type].listView;
				listView.finishLoading(true);
				listView.setLoadMoreEnable(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();
				// The return value is ignored, so this line has no effect on the result.
				viewPager.getCurrentItem();

				final CustomListView listView=mPageStatus[type].listView;
				final NoticeAdapter adapter=mPageStatus[type].adapter;
				listView.finishLoading(true);
				NoticeListResponse parser = new NoticeListResponse(response);
                parser.loadNotices(type);
                if (parser.isSuccess()) {
                    // count holds the total reported by the server. Load-more stays enabled only
                    // while the adapter holds fewer items than that total.
                    count = parser.getCurrentCount();
                    // The order of the unread counts must match unread_view_ids (all, notice,
                    // rule, punishment), because updateUnReadCountView pairs them by index.
                    int[] counts = new int[]{parser.getUnReadNoticeCount(), parser.getUnReadBroadcastCount(),
                            parser.getUnReadRuleCount(), parser.getUnReadAwardCount()};
                    updateUnReadCountView(counts);

                    ArrayList<NoticePojo>notices=parser.getNotices();
                    // An empty or null result leaves the adapter unchanged, but the load-more flag
                    // below is still recomputed.
                    if(notices!=null&& notices.size()>0) {
                        for (NoticePojo bean : notices){
							adapter.add(bean);
						}
                        adapter.notifyDataSetChanged();
                    }
					listView.setLoadMoreEnable(adapter.getCount()<count);
                } else {
					ToastHelper.showToast(parser.errorMsgOrDefault("请求失败"));
				}
			}
		});
	}

	private void setupViewPager() {
        ((TextView) findViewById(R.id.title_text)).setText("通知公告");
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
        mPageStatus = new PageStatus[VIEW_PAGE_SIZE];
		mTabViews = new TextView[VIEW_PAGE_SIZE];
		mUnReadViews = new View[VIEW_PAGE_SIZE];
        // Every array is indexed by page position, so tab_view_ids and unread_view_ids must each
        // hold at least VIEW_PAGE_SIZE entries.
        for (int i = 0; i < VIEW_PAGE_SIZE; i++) {
			mTabViews[i] = (TextView) findViewById(tab_view_ids[i]);
			mUnReadViews[i] = findViewById(unread_view_ids[i]);
			mTabViews[i].setOnClickListener(this);

            View view = inflater.inflate(R.layout.adj_notice_layout, null);
            final NoticeAdapter adapter = new NoticeAdapter(this);
			final CustomListView listView = (CustomListView) view.findViewById(R.id.list);
			listView.setAdapter(adapter);
			listView.setRefreshEnable(true);
			listView.setLoadMoreEnable(false);
			listView.setListLoadListener(new CustomListView.ListLoadListener() {
				@Override
				public void loadMoreData() {
					postList();
				}
				@Override
				public void refresh() {
					// The refresh listener acts on the current page (type), not on loop index i.
					// This assumes refresh can only be triggered on the visible page.
					PageStatus pageStatus = mPageStatus[type];
					pageStatus.page = 0;
					pageStatus.adapter.clear();
					pageStatus.listView.setLoadMoreEnable(false);

					postList();
					Log.e("test", "onRefresh");
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position - 1 skips a leading row that the list places before the adapter
					// items, such as a header.
					NoticePojo item = mPageStatus[type].adapter.getItem(position - 1);
					Intent intent = new Intent(AdjNoticeViewPagerActivity.this, AdjNoticeDetailActivity.class);
					intent.putExtra("notice_id", item.getId());
					intent.putExtra("key_notice_date_time",
							String.format("%s　%s", item.getCityName(),
                                    item.getDateTime()));
					startActivityForResult(intent, REQUEST_CODE_READ_NOTICE);
				}
			});

			PageStatus pageStatus = new PageStatus();
			pageStatus.listView = listView;
			pageStatus.adapter = adapter;
			mPageStatus[i] = pageStatus;
			pageViews.add(view);
		}

	}

	/**
	 * counts must have at least as many entries as mUnReadViews, or the loop throws. A count of
	 * zero or below hides the badge but keeps its space in the layout.
	 */
	final void updateUnReadCountView(int[] counts) {
		for (int i = 0; i < mUnReadViews.length; i++) {
			mUnReadViews[i].setVisibility(counts[i] > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.tab_all:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_notice:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_rule:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tab_punishment:
			viewPager.setCurrentItem(3);
			break;
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen must return the notice_id it was opened with. A missing id defaults to
		// 0 and is ignored.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_READ_NOTICE) {
				long noticeId = data.getLongExtra("notice_id", 0);
				if (noticeId > 0) {
					// Only the current page is updated. The same notice shown on another tab keeps
					// its old read state until that tab reloads.
					NoticeAdapter adapter = mPageStatus[type].adapter;
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						NoticePojo item = adapter.getItem(i);
						if (item != null && item.getId() == noticeId) {
							item.setReadState(1);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adj_notice_viewpager_layout);

		loginMember = AdjApplication.getInstance().getLoginMember();
        if (loginMember == null) {
            ToastHelper.showToast("未登录");
            finish();
        } else {
            // setupViewPager must run before the adapter is attached, because the adapter reads
            // pageViews, and before postList, because postList reads mPageStatus.
            setupViewPager();

            viewPager = (ViewPager) findViewById(R.id.guidePages);
            viewPager.setAdapter(new GuidePageAdapter());
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());

            type = 0;
            onTabChanged(0);
            // The first page is loaded here explicitly. onPageSelected does not fire for the
            // initial item, so without this call page 0 would start empty.
            postList();
        }
    }

	class GuidePageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			type = arg0;
			// A page is fetched only on its first visit, while page is still 0. Later visits keep
			// whatever was already loaded.
			if (mPageStatus[arg0].page == 0) {
				postList();
			}
			onTabChanged(arg0);
		}

	}

	class PageStatus {
		int page;
		NoticeAdapter adapter;
		CustomListView listView;
	}
}
