package app.typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;

/** Builds a typeface from a font family's files in the way one API level allows. */
public abstract class TypefaceImpl {
    public abstract Typeface createFromFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) throw new NullPointerException(message);
        return value;
    }
}
