/*
 * Array helper that checks both arrays for null, then copies a range with System.arraycopy.
 */
package app.collections;

import app.base.CommonBase;
import app.runtime.Checks;

public abstract class ArraysKt extends CommonBase {
    /**
     * Copies source range [startIndex, endIndex) to destinationOffset, so 2..5 copies three elements.
     */
    public static final void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Checks.checkParameterNotNull(source, "<this>");
        Checks.checkParameterNotNull(destination, "destination");
        // A negative length, or a range past the end of either array, makes System.arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
