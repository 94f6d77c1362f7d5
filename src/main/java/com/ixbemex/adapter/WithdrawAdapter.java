/*
 * Lists withdrawal requests as expandable rows. Each row has a title line with the apply time and
 * a summary status, plus a detail area tracking three steps: application, audit and arrival of
 * funds, each with a text colour, an icon and a time. getView maps the numeric status onto those
 * steps and the summary, and shortens time strings on narrow screens. Tapping a title flips the
 * item's open flag and updates the row in place through the holder stored in the title view's
 * tags. Expansion state therefore lives on each Withdraw and is reapplied whenever the row is
 * rebound.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.pojo.Withdraw;
import com.ixbemex.util.TextUtil;

public class WithdrawAdapter extends ArrayAdapter<Withdraw> implements
		View.OnClickListener {

	private LayoutInflater inflater;

	/**
	 * Green marks completed steps and gray marks steps still waiting. Both are parsed once here
	 * rather than on every bind.
	 */
	private int greenColor;
	private int grayColor;

	public WithdrawAdapter(Context context) {
		this(context, 0);
	}

	public WithdrawAdapter(Context context, int resource) {
		super(context, resource);

		greenColor = Color.parseColor("#00ba60");
		grayColor = Color.parseColor("#888888");

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.withdraw_item_layout, null);
			holder = new WithdrawHolder();
			holder.titleLayout = convertView
					.findViewById(R.id.withdraw_title_layout);
			holder.startTimeText = (TextView) convertView
					.findViewById(R.id.start_time_tv);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.detailLayout = convertView
					.findViewById(R.id.withdraw_detail_layout);
			holder.bankInfoText = (TextView) convertView
					.findViewById(R.id.bank_info_tv);
			holder.applyStatusText = (TextView) convertView
					.findViewById(R.id.status_apply_tv);
			holder.waitAuditText = (TextView) convertView
					.findViewById(R.id.status_wait_audit_tv);
			holder.waitIncomeText = (TextView) convertView
					.findViewById(R.id.status_wait_income_tv);
			holder.applyTimeText = (TextView) convertView
					.findViewById(R.id.apply_time_tv);
			holder.auditTimeText = (TextView) convertView
					.findViewById(R.id.audit_time_tv);
			holder.incomeTimeText = (TextView) convertView
					.findViewById(R.id.income_time_tv);
			holder.applyStatusImage = (ImageView) convertView
					.findViewById(R.id.status_apply_iv);
			holder.auditStatusImage = (ImageView) convertView
					.findViewById(R.id.status_audit_iv);
			holder.incomeStatusImage = (ImageView) convertView
					.findViewById(R.id.status_income_iv);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.arrow_iv);
			convertView.setTag(holder);
		} else {
			holder = (WithdrawHolder) convertView.getTag();
		}
		// 设置事件
		holder.titleLayout.setTag(position);
		// The title view carries two tags: the plain tag holds the position, and R.id.tag_first
		// holds this row's holder. Both are refreshed on every bind, because a recycled row can
		// move to a new position.
		holder.titleLayout.setTag(R.id.tag_first, holder);
		holder.titleLayout.setOnClickListener(this);

		Withdraw withdraw = getItem(position);
		String applyTime = withdraw.getApplyTime();
		String auditTime = withdraw.getAuditTime();
		String incomeTime = withdraw.getIncomeTime();
		String endTime = withdraw.getEndTime();
		// On screens narrower than 500, each time loses its first two characters; for example,
		// "abcdef" becomes "cdef". StringUtils.substring leaves null as null, so a missing time
		// stays missing.
		if (AdjApplication.screenWidth < 500) {
			applyTime = org.apache.commons.lang3.StringUtils.substring(applyTime, 2,
					org.apache.commons.lang3.StringUtils.length(applyTime));
			auditTime = org.apache.commons.lang3.StringUtils.substring(auditTime, 2,
					org.apache.commons.lang3.StringUtils.length(auditTime));
			incomeTime = org.apache.commons.lang3.StringUtils.substring(incomeTime, 2,
					org.apache.commons.lang3.StringUtils.length(incomeTime));
			endTime = org.apache.commons.lang3.StringUtils.substring(endTime, 2,
					org.apache.commons.lang3.StringUtils.length(endTime));
		}

		holder.startTimeText.setText(applyTime);
		// The open flag on the Withdraw, not the view, decides expansion, so a recycled row shows
		// the state of the item it now holds.
		if (withdraw.isOpen()) {
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.arrowImage.setImageResource(R.drawable.arrow_right);
		} else {
			holder.detailLayout.setVisibility(View.GONE);
			holder.arrowImage.setImageResource(R.drawable.arrow_down);
		}
		// The bank name and the card's tail number come first, then the amount printed with two
		// decimals; 12.5 becomes 12.50.
		holder.bankInfoText.setText(String.format("%s/尾号%s/%s元",
				withdraw.getBankName(), withdraw.getBankNumber(), String
						.format("%.02f", withdraw.getAmount())));
		holder.applyTimeText.setText(applyTime);
		// 判断状态
		int status = withdraw.getStatus();
		// Status 1 fails at the application step, so both later steps show gray and waiting, and
		// their times are cleared.
		if (status == 1) {
			// 已驳回
			holder.applyStatusText.setTextColor(Color.RED);
			holder.applyStatusText.setText("已驳回");
			holder.applyStatusImage.setImageResource(R.drawable.status_failed);
			holder.waitAuditText.setTextColor(grayColor);
			holder.auditStatusImage.setImageResource(R.drawable.status_wait);
			holder.waitIncomeText.setTextColor(grayColor);
			holder.incomeStatusImage.setImageResource(R.drawable.status_wait);
			holder.waitIncomeText.setText("等待到账");
			holder.auditTimeText.setText("");
			holder.incomeTimeText.setText("");
		} else {
			holder.applyStatusText.setTextColor(greenColor);
			holder.applyStatusText.setText("提现申请");
			holder.applyStatusImage.setImageResource(R.drawable.status_ok);
			// Status 0 still awaits audit; 2 and 3 have passed audit and await the funds. Status 4
			// failed at the arrival step in red, and 5 has both steps done in green. Any other
			// value updates only the application step.
			if (status == 0) {
				holder.waitAuditText.setTextColor(grayColor);
				holder.auditStatusImage.setImageResource(R.drawable.status_wait);
				holder.waitIncomeText.setTextColor(grayColor);
				holder.incomeStatusImage
						.setImageResource(R.drawable.status_wait);
				holder.applyStatusText.setText("提现申请");
				holder.waitIncomeText.setText("等待到账");
				holder.auditTimeText.setText("");
				holder.incomeTimeText.setText("");
			} else if (status == 2 || status == 3) {
				holder.waitAuditText.setTextColor(greenColor);
				holder.auditStatusImage.setImageResource(R.drawable.status_ok);
				holder.waitIncomeText.setTextColor(grayColor);
				holder.incomeStatusImage
						.setImageResource(R.drawable.status_wait);
				holder.waitIncomeText.setText("等待到账");
				holder.auditTimeText.setText(auditTime);
				holder.incomeTimeText.setText("");
			} else if (status == 4) {
				// 提现失败
				holder.waitAuditText.setTextColor(greenColor);
				holder.auditStatusImage.setImageResource(R.drawable.status_ok);
				holder.waitIncomeText.setTextColor(Color.RED);
				holder.incomeStatusImage
						.setImageResource(R.drawable.status_failed);
				holder.waitIncomeText.setText("提现失败");
				holder.auditTimeText.setText(auditTime);
				holder.incomeTimeText.setText(incomeTime);
			} else if (status == 5) {
				// 银行处理成功
				holder.waitAuditText.setTextColor(greenColor);
				holder.auditStatusImage.setImageResource(R.drawable.status_ok);
				holder.waitIncomeText.setTextColor(greenColor);
				holder.waitIncomeText.setText("等待到账");
				holder.incomeStatusImage.setImageResource(R.drawable.status_ok);
				holder.auditTimeText.setText(auditTime);
				holder.incomeTimeText.setText(incomeTime);
			}
		}

		// The summary on the title line is decided separately from the steps above. Statuses
		// outside 0 to 5 get an empty summary with no colour change.
		if (status == 5) { // 银行处理成功
			holder.statusText.setText("银行处理成功");
			holder.statusText.setTextColor(greenColor);
		} else if (status == 0 || status == 2 || status == 3) {
			holder.statusText.setText("");
			holder.statusText.setTextColor(grayColor);
		} else if (status == 1) {
			// 已驳回
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(withdraw.getReason())) {
				String reason = String.format("已驳回\n%s", withdraw.getReason());
				// The prefix 已驳回 plus the newline is four characters, so the red size-12 span
				// starts at index 4 and ends after the reason. A two-character reason gives a
				// six-character text with the span from 4 to 6.
				TextUtil.addColorAndSize(holder.statusText, reason, 4,
						4 + withdraw.getReason().length(), Color.RED, 12);
			} else {
				holder.statusText.setText("已驳回");
			}

			// Applied after the span, so the whole summary, prefix included, ends up red.
			holder.statusText.setTextColor(Color.RED);
		} else if (status == 4) {
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(withdraw.getReason())) {
				String reason = String.format("提现失败\n%s", withdraw.getReason());
				// The failure prefix 提现失败 plus the newline is five characters, so here the span
				// begins at index 5.
				TextUtil.addColorAndSize(holder.statusText, reason, 5,
						5 + withdraw.getReason().length(), Color.RED, 12);
			} else {
				holder.statusText.setText("提现失败");
			}

			holder.statusText.setTextColor(Color.RED);
		} else {
			holder.statusText.setText("");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_title_layout:
			// Flips the flag on the item itself, so the choice survives recycling and the next
			// getView shows the same state.
			Withdraw withdraw = getItem((Integer) v.getTag());
			withdraw.setOpen(!withdraw.isOpen());

			// Updates the visible row directly through its holder instead of notifying the
			// adapter, leaving the other rows as they are.
			WithdrawHolder holder = (WithdrawHolder) v.getTag(R.id.tag_first);
			if (withdraw.isOpen()) {
				holder.detailLayout.setVisibility(View.VISIBLE);
				holder.arrowImage.setImageResource(R.drawable.arrow_right);
			} else {
				holder.detailLayout.setVisibility(View.GONE);
				holder.arrowImage.setImageResource(R.drawable.arrow_down);
			}

			break;
		}
	}

	/**
	 * Holds one row's views. It is stored as the row's tag and, under R.id.tag_first, on the title
	 * view, so onClick can reach it.
	 */
	private class WithdrawHolder {
		public View titleLayout;
		private TextView startTimeText;
		private TextView statusText;
		public View detailLayout;
		private TextView bankInfoText;
		private TextView applyStatusText;
		private TextView waitAuditText;
		private TextView waitIncomeText;
		private TextView applyTimeText;
		private TextView auditTimeText;
		private TextView incomeTimeText;
		private ImageView applyStatusImage;
		private ImageView auditStatusImage;
		private ImageView incomeStatusImage;
		private ImageView arrowImage;
	}
}
