/*
 * Shows reward orders as rows with times, addresses, distances, a remark and a grab button, using
 * the inflater and context provided by BaseListAdapter. The adapter assumes its context is an
 * AdjOrderPoolActivity. During binding it asks that activity how long each order's button stays
 * locked, and on a click it passes the row position back to the activity's grabOrder. Bound rows
 * keep their button's position in its tag, which links getView to onClick.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.activity.AdjOrderPoolActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.entity.RewardOrderEntity;
import com.ixbemex.util.DateUtil;
import com.ixbemex.util.Utils;
import com.ixbemex.view.MyTextView;

import java.io.Serializable;
import java.util.List;

public class RewardOrderAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Address widths are the screen width from AdjApplication.screenWidth minus a fixed margin in dp, so a
     * wider screen allows longer addresses; the end address gets 20 dp less room.
     */
    private int startAddressMaxWidth = AdjApplication.screenWidth - Utils.dip2px(155.0F);
    /**
     * Both widths are computed once, when the adapter is constructed, so a later change to
     * screenWidth does not affect an existing adapter.
     */
    private int endAddressMaxWidth = AdjApplication.screenWidth - Utils.dip2px(175.0F);

    public RewardOrderAdapter(Context context, List<? extends Serializable> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView already holds a ViewHolder in its tag. Only a fresh inflate does
        // the child lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adj_reward_order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.appointTimeText = (TextView) convertView.findViewById(R.id.order_appoint_time);
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.order_create_time);
            viewHolder.grabButton = (Button) convertView.findViewById(R.id.btn_grab);
            viewHolder.startAddressView = (MyTextView) convertView.findViewById(R.id.start_address_txt);
            viewHolder.startDistanceText = (TextView) convertView.findViewById(R.id.start_distance_txt);
            viewHolder.endAddressView = (MyTextView) convertView.findViewById(R.id.end_address_txt);
            viewHolder.endDistanceText = (TextView) convertView.findViewById(R.id.end_distance_txt);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.remark_txt);
            viewHolder.remarkIcon = convertView.findViewById(R.id.remark_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (getCount() > 0) {
            // Max widths are applied on every bind, not only on inflate, so each reused row gets
            // the same limits.
            viewHolder.startAddressView.setTextMaxWidth(startAddressMaxWidth);
            viewHolder.startAddressView.setMaxWidth(startAddressMaxWidth);
            viewHolder.endAddressView.setTextMaxWidth(endAddressMaxWidth);
            viewHolder.endAddressView.setMaxWidth(endAddressMaxWidth);
            RewardOrderEntity order = (RewardOrderEntity) getItem(position);
            // The tip is held in cents and shown in yuan: a tip of 250 shows as ¥2.5.
            if(order.getTipMoney() > 0) {
                String html = String.format("%s 小费: <font color='#ff6600'>¥%s</font>", DateUtil.formatCreateTime(order.getCreateTime()), order.getTipMoney() / 100.0);
                viewHolder.createTimeText.setText(Html.fromHtml(html));
            } else {
                viewHolder.createTimeText.setText(DateUtil.formatCreateTime(order.getCreateTime()));
            }
            // The appointment line is also formatted from getCreateTime, through
            // formatAppointTime.
            viewHolder.appointTimeText.setText(DateUtil.formatAppointTime(order.getCreateTime()));
            viewHolder.startAddressView.setText(order.getStartAddress());
            // Two decimal places, so a distance of 3.456 shows as "3.46km".
            viewHolder.startDistanceText.setText(String.format("%.02fkm", Double.valueOf(order.getStartDistance())));
            viewHolder.endAddressView.setText(order.getEndAddress());
            viewHolder.endDistanceText.setText(String.format("%.02fkm", Double.valueOf(order.getEndDistance())));
            viewHolder.remarkText.setText(order.getRemark());
            // An empty remark hides both the text and its icon with INVISIBLE, which keeps their
            // space in the row.
            viewHolder.remarkText.setVisibility(org.apache.commons.lang3.StringUtils.isEmpty(order.getRemark()) ? View.INVISIBLE : View.VISIBLE);
            viewHolder.remarkIcon.setVisibility(org.apache.commons.lang3.StringUtils.isEmpty(order.getRemark()) ? View.INVISIBLE : View.VISIBLE);
            // Every button shares this adapter as its listener, so the tag is the only thing
            // telling onClick which row was pressed. It must be refreshed on each bind because
            // rows are recycled.
            viewHolder.grabButton.setOnClickListener(this);
            viewHolder.grabButton.setTag(position);
            AdjOrderPoolActivity activity = (AdjOrderPoolActivity) mContext;
            // The value from onGetView is treated as milliseconds. While it is positive the button
            // shows whole seconds and is disabled, so 4500 shows as "4秒". At zero or below the
            // button reads "抢" and is enabled again.
            long restTime = activity.onGetView(order.getOrderId());
            if(restTime > 0) {
                viewHolder.grabButton.setText(String.format("%s秒", restTime / 1000));
                viewHolder.grabButton.setEnabled(false);
            } else {
                viewHolder.grabButton.setText("抢");
                viewHolder.grabButton.setEnabled(true);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only the grab button's id is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_grab:
                // Unboxes the Integer position stored by setTag in getView.
                int position = (Integer) view.getTag();
                AdjOrderPoolActivity activity = (AdjOrderPoolActivity) mContext;
                activity.grabOrder(position);
                break;
        }
    }

    public class ViewHolder {

        public TextView createTimeText;
        public TextView appointTimeText;
        public Button grabButton;
        private MyTextView startAddressView;
        public TextView startDistanceText;
        private MyTextView endAddressView;
        public TextView endDistanceText;
        private TextView remarkText;
        private View remarkIcon;
    }
}
