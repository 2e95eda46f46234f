/*
 * Immutable, serializable pair of two objects whose equals, hashCode and toString depend on both
 * components.
 */
package app.util;

import app.runtime.Checks;

import java.io.Serializable;

public final class ObjectPair implements Serializable {
    public final Object first;
    public final Object second;

    public ObjectPair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair pair = (ObjectPair) obj;
        if (!Checks.areEqual(this.first, pair.first)) {
            return false;
        }
        if (!Checks.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    /**
     * A null component hashes as 0, and the result is 31 times the first hash plus the second, so
     * component hashes 2 and 3 give 65.
     */
    public final int hashCode() {
        int i3;
        Object obj = this.first;
        int i4 = 0;
        if (obj == null) {
            i3 = 0;
        } else {
            i3 = obj.hashCode();
        }
        int i5 = i3 * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i4 = obj2.hashCode();
        }
        return i5 + i4;
    }

    public final String toString() {
        // Prints as (first, second), and a null component shows as null, e.g. (a, null).
        return "(" + this.first + ", " + this.second + ')';
    }
}
