package app.util;

/** Marker for a lazy value that is not computed yet. */
public final class FontListener {
    public static final FontListener UNINITIALIZED = new FontListener();
}
