/*
 * Static checks: null-safe equality, plus null checks that throw NullPointerException with a
 * message built from the name or expression passed in.
 */
package app.runtime;

/** Null and equality checks for the collection, pair and extras helpers. */
public final class Checks {
    public static boolean areEqual(Object a, Object b) {
        // Two nulls count as equal. Otherwise equals decides, so areEqual(null, "x") is false
        // without any call.
        return a == null ? b == null : a.equals(b);
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    public static void checkNotNull(Object value, String name) {
        // For example, checkNotNull(null, "key") throws with the message "key must not be null".
        if (value == null) throw new NullPointerException(name + " must not be null");
    }

    public static void checkParameterNotNull(Object value, String name) {
        // This message names a parameter declared non-null, which tells this failure apart from
        // the expression check below.
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }
}
