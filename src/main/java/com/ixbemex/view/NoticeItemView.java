/*
 * List row for one notice. It inflates a layout, binds the title, time and type views, and
 * setValues fills them from a NoticePojo. Read notices use grey text and a grey frame. Unread ones
 * use dark title text and the type color and background resources the pojo supplies. A null pojo
 * changes nothing, so the row keeps its previous contents.
 */
package com.ixbemex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.NoticePojo;

/**
 * 通知列表item
 *
 */

public class NoticeItemView extends LinearLayout {
	private TextView titleView;
	private TextView timeView;
	private TextView typeView;

	/**
	 * Kept so setValues can resolve the pojo's color resource id.
	 */
	private Context context;

	private int readColor;
	private int unreadColor;

	public NoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readColor = Color.parseColor("#888888");
		unreadColor = Color.parseColor("#333333");

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.adj_notice_item_layout, this);

		titleView = (TextView) findViewById(R.id.notice_title_tv);
		timeView = (TextView) findViewById(R.id.notice_time_tv);
		typeView = (TextView) findViewById(R.id.notice_type_tv);
	}

	public void setValues(NoticePojo pojo) {

		if (null != pojo) {
			titleView.setText(pojo.getTitle());
			// The city name and the date-time are joined by four spaces on one line.
			timeView.setText(pojo.getCityName() + "    " + pojo.getDateTime());
			if (pojo.isRead()) {
				titleView.setTextColor(readColor);
				typeView.setTextColor(readColor);
				typeView.setBackgroundResource(R.drawable.frame_gray);
			} else {
				titleView.setTextColor(unreadColor);
				// getTypeColor is used as a color resource id, resolved through the context.
				typeView.setTextColor(context.getResources().getColor(pojo.getTypeColor()));
				// 设置边框
				typeView.setBackgroundResource(pojo.getTypeBackground());
			}
			// A top value of 1 shows the pinned label instead of the type name, whether the notice
			// is read or not.
			if (pojo.getTop() == 1) {
				typeView.setText("置顶");
			} else {
				typeView.setText(pojo.getTypeName());
			}
		}
	}

}
