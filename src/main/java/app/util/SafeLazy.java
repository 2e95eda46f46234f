/*
 * Computes a value from the given Supplier on the first getValue and caches it, with a lock
 * guarding that first computation.
 */
package app.util;

import androidx.core.util.Supplier;
import app.runtime.Checks;

import java.io.Serializable;

public final class SafeLazy implements Serializable {
    public Supplier initializer;
    public final Object lock;
    /**
     * Volatile, so a thread that reads it outside the lock sees the fully built value; the
     * UNINITIALIZED marker lets null be a real cached result.
     */
    public volatile Object value;

    public SafeLazy(Supplier supplier) {
        this.initializer = supplier;
        this.value = UninitializedValue.UNINITIALIZED;
        this.lock = this;
    }

    // Double-checked locking: the initializer runs at most once
    public final Object getValue() {
        Object obj;
        Object obj2 = this.value;
        UninitializedValue uninitialized = UninitializedValue.UNINITIALIZED;
        if (obj2 == uninitialized) {
            synchronized (this.lock) {
                obj = this.value;
                if (obj == uninitialized) {
                    Supplier supplier = this.initializer;
                    Checks.checkNotNull(supplier);
                    obj = supplier.get();
                    this.value = obj;
                    // Dropping the supplier after success lets whatever it captured be garbage
                    // collected. If get throws, value stays UNINITIALIZED and the next call runs
                    // the supplier again.
                    this.initializer = null;
                }
            }
            return obj;
        }
        return obj2;
    }

    public final String toString() {
        if (this.value != UninitializedValue.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
