package app.seeds;

import java.util.concurrent.atomic.AtomicInteger;

/** Holds the current seed that SeedSupplier offsets into its range. */
public final class SeedHolder {
    public static final AtomicInteger seed = new AtomicInteger();
}
