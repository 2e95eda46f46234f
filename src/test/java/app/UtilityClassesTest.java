package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcel;

import app.collections.ArraysKt;
import app.collections.MapsKt;
import app.core.ActivityResult;
import app.core.SeedSupplier;
import app.extras.MutableCreationExtras;
import app.seeds.SeedHolder;
import app.util.ObjectPair;
import app.util.SafeLazy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first commit's utility classes work as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class UtilityClassesTest {
    private static ActivityResult roundTrip(ActivityResult result) {
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return ActivityResult.CREATOR.createFromParcel(parcel);
    }

    /** An ActivityResult comes back from its parcel through CREATOR, with or without an Intent. */
    @Test
    public void activityResultParcelsThroughItsCreator() {
        ActivityResult back = roundTrip(new ActivityResult(new Intent("x.y"), -1));
        assertEquals(-1, back.resultCode);
        assertEquals("x.y", back.data.getAction());
        ActivityResult empty = roundTrip(new ActivityResult(null, 7));
        assertNull(empty.data);
        assertEquals("ActivityResult{resultCode=7, data=null}", empty.toString());
    }

    /** SafeLazy computes its value once, on the first read. */
    @Test
    public void safeLazyComputesOnce() {
        int[] calls = {0};
        SafeLazy lazy = new SafeLazy(() -> ++calls[0]);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        assertEquals("1", lazy.toString());
        assertEquals(1, calls[0]);
    }

    /** toMap: no pairs, one pair and several pairs in order, later duplicates winning. */
    @Test
    public void mapsAndArrays() {
        assertSame(Collections.emptyMap(), MapsKt.toMap(new ArrayList()));
        assertEquals(Collections.singletonMap("a", 1),
                MapsKt.toMap(new ArrayList(Arrays.asList(new ObjectPair("a", 1)))));
        Map map = MapsKt.toMap(new ArrayList(Arrays.asList(
                new ObjectPair("b", 1), new ObjectPair("a", 2), new ObjectPair("b", 3))));
        assertEquals(Arrays.asList("b", "a"), new ArrayList(map.keySet()));
        assertEquals(3, map.get("b"));
        assertEquals(17, MapsKt.mapCapacity(12));
        assertEquals(Integer.MAX_VALUE, MapsKt.mapCapacity(1 << 30));
        Object[] dest = new Object[4];
        ArraysKt.copyInto(new Object[]{0, 1, 2, 3, 4, 5}, dest, 1, 2, 5);
        assertEquals(Arrays.asList(null, 2, 3, 4), Arrays.asList(dest));
        assertNotEquals(new ObjectPair("a", "b"), new ObjectPair("b", "a"));
    }

    /** SeedSupplier offsets the current seed; MutableCreationExtras copies the given extras. */
    @Test
    public void seedAndExtras() {
        SeedHolder.seed.set(5);
        assertEquals(65541, SeedSupplier.INSTANCE.get());
        MutableCreationExtras first = new MutableCreationExtras(0);
        first.extras.put("k", "v");
        assertEquals("v", new MutableCreationExtras(first).extras.get("k"));
    }
}
