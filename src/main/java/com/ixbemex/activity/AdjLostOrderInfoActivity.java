/*
 * Shows the time and address of a lost order passed in the intent under KEY_LOST_ORDER, and closes
 * with a toast when that extra is missing.
 */
package com.ixbemex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.pojo.LostOrder;

import java.io.Serializable;

public class AdjLostOrderInfoActivity extends AdjBaseActivity{
	
	public final static String KEY_LOST_ORDER = "lost_order";
	
	private LostOrder order;
	
	private TextView mTimeView;
	private TextView mAddressView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_lost_order_info_layout);
		// A missing extra leaves order null, so the screen shows a toast and finishes before
		// setupView, which reads from order.
		Serializable obj = getIntent().getSerializableExtra(KEY_LOST_ORDER);
		if(obj != null){
			order = (LostOrder)obj;
		}
		if(order == null){
			ToastHelper.showToast("未知数据");
			finish();
		}else{
			setupView();
		}
	}
	
	private void setupView(){
		mTimeView = (TextView) findViewById(R.id.custom_time_tv);
		mAddressView = (TextView) findViewById(R.id.custom_address_tv);
		
		mTimeView.setText(order.getOrderTime());
		mAddressView.setText(order.getAddress());

		((TextView)findViewById(R.id.title_text)).setText("订单详情");
	}
	
	/**
	 * The back button closes the screen; any other id is ignored.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
