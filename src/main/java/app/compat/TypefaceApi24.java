package app.compat;

import java.lang.reflect.Method;

/** API 24 and 25: fontMethod is null, so FontLoader takes the legacy implementation. */
class TypefaceApi24 extends TypefaceLegacy {
    static final Method fontMethod = null;
}
