/*
 * Lists banks from the ArrayList passed to the constructor, showing each bank's name and, when a
 * URL is present, its icon loaded through the adapter's ImageLoader. The list is kept by
 * reference, so changes the caller makes to it show up once the adapter is notified.
 */
package com.ixbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.entity.BankPojo;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BankPojo> banks;
	private ImageLoader imageLoader;

	public BankListAdapter(Context context, ArrayList<BankPojo> banks) {
		super();
		this.context = context;
		this.banks = banks;
		imageLoader = new ImageLoader(this.context, 0);
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position, not the bank.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bank_layout, null);
			holder = new BankHolder();
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.bank_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.bank_name);
			convertView.setTag(holder);
		} else {
			holder = (BankHolder) convertView.getTag();
		}
		if (banks != null && banks.size() > 0) {
			BankPojo pojo = banks.get(position);
			// When the URL is null or empty the image view is left as it is, so a recycled row
			// keeps the icon it showed before.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(pojo.getBankIconUrl()))
				imageLoader.display(pojo.getBankIconUrl(), holder.iconImage);
			holder.nameText.setText(pojo.getBankName());
		}
		return convertView;
	}

	class BankHolder {
		ImageView iconImage;
		TextView nameText;
	}
}
