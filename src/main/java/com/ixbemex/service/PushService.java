/*
 * Keeps a TCP connection to a push server, acknowledges incoming messages and turns order-related
 * commands into handler messages and in-app broadcasts. SocketThread connects to the address held
 * in the application's socket info, reports the driver's location and then blocks reading; on any
 * error it closes the socket and retries after 20 s. SendThread drains one shared byte-array queue
 * onto whatever socket SocketThread holds at that moment, so replies, location reports, offline
 * data and binder calls all pass through enqueue. A repeating alarm sends this service a start
 * command with a power extra every two minutes, and that command only creates a socket thread if
 * none exists.
 */
package com.ixbemex.service;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.WindowManager;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.ixbemex.activity.AdjOrderArrivedActivity;
import com.ixbemex.api.AlertPlayer;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.common.DialogFactory;
import com.ixbemex.common.NotificationHelper;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.Member;
import com.ixbemex.pojo.DriverResponse;
import com.ixbemex.pojo.LocationInfo;
import com.ixbemex.pojo.Order;
import com.ixbemex.pojo.OrderResponse;
import com.ixbemex.pojo.SocketInfo;
import com.ixbemex.pojo.SocketResponse;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;
import com.ixbemex.util.SocketUtil;
import com.ixbemex.view.LoadingDialog;
import com.ixbemex.view.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

    private Context context;

    private PowerManager.WakeLock wakeLock;

    /**
     * This points back at this service with the power extra; onDestroy needs the same object to
     * cancel the alarm.
     */
    private PendingIntent alarmIntent;
    protected LoadingDialog orderDialog;

    private Dialog cancelDialog;

    private Order pendingOrder;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Runnable runnable = new HttpPostTask(this);

    /**
     * Created at most once per service instance by startSocketThread; its constructor also creates
     * sendThread, so sendThread stays null until the first start command.
     */
    private SocketThread socketThread;
    SendThread sendThread;
    /**
     * Overwritten from the socket info on each connect attempt.
     */
    int socketType = 0;
    /**
     * Static, so it outlives this instance; it is set only when a member is logged in at creation.
     */
    static String driverNumber;
    public void onCreate() {
        super.onCreate();
        Logging.info("PushService", "onCreate, " + this);
        context = this;

        Member member = AdjApplication.getInstance().getMember();
        if (member != null) {
            driverNumber = member.getJobNumber();
        }
        Intent intent = new Intent(this, PushService.class);
        intent.putExtra("power", true);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setRepeating below
        // replaces the earlier alarm instead of adding a second one.
        alarmIntent = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Logging.info("PushService", "Build.BRAND=" + Build.BRAND);
        // For one specific brand string the wakeup alarm type is used, which fires even while the
        // device sleeps; elsewhere ELAPSED_REALTIME waits for the device to wake. Both fire first
        // 120000 ms from now and repeat every 120000 ms.
        if (StringUtils.equals(Build.BRAND, "Huawei")) {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 120000, 120000,
                    alarmIntent);
        } else {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 120000, 120000, alarmIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.info("PushService", "onDestroy, " + this);
        // Quitting the socket thread also quits the send thread and closes the socket. The alarm
        // is cancelled last, so no further power start commands arrive.
        if (socketThread != null) {
            socketThread.quit();
        }
        AlertPlayer.stopAll();
        this.releaseWakeLock();
        if (socketThread != null) {
            socketThread.quit();
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(alarmIntent);
    }

    public IBinder onBind(Intent intent) {
        // Bound clients get the stub whose sendData feeds the same send queue the service uses
        // itself.
        return binder;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The wake lock is requested on every start; acquireWakeLock only creates one when none is
        // held, so repeated calls do not stack.
        this.acquireWakeLock();
        Logging.info("PushService", "onStartCommand, " + this);
        LogUtil.writeLog("socket_start", System.currentTimeMillis() + ", onStartCommand, " + this + " ---" + (socketThread == null));
        // Alarm-driven starts only revive a missing socket thread. Any other start also calls
        // startSocketThread, which does nothing if a thread exists, and it can queue offline
        // location data as a command 1 package.
        if (intent != null && intent.hasExtra("power")) {
            this.acquireWakeLock();
            if (socketThread == null) {
                this.startSocketThread();
            }
            return super.onStartCommand(intent, flags, startId);
        } else {
            this.startSocketThread();
            // 发送离线的定位数据
            if (intent != null && intent.getSerializableExtra("offline_data") != null) {
                byte[] data = SocketUtil.buildPackageData((String) intent.getSerializableExtra("offline_data"),
                        (byte) 1);
                // sendThread is non-null here because startSocketThread has just ensured a
                // SocketThread exists, and creating one creates the send thread.
                sendThread.enqueue(data);
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Numbered messages from the receive path are posted here instead of being acted on directly
     * on the socket thread.
     */
    Handler handler = new PushHandler(this);
    private IPushService.PushServiceStub binder = new PushServiceBinder(this);

    /**
     * 向服务器报告司机的位置信息
     */
    private void reportLocation() {
        // A report is only sent for a logged-in member. It uses the application's last stored
        // latitude and longitude, is serialized with Gson and is framed as command 1. It is called
        // from the socket thread right after each successful connect.
        Member member = AdjApplication.getInstance().getMember();
        if (member != null) {
            LocationInfo request = new LocationInfo();
            request.setUcode(member.getJobNumber());
            request.setPhone(member.getPhoneNumber());
            request.setCityId(member.getCityId());
            request.setDriverName(member.getRealName());
            request.setLatitude(AdjApplication.latitude);
            request.setLongitude(AdjApplication.longitude);
            request.setStatus(0);

            Gson serializer = new Gson();
            String content = serializer.toJson(request);

            byte[] data = SocketUtil.buildPackageData(content, (byte) 1);
            sendThread.enqueue(data);
        }
    }


    /**
     * Only consumer of the outgoing queue. Producers are the socket thread (location reports and
     * replies), the binder thread and onStartCommand.
     */
    class SendThread extends Thread {

        /**
         * Volatile because quit is called from other threads; the timed wait in run means the
         * change is noticed within about one second.
         */
        private volatile boolean running = true;

        /**
         * Guarded by this thread object's monitor: enqueue adds and notifies, and run removes
         * under the same lock. Items leave in FIFO order, and an item taken while no socket exists
         * is dropped, not put back.
         */
        private ArrayList<byte[]> queue = new ArrayList<byte[]>();

        public SendThread() {
            super("SendThread-" + System.currentTimeMillis());
        }

        public void quit() {
            running = false;
            LogUtil.writeLog("socket_other", "quit send thread!");
        }

        public synchronized void enqueue(byte[] data) {
            queue.add(data);
            this.notify();
        }

        public void run() {
            Logging.info("PushService", "SendThread run");

            while (running) {
                try {
                    byte[] data = null;
                    synchronized (this) {
                        if (queue.size() == 0) {
                            // The timed wait lets the loop re-check running at least once a second
                            // even when nothing is enqueued.
                            this.wait(1000);
                            continue;
                        }
                        data = queue.remove(0);
                    }
                    Logging.info("PushService", "send msg...");
                    // The socket is fetched again for each message because SocketThread replaces
                    // it or sets it to null on every reconnect.
                    Socket socket = socketThread.getSocket();
                    if (socket != null) {
                        try {
                            OutputStream out = socket.getOutputStream();
                            out.write(data);
                            out.flush();

                            // A successful write refreshes the same activity stamp that incoming
                            // data refreshes.
                            socketThread.setLastActiveTime(SystemClock.elapsedRealtime());
                            String message = new String(data, "UTF-8");
                            Logging.info("PushService", ">>>>>>>>>>send message success, cmd: " + data[1] + ", message: "
                                    + message);
                            LogUtil.writeLog("socket_send", "success--" + message);
                        } catch (Exception e) {
                            // On a write failure this thread closes the socket; SocketThread's
                            // blocked read then throws, and its loop reconnects after its 20 s
                            // sleep. The failed message is not retried.
                            socketThread.closeSocket();
                            Logging.error("PushService", "send messge fail: " + new String(data, "UTF-8"));
                            LogUtil.writeLog("socket_send", "exception--" + e.getMessage());
                        }
                    } else {
                        try {
                            Logging.info("PushService", "socket not exists, msg abandon");
                            // With no socket the message is dropped and the loop pauses 2 s before
                            // taking the next one.
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                        }
                    }
                } catch (Exception e) {
                    Logging.error("PushService", e.getMessage());
                }
            }
        }
    }

    /**
     * Runs the connection cycle while running is true: arm the connect timeout, connect, start the
     * heartbeat, report location, read until failure, close, sleep 20 s, and repeat.
     */
    class SocketThread extends Thread {

        final PushService service = PushService.this;

        private Socket socket;

        private volatile boolean running = true;

        /**
         * Read and reset after a successful connect; when it is true, the reconnection is reported
         * to the handler as message 1015.
         */
        volatile boolean reconnecting;

        /**
         * 保持心跳检测的定时器
         */
        private Timer heartbeatTimer;

        /**
         * 最后一次收发数据的时间
         */
        volatile long lastActiveTime;

        /**
         * A one-shot 60 s ConnectTimeoutTask, cancelled once a connect succeeds;
         * startConnectTimeout never replaces a timer that is still set.
         */
        private Timer connectTimeoutTimer;

        public SocketThread() {
            // The send thread starts together with this thread, and quit stops both.
            super("SocketThread-" + System.currentTimeMillis());
            sendThread = new SendThread();
            sendThread.start();
        }

        public void run() {
            Logging.info("PushService", "SocketThread run");
            while (running) {
                try {
                    // A failed attempt does not cancel this timer. A 30 s connect timeout plus the
                    // 20 s sleep is 50 s, so the next attempt finds the same 60 s timer still set
                    // and reuses it.
                    startConnectTimeout();
                    Logging.info("PushService", "open socket...");
                    socket = new Socket();
                    // The address and socket type are read again on each attempt, so a changed
                    // server address takes effect at the next reconnect.
                    SocketInfo info = AdjApplication.getInstance().getSocketInfo();
                    socketType = info.getSocketType();
                    InetSocketAddress address = new InetSocketAddress(info.getSocketIp(), info.getSocketPort());
                    socket.setReuseAddress(true);
                    // 开启禁用nagle算法，这样报文就不会缓存，而直接发送出去
                    socket.setTcpNoDelay(true);
                    // connect blocks for up to 30 s. A failure jumps to the catch, and then
                    // finally closes the socket and sleeps.
                    socket.connect(address, 30 * 1000);
                    lastActiveTime = SystemClock.elapsedRealtime();
                    Logging.info("PushService", "socket connected!" + info.getSocketIp() + ":" + info.getSocketPort() + ",localAddress:"
                            + socket.getLocalAddress().getHostAddress() + ", " + "localPort: " + socket.getLocalPort());
                    LogUtil.writeLog("socket_connect", "socket connected!" + info.getSocketIp() + ":" + info.getSocketPort() + ",localAddress:"
                            + socket.getLocalAddress().getHostAddress() + ", " + "localPort: " + socket.getLocalPort());

                    // 如果exception出现，并连接到了服务端，提示这个司机，已经上网了
                    if (reconnecting) {
                        Logging.info("PushService", "connection reconnected, notify user");
                        handler.sendEmptyMessage(1015);
                        reconnecting = false;
                    }

                    this.cancelConnectTimeout();
                    // 开启心跳检测定时器
                    this.startHeartbeat();
                    // If quit ran while connecting, the new socket is closed at once, and continue
                    // re-checks running, which ends the loop.
                    if (!running) {
                        this.closeSocket();
                        continue;
                    }

                    // 开始构建TCP连接，并侯台接收信息，传送到广播接收器里
                    reportLocation();
                    // This returns only at end of stream and throws on read errors. Either way,
                    // finally closes the socket and, while still running, sleeps before
                    // reconnecting.
                    this.receiveMessages();
                } catch (Throwable t) {
                    Logging.error("PushService", t.getMessage());
                    LogUtil.writeLog("socket_init_error", t.getMessage());
                    Logging.info("PushService", "connection error or read message exception");
                } finally {
                    Logging.info("PushService", "SocketThread release last socket");
                    this.closeSocket();
                    if (running) {
                        try {
                            Logging.info("PushService", "sleep...");
                            // If quit is called during this sleep, the thread still finishes the
                            // full 20 s before the loop condition ends it.
                            Thread.sleep(20 * 1000);
                        } catch (InterruptedException e) {
                            Logging.error("PushService", e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * 侯台接收信息，转发到广播接收器里
         *
         * @throws IOException
         */
        private void receiveMessages() throws IOException {
            if (socket != null) {
                LogUtil.writeLog("socket_other", "start receive message!");
                InputStream in = socket.getInputStream();
                int dataLength = 0;
                // Each read result, up to 4096 bytes, is passed to onSocketData with its length.
                // The buffer is reused, so onSocketData has to finish with it before the next
                // read.
                byte[] data = new byte[4096];
                while (socket != null && !socket.isClosed() && !socket.isInputShutdown()) {
                    dataLength = in.read(data);
                    // -1 means the server closed its side. The loop also stops once closeSocket
                    // sets socket to null from another thread.
                    if (dataLength == -1) {
                        break;
                    }
                    onSocketData(data, dataLength);
                }
                Logging.error("PushService", "connection closed by server!");
                LogUtil.writeLog("socket_other", "stop receive message! connection closed by server!");
            }
        }

        /**
         * 心跳检测，开启
         */
        private void startHeartbeat() {
            // The wake lock is taken if not already held, and any previous heartbeat timer is
            // cancelled so that only one runs per connection.
            acquireWakeLock();
            LogUtil.writeLog("socket_other", "start check heart beat");
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
            }
            heartbeatTimer = new Timer();
            // HeartBeatTask first runs 60 s after connect and then every 2 s, on the timer's own
            // thread.
            heartbeatTimer.schedule(new HeartBeatTask(this), 60000, 2000);

            Logging.info("PushService", "heart beat timer started");
        }

        /**
         * 心跳检测，关闭
         */
        private void stopHeartbeat() {
            LogUtil.writeLog("socket_other", "stop check heart beat");
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }

        private void startConnectTimeout() {
            if (connectTimeoutTimer == null) {
                connectTimeoutTimer = new Timer();
                connectTimeoutTimer.schedule(new ConnectTimeoutTask(this), 60 * 1000);
            }
        }

        private void cancelConnectTimeout() {
            if (connectTimeoutTimer != null) {
                connectTimeoutTimer.cancel();
                connectTimeoutTimer = null;
            }
        }

        public Socket getSocket() {
            return socket;
        }

        public void setLastActiveTime(long lastActiveTime) {
            this.lastActiveTime = lastActiveTime;
        }

        /**
         * Synchronized so that closes from the send thread, the socket thread and quit do not
         * interleave. The heartbeat is stopped together with the socket, and socket is set to null
         * in finally, so getSocket returns null afterwards even if close threw.
         */
        public synchronized void closeSocket() {
            try {
                Logging.error("PushService", "release last socket");
                LogUtil.writeLog("socket_release", "release last socket");
                stopHeartbeat();
                socket.close();
            } catch (Exception e) {
                Logging.error("PushService", e.getMessage());
                e.printStackTrace();
            } finally {
                socket = null;
                LogUtil.writeLog("socket_release", "release socket! " + running);
            }
        }

        /**
         * The socket is closed last, which makes a blocked read or connect throw so the loop can
         * see running is false.
         */
        public void quit() {
            Logging.info("PushService", "SocketThread quit!");
            LogUtil.writeLog("socket_other", "quit receive thread!");
            sendThread.quit();
            running = false;
            closeSocket();
        }
    }



    /**
     * The dialog is built once and reused, and it is shown only when not already showing.
     * TYPE_SYSTEM_ALERT lets a dialog owned by a service appear above other apps; if showing
     * fails, the exception is only logged.
     */
    final void showCancelDialog() {
        try {
            if (cancelDialog == null || !cancelDialog.isShowing()) {
                if (cancelDialog == null) {
                    cancelDialog = DialogFactory.createDialog(this, "订单已取消", "客户已取消了订单！", "确定",
                            new DialogCancelListener(this));
                }
                cancelDialog.setCancelable(false);
                cancelDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                cancelDialog.show();
            }
        } catch (Exception e) {
            Logging.error("PushService", e);
        }
    }


    /**
     * 处理从网络接收到的TCP信息
     */
    private void onSocketData(byte[] data, int dataLength) {
        try {
            // Reads of 0 or 1 bytes are ignored. Anything longer refreshes the activity stamp
            // before it is parsed.
            if (dataLength > 1) {
                socketThread.setLastActiveTime(SystemClock.elapsedRealtime());
                SocketResponse socketResponse = SocketUtil.parsePackageData_bak(data);
                byte cmd = socketResponse.getCmd();
                String message = socketResponse.getMessage();

                Logging.info("PushService", "**********receive message, cmd: " + cmd + ", message: " + message);
                LogUtil.writeLog("socket_receive", cmd + "--:--" + message);

                // Messages with empty text are dropped. Commands 6, 1 and 4 are handled whatever
                // the work state; every other command is handled and broadcast only while the
                // application reports working.
                if (StringUtils.isNotEmpty(message)) {
                    // For command 6 the received JSON itself is sent back as the reply, but only
                    // when it has a non-empty MessageId; malformed JSON is only logged.
                    if (cmd == 6) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            String msgId = jsonObject.optString("MessageId");
                            if (StringUtils.isNotEmpty(msgId)) {
                                sendReply(message);
                            }
                        } catch (JSONException e) {
                            Logging.error("PushService", "reply heart beat error: " + e.getMessage());
                        }
                    } else if (cmd == 1) {
                        // 向服务器回复，这条信息已经被收到
                        DriverResponse driverResponse = DriverResponse.parseResponse(message);
                        // Only a parsed, successful response is acknowledged and broadcast. Status
                        // 2 also quits the socket thread; socketThread stays set afterwards, so
                        // later start commands to this instance do not reconnect.
                        if (driverResponse != null && driverResponse.isSuccess()) {
                            if (StringUtils.isNotEmpty(driverResponse.getMessageId())) {
                                // The acknowledgement holds only the id: for example, id 42
                                // becomes {"MessageId":"42"}, and sendReply frames it as command
                                // 5.
                                String reply = String.format("{\"MessageId\":\"%s\"}", driverResponse.getMessageId());
                                sendReply(reply);
                            }
                            broadcastCommand(cmd, message);
                            if (driverResponse.getStatus() != 0) {

                                if (driverResponse.getStatus() == 2) {
                                    socketThread.quit();
                                }
                            }
                        }
                    } else if (cmd == 4) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // MsgId defaults to 0 and MsgContent to an empty string when absent.
                            // They reach the handler as arg1 and obj of message 1020, after the
                            // acknowledgement has been queued.
                            int msgId = jsonObject.optInt("MsgId");
                            String msgContent = jsonObject.optString("MsgContent");
                            String msgReply = jsonObject.optString("MessageId");
                            if (StringUtils.isNotEmpty(msgReply)) {
                                String reply = String.format("{\"MessageId\":\"%s\"}", msgReply);
                                sendReply(reply);
                            }
                            Message messageObject = handler.obtainMessage(1020);
                            messageObject.arg1 = msgId;
                            messageObject.obj = msgContent;
                            messageObject.sendToTarget();

                        } catch (JSONException e) {
                            Logging.error("PushService", e);
                        }
                    } else if (AdjApplication.isWorking()) {
                        if (cmd == 3 && AdjApplication.isWorking()) {
                            // A command 3 that fails to parse returns before anything is
                            // broadcast.
                            Order pushOrder = OrderResponse.parseResponse(message);
                            if (pushOrder == null) {
                                return;
                            }
                            if (StringUtils.isNotEmpty(pushOrder.getMessageId())) {
                                String reply = String.format("{\"MessageId\":\"%s\"}", pushOrder.getMessageId());
                                sendReply(reply);
                            }
                            int status = pushOrder.getStatus();
                            // Status 2 with an order id, while no current order is stored, goes to
                            // the handler as message 1000, and the early return means it is not
                            // broadcast.
                            if (status == 2
                                    && StringUtils.isNotEmpty(pushOrder.getOrderId())
                                    // 当前没有订单
                                    && ObjectFileStore.readObject(AdjApplication.currentOrderKey) == null) {
                                Message msg = handler.obtainMessage(1000);
                                msg.obj = pushOrder;
                                msg.sendToTarget();
                                return;
                            } else if (status == 6
                                    || status == 7) {
                                Object object = ObjectFileStore.readObject(AdjApplication.currentOrderKey);
                                if (object != null) {
                                    Order localOrder = (Order) object;
                                    if (pushOrder.isSuccess()
                                            && StringUtils.equals(pushOrder.getOrderId(), localOrder.getOrderId())) {
                                        handler.sendEmptyMessage(1016);
                                    }
                                }
                            }
                        }
                        broadcastCommand(cmd, message);
                    }
                }
            }
        } catch (Exception e) {
            // Failures for one packet are logged here, so a bad packet does not end the receive
            // loop.
            Logging.error("PushService", e);
        }
    }

    /**
     * 广播信息，从TCP服务器端收到的信息
     */
    private void broadcastCommand(byte cmd, String message) {
        // The broadcast is limited to this app's package; receivers get cmd as a byte extra and
        // message as a string extra.
        Intent broadcast = new Intent("com.ixbemex.MESSAGE_ACTION");
        broadcast.setPackage(getPackageName());
        broadcast.putExtra("cmd", cmd);
        broadcast.putExtra("message", message);
        sendBroadcast(broadcast);
    }

    /**
     * 向服务器回复，这条信息已经被收到
     */
    private void sendReply(String reply) {
        // Replies are silently dropped until the first socket thread has created the send thread.
        // Each reply is framed as command 5 and queued behind earlier messages.
        if (sendThread != null) {
            byte[] replyData = SocketUtil.buildPackageData(reply, (byte) 5);
            sendThread.enqueue(replyData);
        }
    }

    private void acquireWakeLock() {
        Logging.info("PushService", "acquire wake lock");
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService("power");
            // Acquired without a timeout, so it is held until releaseWakeLock runs in onDestroy;
            // the null check keeps it to a single lock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ADJ_TAG");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void cancelOrderDialog() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.cancel();
        }
    }

    LoadingDialog loadingDialog;

    /**
     * 处理 订单响应
     */
    void handleOrder(Order response) {
        // Nothing happens unless an order is pending. Every response first removes queued message
        // 1011 and closes the order dialog. A failed response, or one naming another order, only
        // reacts to status 3 (accept failed) and status 4 (reject failed), clearing the pending
        // order; other statuses leave it pending.
        if (pendingOrder != null) {
            handler.removeMessages(1011);
            cancelOrderDialog();
            if (!response.isSuccess() || !StringUtils.equals(pendingOrder.getOrderId(), response.getOrderId())) {
                if (response.getStatus() == 3) {
                    ToastHelper.showToast("接单失败");
                    loadingDialog.cancel();
                    pendingOrder = null;

                    NotificationHelper.showStatusNotification(0);
                } else if (response.getStatus() == 4) {
                    ToastHelper.showToast("拒绝订单失败");
                    loadingDialog.cancel();
                    pendingOrder = null;
                    NotificationHelper.showStatusNotification(0);
                }
            } else {
                // A matching successful accept copies fields from the response and the member onto
                // the pending order. It stores the response as the current order and opens the
                // arrival screen in a new task, and the pending order stays set.
                if (response.getStatus() == 3) {
                    ToastHelper.showToast("接单成功");
                    Member member = AdjApplication.getInstance().getMember();
                    pendingOrder.setStatus(3);
                    pendingOrder.setVipMoney(response.getVipMoney());
                    pendingOrder.setLng(response.getLng());
                    pendingOrder.setLat(response.getLat());
                    pendingOrder.setFromPhone(response.getFromPhone());
                    pendingOrder.setOrderFrom(2);
                    pendingOrder.setUcode(member.getJobNumber());
                    pendingOrder.setDriverPhone(member.getPhoneNumber());
                    ObjectFileStore.writeObject(AdjApplication.currentOrderKey, response);
                    Intent intent = new Intent(context, AdjOrderArrivedActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_info", response);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    loadingDialog.cancel();
                } else if (response.getStatus() == 4) {
                    // A matching successful reject stops alerts, sets work status 0, deletes the
                    // stored current order and clears the pending order.
                    AlertPlayer.stopAll();
                    ToastHelper.showToast("拒绝订单成功");
                    AdjApplication.setWorkStatus(0);
                    ObjectFileStore.deleteObject(AdjApplication.currentOrderKey);
                    loadingDialog.cancel();
                    pendingOrder = null;
                    NotificationHelper.showStatusNotification(0);
                }
            }
        }
    }

    private void startSocketThread() {
        // Synchronized on the service, so concurrent starts create at most one socket thread. An
        // existing one is kept even after it has quit.
        synchronized (this) {
            if (socketThread == null) {
                socketThread = new SocketThread();
                socketThread.start();
            }
        }
    }

}
