/*
 * Timer task that checks the socket thread's lastActiveTime against the elapsed-realtime clock and
 * acts once more than 60 seconds pass without activity. With socket type 0 it closes the socket.
 * With any other type it instead queues a location packet on the service's send thread.
 */
package com.ixbemex.service;

import android.os.SystemClock;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SocketUtil;

import java.util.TimerTask;

class HeartBeatTask extends TimerTask {

	final private PushService.SocketThread connection;
	
	public void run() {
		
		LogUtil.writeLog("socket_other", "heart beat timer..." + SystemClock.elapsedRealtime() + ":" + connection.lastActiveTime + ":" + (SystemClock.elapsedRealtime() - connection.lastActiveTime) + ":" + connection.service.socketType);
		
		// Example: lastActiveTime 10000 and now 75000 give a 65000 ms gap, above 60000, so this
		// branch runs, and it runs again on every later tick until activity is recorded.
		if (SystemClock.elapsedRealtime() - connection.lastActiveTime > 60 * 1000)
		{	
			Logging.info("PushService", "lose heart beat! close connection");
			LogUtil.writeLog("socket_other", "connection timeout, notify user");
			if(connection.service.socketType == 0)
			{
				connection.closeSocket();
				LogUtil.writeLog("socket_timeout", "lose heart beat! close connection");
			} else {
				// AdjApplication.latitude fills Lat and AdjApplication.longitude fills Lng, unquoted, so they
				// must already be numeric text.
				String loc = String.format("{\"Ucode\":\"%s\",\"Lat\":%s,\"Lng\":%s,\"Status\":1}", PushService.driverNumber, AdjApplication.latitude, AdjApplication.longitude);
				connection.service.sendThread.enqueue(SocketUtil.buildPackageData(loc, (byte)1));
			}
		}
	}
	
	HeartBeatTask(PushService.SocketThread socketthread){
		super();
		connection = socketthread;
	}
}
