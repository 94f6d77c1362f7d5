/*
 * Handler, bound to the looper of the thread that builds the adapter, that shows or hides a city's
 * display button. Message what 0 shows the button, wires it to the adapter's shared click listener
 * and tags it with the city. What 1 hides it and removes the listener.
 */
package com.ixbemex.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MapMessageHandler extends Handler{
	final OfflineMapAdapter2 adapter;
	MapMessageHandler(OfflineMapAdapter2 adapter){
		this.adapter = adapter;
	}
	@Override
	public void handleMessage(Message msg) {
		OfflineMapAdapter2.DownloadMessage dmsg=(OfflineMapAdapter2.DownloadMessage)msg.obj;
		switch (msg.what) {
		case 0:
			dmsg.getButton().setVisibility(View.VISIBLE);
			dmsg.getButton().setOnClickListener(adapter.clickListener);
			dmsg.getButton().setTag(dmsg.getCity());
			break;
		case 1:
			dmsg.getButton().setVisibility(View.GONE);
			dmsg.getButton().setOnClickListener(null);
			break;

		default:
			break;
		}
	}
}
