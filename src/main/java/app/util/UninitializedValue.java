package app.util;

/** Marker for a lazy value that is not computed yet. */
public final class UninitializedValue {
    public static final UninitializedValue UNINITIALIZED = new UninitializedValue();
}
