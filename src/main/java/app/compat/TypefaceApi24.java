package app.compat;

import java.lang.reflect.Method;

/** API 24 and 25 would need FontFamily's private method; it is not looked up, so FontLoader uses the legacy way. */
class TypefaceApi24 extends TypefaceLegacy {
    static final Method fontMethod = null;
}
