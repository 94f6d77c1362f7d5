package com.ixbemex.common;

import com.ixbemex.entity.HotAreaActivityEntity;

import java.util.Comparator;

public class HotAreaComparator implements Comparator {


    public int compareEntities(HotAreaActivityEntity o1,
                        HotAreaActivityEntity o2) {
        // When either side is null the two count as equal.
        if (o1 == null || o2 == null) return 0;
        int i = o1.getStatus() - o2.getStatus();
        if (i == 0) {
            long activeTime = o1.getActiveTime() - o2.getActiveTime();
            // Equal active times return 0, so equal elements are reported as equal.
            // Ordering is by status, then by active time.
            return activeTime > 0 ? 1 : (activeTime < 0 ? -1 : 0);
        }
        return i > 0 ? 1 : -1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareEntities((HotAreaActivityEntity) lhs, (HotAreaActivityEntity) rhs);
    }
}
