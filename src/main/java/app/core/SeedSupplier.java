/*
 * Singleton Supplier whose get reads SeedHolder.seed, adds 65536 and returns the sum boxed as an
 * Integer.
 */
package app.core;

import androidx.core.util.Supplier;
import app.runtime.LambdaBase;
import app.seeds.SeedHolder;

public final class SeedSupplier extends LambdaBase implements Supplier {
    public static final SeedSupplier INSTANCE = new SeedSupplier();

    @Override
    public final Object get() {
        return Integer.valueOf(SeedHolder.seed.get() + 65536);
    }
}
