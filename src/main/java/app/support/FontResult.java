package app.support;

import android.graphics.Typeface;

/** A fetched typeface with result 0, or no typeface and the non-zero reason it failed. */
public final class FontResult {
    public final Typeface typeface;
    public final int result;

    public FontResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
