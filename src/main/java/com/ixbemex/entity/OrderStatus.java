package com.ixbemex.entity;

/**
 * Order steps from acceptance through drop-off to the report, plus cancellation.
 */
public enum OrderStatus {
    ACCEPT,  // 接单
    CANCEL,  // 取消
    ARRIVED,  // 到达等待
    START_DRIVE,  // 开始驾车
    END_DRIVE,  // 结束驾车
    REPORT  // 报单
}
