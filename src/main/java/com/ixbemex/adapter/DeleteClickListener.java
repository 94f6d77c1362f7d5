/*
 * Handles a tap on an offline-map row's remove button by showing a confirmation dialog. Both
 * dialog buttons get this listener, so they can reach its adapter and city.
 */
package com.ixbemex.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.amap.api.maps.offlinemap.OfflineMapCity;

class DeleteClickListener implements View.OnClickListener {
	final OfflineMapAdapter2 adapter;
	final OfflineMapCity city;
	DeleteClickListener(OfflineMapAdapter2 adapter,
			OfflineMapCity city) {
		this.adapter = adapter;
		this.city = city;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
		dialog.setTitle("删除离线地图");
		dialog.setMessage("确定要删除离线地图吗?");
		// Back presses cannot close the dialog, so the user has to pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DeleteConfirmListener(this));
		dialog.setNegativeButton("取消", new CancelDeleteListener(this));
		AlertDialog myalertdialog = dialog.create();
        myalertdialog.show();
	}
}
