package com.ixbemex.activity.bi;

import com.ixbemex.activity.AdjOrderPayActivity;

/**
 * 企业订单的收款，与普通订单相同（AdjOrderPayActivity 按 BiOrder 读取金额）
 */
public class BiOrderPayActivity extends AdjOrderPayActivity {
}
