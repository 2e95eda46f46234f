/*
 * Implements TypefaceImpl by delegating each font-family creation to one Core API 29 typeface
 * implementation, created along with the object.
 */
package app.compat;

import app.typeface.TypefaceImpl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompatApi29Impl;

/** API 29 and up: the family is built by Core's API 29 typeface implementation. */
class TypefaceApi29 extends TypefaceImpl {
    /**
     * The delegate is built once for each instance and reused for every family.
     */
    final TypefaceCompatApi29Impl impl = new TypefaceCompatApi29Impl();

    @Override
    public Typeface createFromFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        return this.impl.createFromFontFamilyFilesResourceEntry(context, entry, resources, style);
    }
}
