/*
 * Shows a toast with a custom layout holding a message and an optional icon, centered and raised
 * above the middle; the one-argument form supplies the application context and an info icon.
 */
package com.ixbemex.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.R;
import com.ixbemex.application.AdjApplication;

public class ToastHelper {
	/**
	 * LayoutInflater的作用:: 将layout布局的xml文件转换成View对象, 这样就可以在代码中使用这个View对象了.
	 * 
	 * */
	private static LayoutInflater inflater = null;

	public static void showToast(Context context, String message, int resId) {
		if(inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		
		View v = inflater.inflate(R.layout.adj_toast_layout, null);
		// Zero or negative means no icon; the image view stays as the layout defines it.
		if(resId > 0) {
			ImageView iv = (ImageView)v.findViewById(R.id.toast_icon);
			iv.setImageResource(resId);
			iv.setVisibility(View.VISIBLE);
		}
		TextView toastMessage = (TextView)v.findViewById(R.id.toast_message);
		toastMessage.setText(message);
		Toast toast = new Toast(context);
		// A y offset of -120 moves the toast up from the exact center.
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, -120);
		toast.setView(v);
		toast.show();
	}
	public static void showToast(final String message){
		ToastHelper.showToast(AdjApplication.getInstance().getApplicationContext(), message,R.drawable.icon_info);
	}
}
