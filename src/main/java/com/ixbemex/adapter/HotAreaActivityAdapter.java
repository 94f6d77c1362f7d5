/*
 * Lists hot-area activities, each row with a name, a status icon, a collapsible rule section and,
 * for status 0, the minutes already accumulated. Expanded state lives on each
 * HotAreaActivityEntity, so it survives row recycling: getView restores it and a click on the row
 * header toggles it. The header carries its position and holder in its tags, which is how onClick
 * finds the item and views without rebinding the list.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.entity.HotAreaActivityEntity;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.TextUtil;
import com.ixbemex.base.BaseListAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description: 热点区域活动适配器</p>
 */

public class HotAreaActivityAdapter extends BaseListAdapter implements OnClickListener {
	public HotAreaActivityAdapter(Context context, List<? extends Serializable> list) {
		super(context, list);
	}

	private class HotAreaViewHolder {
		TextView contentView;
    	TextView timeView;
    	TextView ruleView;
    	RelativeLayout activityLayout;
    	RelativeLayout relativeLayout;
    	ImageView statusView;
    	ImageView arrowView;
    	View dividerView;
	}

    /**
     * Shows or hides the rule section and divider together and flips the arrow, so the expanded
     * and collapsed looks stay consistent wherever the state is applied.
     */
    private void setExpanded(boolean isOpen,HotAreaViewHolder viewHolder){
    	if(isOpen){
    		viewHolder.activityLayout.setVisibility(View.VISIBLE);
    		viewHolder.arrowView.setImageResource(R.drawable.arrow_up_gray);
    		viewHolder.dividerView.setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.activityLayout.setVisibility(View.GONE);
    		viewHolder.dividerView.setVisibility(View.GONE);
    		viewHolder.arrowView.setImageResource(R.drawable.arrow_down_gray);
    	}
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	HotAreaViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
                    R.layout.hot_area_activity_item_layout, null);
			viewHolder = new HotAreaViewHolder();
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewHolder.ruleView = (TextView) convertView
					.findViewById(R.id.rule_content_tv);
			viewHolder.statusView = (ImageView) convertView
					.findViewById(R.id.status_iv);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.activityLayout = (RelativeLayout) convertView
					.findViewById(R.id.activity_list_layout);
			viewHolder.relativeLayout = 
					(RelativeLayout)convertView.findViewById(R.id.relative_layout);
			viewHolder.arrowView = (ImageView) convertView
					.findViewById(R.id.arrow_iv);
			viewHolder.dividerView = convertView.findViewById(R.id.view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HotAreaViewHolder) convertView.getTag();
			
		}
		HotAreaActivityEntity activity = (HotAreaActivityEntity)getItem(position);
		viewHolder.contentView.setText(activity.getActivityName());
		// onClick reads back the position under the default tag and the holder under tag_first;
		// both are rewritten on every bind because a recycled header now stands for a different
		// item.
		viewHolder.relativeLayout.setTag(position);
		viewHolder.relativeLayout.setTag(R.id.tag_first, viewHolder);
		viewHolder.relativeLayout.setOnClickListener(this);
		// Rule text is start and end time as HH:mm joined by a tilde, two spaces, then the content
		// rendered from HTML; e.g. 09:00 to 18:00 gives "09:00~18:00  " followed by the text.
		viewHolder.ruleView.setText(
				String.format("%s~%s%s", 
						DateUtil.format(
								activity.getActiveTime(), "HH:mm"),
						DateUtil.format(
								activity.getEndTime(),"HH:mm  "),
						Html.fromHtml(activity.getContent())));

		viewHolder.statusView.setImageResource(activity.getStatusIcon());
		if (activity.isOpen()) {
			setExpanded(true, viewHolder);
		} else {
			setExpanded(false, viewHolder);
		}
		if (activity.getStatus() == 0) {// 显示已待满：xx分钟
			viewHolder.timeView.setVisibility(View.VISIBLE);
			String timeContent = "已待满：" + activity.getKeepTime() + "分钟";
			// Without a last create time the stored keep time is shown as is; otherwise whole
			// minutes from lastCreateTime to the end time (ended activity) or current time are
			// added. E.g. keep time 5, last create 10:00, current 10:12: 720000 ms / 60000 = 12,
			// shown as 17 minutes.
			if (activity.getLastCreateTime() > 0) {
				long timeInteval = 0;
				if (activity.isActivityEnd()) {
					timeInteval = activity.getEndTime() - activity.getLastCreateTime();
					long keepTime = activity.getKeepTime() + (timeInteval / 60000);
					if(keepTime == 0){
						timeContent = "已待满：0分钟";
					}else{
						// In an ended activity, a current time equal to the last create time shows
						// the stored keep time without adding the span up to the end time.
						if(activity.getCurrentTime() == activity.getLastCreateTime()){
							timeContent = "已待满：" + activity.getKeepTime() + "分钟";
						}else{
							// Leading zeros are stripped from the number; a zero total is caught
							// by the keepTime check above.
							timeContent = "已待满："
									+ String.valueOf(
									activity.getKeepTime() +
											((activity.getEndTime() - activity
											.getLastCreateTime()) / 60000)).replaceFirst("^0*","")
									+ "分钟";
						}
					}
				} else {
					timeInteval = activity.getCurrentTime() - activity.getLastCreateTime();
					long keepTime = activity.getKeepTime() + (timeInteval / 60000);
					if(keepTime == 0){
						timeContent = "已待满：0分钟";
					}else{
						timeContent = "已待满："
								+ String.valueOf(
								activity.getKeepTime() +
										((activity.getCurrentTime() - activity
										.getLastCreateTime()) / 60000)).replaceFirst("^0*","")
								+ "分钟";
					}
				}
			}
			// Styles characters from index 4 to length minus 2, which is the number between the
			// four-character prefix and the two-character unit.
			TextUtil.addColorAndSize(viewHolder.timeView, timeContent,
					4, timeContent.length() - 2, Color.BLACK, 20);
		} else {
			viewHolder.timeView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.relative_layout:
				// The entity's own flag is flipped, so the new state is kept when this row is
				// later recycled and rebound.
				int position = (Integer)view.getTag();
				HotAreaViewHolder hotAreaViewHolder = 
						(HotAreaViewHolder)view.getTag(R.id.tag_first);
				HotAreaActivityEntity activity = (HotAreaActivityEntity)getItem(position);
				activity.setOpen(!activity.isOpen());
				if (activity.isOpen()) {
					setExpanded(true, hotAreaViewHolder);
				} else {
					setExpanded(false, hotAreaViewHolder);
				}
				break;
		}
	}
}
