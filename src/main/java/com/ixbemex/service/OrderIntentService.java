/*
 * Polls a server for a new order each time an intent arrives, using a blocking HttpClient GET on
 * the IntentService worker thread. pullOrder skips the poll while an order dialog is showing.
 * Otherwise it requests getOrder with the member's trimmed job number and passes a parsed, unseen
 * order to PullOrderHandler as message 101010. It shares static state on AdjApplication:
 * recentOrderIds holds up to ten recent ids to drop repeats, and pullFailCount counts consecutive
 * failed pulls. recordPullResult turns that count into messages 101011 and 101012.
 */
package com.ixbemex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.activity.AdjOrderDialogActivity;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.entity.Member;
import com.ixbemex.pojo.Order;
import com.ixbemex.pojo.OrderResponse;
import com.ixbemex.util.LogUtil;
import com.ixbemex.util.Logging;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

@Deprecated
public class OrderIntentService extends IntentService {

	/**
	 * Receives the order and pull-state messages sent from the worker thread during pullOrder.
	 */
	private Handler handler = new PullOrderHandler(this);

	public OrderIntentService() {
		super("OrderIntentService");
	}

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 * 
	 * @param name
	 *            Used to name the worker thread, important only for debugging.
	 */
	public OrderIntentService(final String name) {
		super(name);
	}

	/**
	 * Synchronized, so two pulls on one instance never run at once.
	 */
	private synchronized void pullOrder() {
		try {
			// No pull while an order dialog is being accepted.
			if (AdjApplication.isOrderDialogShowing) {
				// 正在接单，退出
				return;
			}

			Member member = AdjApplication.getInstance().getMember();
			if (member != null) {
				String jobNo = member.getJobNumber();
				String requestUrl = String.format("%s/d/getOrder?ucode=%s",
						ApiUrls.baseUrl, StringUtils.trimToEmpty(jobNo));
				HttpGet httpGet = new HttpGet(requestUrl);
				HttpClient httpClient = new DefaultHttpClient();
				// Timeouts are in milliseconds: 10 seconds to connect and 20 seconds waiting for
				// data.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpResponse response = httpClient.execute(httpGet);
				int errorCode = response.getStatusLine().getStatusCode();
				Logging.info("OrderIntentService", "success:" + errorCode);
				// Any status other than 200 counts as a failed pull, and the body is not read.
				if (errorCode != HttpStatus.SC_OK) {
					recordPullResult(false);
					return;
				}

				recordPullResult(true);
				String msg = EntityUtils.toString(response.getEntity());
				Logging.info("OrderIntentService", "pull order content:" + msg);
				if (StringUtils.isNotEmpty(msg)) {
					Order order = OrderResponse.parseResponse(msg);
					// An id that is empty, or the literal text null in any letter case, is
					// ignored.
					if (order != null && (!StringUtils.isEmpty(order.getOrderId()))
							&& !StringUtils.equalsIgnoreCase("null", order.getOrderId())) {
						// No order is shown while a history object is stored under historyKey.
						if (ObjectFileStore.readObject(AdjApplication.historyKey) != null) {
							return;
						}

						if (AdjApplication.recentOrderIds.contains(order.getOrderId())) {
							return;
						}
						// Works as a first-in, first-out list of at most ten. With ten ids stored,
						// index 0 is dropped before the new id is added, so an id can pass again
						// after ten newer ones.
						if (AdjApplication.recentOrderIds.size() >= 10) {
							AdjApplication.recentOrderIds.remove(0);
						}
						AdjApplication.recentOrderIds.add(order.getOrderId());

						Message message = handler.obtainMessage(101010);
						message.obj = order;
						message.sendToTarget();
					}

				}
			}
		} catch (final Exception e1) {
			// Timeouts, I/O errors and parse errors all count as failed pulls.
			e1.printStackTrace();
			recordPullResult(false);
			Logging.error("OrderIntentService", e1.getMessage());
			Logging.info("order_pull_response", "exception!");
			LogUtil.writeLog("order_pull_response", "exception:" + e1.getMessage());
		}
	}

	/**
	 * 记录拉单结果，连续失败达到阈值时发送阻塞消息，恢复后发送恢复消息
	 */
	private void recordPullResult(final boolean isSuccess) {
		// Failures 1 to 29 send nothing, and failures 30, 60 and 90 each send 101011. The first
		// success after 30 or more failures sends 101012 and then resets the count to 0. A success
		// after fewer than 30 failures only resets it.
		if (isSuccess) {
			if (AdjApplication.pullFailCount >= 30) {
				// 阻塞后恢复
				handler.sendEmptyMessage(101012);
			}

			AdjApplication.pullFailCount = 0;
		} else {
			AdjApplication.pullFailCount++;
			if (AdjApplication.pullFailCount >= 30 && AdjApplication.pullFailCount % 30 == 0) {
				// 阻塞
				handler.sendEmptyMessage(101011);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logging.info("OrderIntentService", "order intent service destroy");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Logging.info("OrderIntentService", "order intent service handler");

		try {
			pullOrder();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
