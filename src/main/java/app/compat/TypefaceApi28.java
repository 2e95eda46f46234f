package app.compat;

import androidx.core.graphics.TypefaceCompatApi28Impl;

/** API 28: as API 26, with Core's API 28 implementation. */
class TypefaceApi28 extends TypefaceApi26 {
    TypefaceApi28() {
        super(new TypefaceCompatApi28Impl());
    }
}
