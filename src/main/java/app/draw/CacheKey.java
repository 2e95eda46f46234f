package app.draw;

import model.Source;

/**
 * Immutable: each field is final and set once in the constructor.
 */
public final class CacheKey implements Key {
    public final Source source;
    public final int index;
    public final int length;
    public final String label;

    public CacheKey(Source source, int index, int length, String label) {
        this.source = source;
        this.index = index;
        this.length = length;
        this.label = label;
    }
}
