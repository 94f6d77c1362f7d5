/*
 * Reads and writes the list of remind notices kept as one serialized file in external storage.
 * getRemindNotices returns only the notices marked to be shown and deletes the file once every
 * stored notice is out of date; saveRemindNotices writes a non-empty list and deletes the file for
 * a null or empty one.
 */
package com.ixbemex.hotarea;

import android.os.Environment;

import com.ixbemex.cache.ObjectFileStore;
import com.ixbemex.pojo.RemindNotice;

import java.util.ArrayList;

public class RemindNoticeCache {

    public static ArrayList<RemindNotice> getRemindNotices() {
        // Stays null when the file is missing or does not hold a list, so callers must handle null
        // as well as an empty list.
        ArrayList<RemindNotice> remindNotices = null;
        Object obj = ObjectFileStore.readObject(getRemindNoticePath());
        if (obj != null && obj instanceof ArrayList) {
            ArrayList<RemindNotice> sourceNotices = (ArrayList<RemindNotice>) obj;
            remindNotices = new ArrayList<RemindNotice>(sourceNotices.size());
            int outOfDateCount = 0;
            for (RemindNotice notice : sourceNotices) {
                // Showing and expiry are checked separately, so a notice can be returned and also
                // counted as out of date.
                if (notice.isShow()) {
                    remindNotices.add(notice);
                }
                if (notice.isOutOfDate()) {
                    outOfDateCount++;
                }
            }
            // 全部过期时清除缓存
            if (outOfDateCount == sourceNotices.size()) {
                saveRemindNotices(null);
            }
        }
        return remindNotices;
    }

    public static void saveRemindNotices(ArrayList<RemindNotice> remindNotices) {
        String remindNoticePath = getRemindNoticePath();
        // Null or empty means no notices, so the file is removed instead of storing an empty list.
        if (remindNotices != null && !remindNotices.isEmpty()) {
            ObjectFileStore.writeObject(remindNoticePath, remindNotices);
        } else {
            ObjectFileStore.deleteObject(remindNoticePath);
        }
    }

    private static String getRemindNoticePath() {
        // Built from the external storage directory, not from sdCardPath like the other caches
        // here.
        return String.format("%s%sdata/RemindNotice", Environment.getExternalStorageDirectory(), "/aidaijia/sj/cache/");
    }
}
