/*
 * Counts waiting time for one order. A start command with the wait extra creates a thread that,
 * about once a second, adds one to that order's counter and sends a broadcast whose action ends in
 * the order id. Only the first such command starts a thread; later ones, even for another order,
 * are ignored while it exists. Destroying the service ends the loop.
 */
package com.ixbemex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixbemex.hotarea.CounterCache;
import com.ixbemex.util.Logging;

public class WaitService extends Service {

    private WaitThread waitThread;

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.info("WaitService", "onDestroy, " + this);
        if (waitThread != null) {
            waitThread.quit();
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logging.info("wait_time", "restart thread ");
        if (intent != null && intent.hasExtra("wait_command")) {
            String orderId = intent.getStringExtra("order_id");
            Logging.info("wait_time", "thread is null ? " + waitThread);
            if (waitThread == null) {
                waitThread = new WaitThread(this, orderId);
                waitThread.start();
            }
        }
        // If the service is killed, the system restarts it with the last intent redelivered, so
        // onStartCommand can recreate the counting thread.
        return START_REDELIVER_INTENT;
    }

    class WaitThread extends Thread {

        private String orderId;

        private String action;

        private volatile boolean running = true;

        private Context context;

        public WaitThread(Context context, String orderId) {
            this.context = context;
            this.orderId = orderId;
            this.action = "com.aidaijia.WAIT_ORDER_" + orderId;
            running = true;
            // One broadcast is sent at construction, before the first second has passed, so
            // listeners hear the action at once.
            context.sendBroadcast(new Intent(action));
        }

        public void quit() {
            Logging.info("wait_time", "WaitThread quit!");
            running = false;
        }

        public void run() {
            while (running) {
                try{
                    Thread.sleep(1000);
                }catch(Exception e){
                    e.printStackTrace();
                }
                Logging.info("wait_time", "wait time ...");
                CounterCache.getInstance().incrementCounter(this.orderId, 1);
                this.context.sendBroadcast(new Intent(action));
            }
        }
    }
}
