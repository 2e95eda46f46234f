package app.compat;

/** Below API 26: Core's API 26 implementation, which without the platform's font family builds the family the older way. */
class TypefaceLegacy extends TypefaceApi26 {
}
