/*
 * A file-backed key-value cache used as a singleton: each key becomes a file in the app's cache
 * directory, and values are stored through ObjectFileStore. Putting null deletes the entry, and
 * get returns null unless the stored object's class matches exactly.
 */
package com.ixbemex.hotarea;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.cache.ObjectFileStore;

/**
 * 缓存存取类，一般放抽象出来的一些数据
 */
public class CacheStore {
    private static CacheStore instance;

    public static String PHOTO_ORDER_KEY = "photo_order";
    public static String CUSTOMER_CAR_INFO_KEY = "customer_car_info";//代驾车信息
    public static String EXTRA_KEY = "e_t";

    private CacheStore() {
    }

    public static CacheStore getInstance() {
        if (instance == null)
            instance = new CacheStore();
        return instance;
    }

    private String buildCacheKey(String key) {
        // Unlike AppointmentManager.getCachePath, the key has no user code, so entries are shared
        // by all users of the device.
        return String.format("%s%sdata/%s", AdjApplication.rootPath, "/aidaijia/sj/cache/", key);
    }

    public <T> T get(String key, Class classType) {
        Object obj = ObjectFileStore.readObject(buildCacheKey(key));
        // Exact class equality: a stored subclass instance, or a request made with a superclass or
        // interface, yields null.
        if (obj != null && (obj.getClass() == classType)) {
            return (T) obj;
        }
        return null;
    }

    public void remove(String key) {
        ObjectFileStore.deleteObject(buildCacheKey(key));
    }

    public <T> void put(String key, T value) {
        if (value != null) {
            ObjectFileStore.writeObject(buildCacheKey(key), value);
        } else {
            remove(key);
        }
    }
}
