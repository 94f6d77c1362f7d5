/*
 * Positive-button handler that deletes the chosen city: it asks the hosting OfflineMapActivity to
 * remove it by name, drops it from the adapter's list, redraws the list and closes the dialog.
 */
package com.ixbemex.adapter;

import android.content.DialogInterface;

import com.ixbemex.activity.OfflineMapActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final DeleteClickListener parent;
	DeleteConfirmListener(DeleteClickListener  parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((OfflineMapActivity) parent.adapter.context).remove(parent.city.getCity());
        parent.adapter.cities.remove(parent.city);
        parent.adapter.notifyDataSetChanged();
        dialog.dismiss();
	}

}
