/*
 * Timer task that posts message 1014 to the service's handler, which shows status notification 100
 * and broadcasts a connect error, then flags the socket thread as reconnecting.
 */
package com.ixbemex.service;

import com.ixbemex.util.Logging;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
	
	final private PushService.SocketThread connection;
	
	public void run() {
		Logging.info("PushService", "connection timeout, notify user");
		connection.service.handler.sendEmptyMessage(1014);
		connection.reconnecting = true;
	}
	
	ConnectTimeoutTask(PushService.SocketThread socketthread){
		super();
		connection = socketthread;
	}
}
