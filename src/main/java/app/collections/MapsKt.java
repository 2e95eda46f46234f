/*
 * Builds maps from lists of ObjectPair. toMap returns an immutable empty or singleton map for zero
 * or one pair; for more pairs it fills a LinkedHashMap sized by mapCapacity through putAllPairs.
 */
package app.collections;

import app.base.CommonBase;
import app.runtime.Checks;
import app.util.ObjectPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapsKt extends CommonBase {
    // Initial capacity that holds the given number of entries at a 0.75 load factor
    public static int mapCapacity(int expectedSize) {
        // Negative sizes come back unchanged, 10 gives (int)(10 / 0.75 + 1) = 14, and sizes of
        // 2^30 or more give Integer.MAX_VALUE.
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int) (expectedSize / 0.75f + 1.0f);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    public static Map toMap(ArrayList arrayList) {
        Map map;
        int size = arrayList.size();
        if (size == 0) {
            return Collections.emptyMap();
        }
        if (size != 1) {
            map = new LinkedHashMap(mapCapacity(arrayList.size()));
            putAllPairs(arrayList, (LinkedHashMap) map);
        } else {
            // Any element that is not an ObjectPair fails this cast with ClassCastException, here
            // and in putAllPairs.
            ObjectPair pair = (ObjectPair) arrayList.get(0);
            Checks.checkParameterNotNull(pair, "pair");
            map = Collections.singletonMap(pair.first, pair.second);
            Checks.checkExpressionNotNull(map, "singletonMap(pair.first, pair.second)");
        }
        return map;
    }

    /**
     * Pairs are put in list order, so the map keeps that order, and a repeated key ends up with
     * the value of its last pair.
     */
    public static final void putAllPairs(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ObjectPair pair = (ObjectPair) it.next();
            linkedHashMap.put(pair.first, pair.second);
        }
    }
}
