/*
 * A process-wide singleton holding one timestamp; markNow records the current time under the
 * instance lock.
 */
package com.ixbemex.hotarea;

/**
 * 记录最近一次标记的时间
 */
public class ThrottleTimer {
    private static ThrottleTimer instance;
    /**
     * Because the field is static, every caller shares its value through the single instance.
     */
    private static long lastTime;

    private ThrottleTimer() {
    }

    public static ThrottleTimer getInstance() {
        if (instance == null)
            instance = new ThrottleTimer();
        return instance;
    }

    /**
     * 标记时间(刷新时间)
     */
    public synchronized void markNow() {
        lastTime = System.currentTimeMillis();
    }

    public synchronized void reset() {
    }
}
