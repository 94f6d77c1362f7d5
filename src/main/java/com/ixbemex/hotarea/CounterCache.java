/*
 * Keeps named long counters as serialized objects in files under the app's cache folder, with one
 * file per counter name. getCounter and incrementCounter both read the counter's file and treat a
 * missing or non-Long value as zero; incrementCounter then writes the sum back. The single
 * instance is created lazily on the first getInstance call.
 */
package com.ixbemex.hotarea;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;

public class CounterCache {

    private CounterCache() {
    }

    private static CounterCache instance;

    public static CounterCache getInstance() {
        if (instance == null) {
            instance = new CounterCache();
        }
        return instance;
    }

    /**
     * For counter "x" the path is sdCardPath followed by the fixed cache folder and data/WT_x, so
     * every counter name maps to its own file.
     */
    private static String getCounterPath(String counter) {
        return String.format("%s%sdata/%s_%s",
                AdjApplication.sdCardPath,
                "/aidaijia/sj/cache/",
                "WT",
                counter);
    }

    /**
     * 得到对应计数器的值
     */
    public long getCounter(String counter) {
        long cnt = 0l;
        Object obj = ObjectFileStore.readObject(getCounterPath(counter));
        // A missing file, unreadable object or value of another type all read as 0.
        if (obj != null && obj instanceof Long)
            cnt = (Long) obj;
        return cnt;
    }

    /**
     * 对对应的计数器增加interval
     */
    public void incrementCounter(String counter, int interval) {
        String counterPath = getCounterPath(counter);
        Object obj = ObjectFileStore.readObject(counterPath);
        long cnt = 0l;
        if (obj != null && obj instanceof Long)
            cnt = (Long) obj;
        // With no stored value the count starts at zero, so a first increment by 3 stores 3; a
        // negative interval lowers the stored count.
        ObjectFileStore.writeObject(counterPath, cnt + interval);
    }
}
