/*
 * Implements TypefaceImpl by delegating font-family creation to one Core TypefaceCompat
 * implementation, the API 26 one by default. A subclass can pass in another implementation through
 * the protected-access constructor.
 */
package app.compat;

import app.typeface.TypefaceImpl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatApi26Impl;

/** API 26 and 27: the family is built by Core's API 26 typeface implementation. */
class TypefaceApi26 extends TypefaceImpl {
    /**
     * This is the single delegate used for every createFromFamily call. It is fixed for the life
     * of the object.
     */
    final TypefaceCompatApi26Impl impl;

    TypefaceApi26() {
        this(new TypefaceCompatApi26Impl());
    }

    /**
     * This is where TypefaceApi28 supplies the API 28 implementation while reusing the delegation
     * below.
     */
    TypefaceApi26(TypefaceCompatApi26Impl impl) {
        this.impl = impl;
    }

    @Override
    public Typeface createFromFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        // The entry, resources and style are passed through unchanged, so whatever the Core
        // implementation returns, null included, is returned to the caller.
        return this.impl.createFromFontFamilyFilesResourceEntry(context, entry, resources, style);
    }
}
