package app.collections;

import app.base.CommonBase;
import app.runtime.Checks;

public abstract class ArraysKt extends CommonBase {
    /**
     * Copies source range [i4, i5) to destination index i3, so 2..5 copies three elements.
     */
    public static final void copyInto(Object[] objArr, Object[] objArr2, int i3, int i4, int i5) {
        Checks.checkParameterNotNull(objArr, "<this>");
        Checks.checkParameterNotNull(objArr2, "destination");
        System.arraycopy(objArr, i4, objArr2, i3, i5 - i4);
    }
}
