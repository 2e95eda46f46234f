/*
 * Immutable value that pairs a FontRequest with an index, a length and a label, usable wherever
 * font resource parsing expects a FamilyResourceEntry.
 */
package app.draw;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;

public final class CacheKey implements FontResourcesParserCompat.FamilyResourceEntry {
    public final FontRequest source;
    public final int index;
    public final int length;
    public final String label;

    public CacheKey(FontRequest source, int index, int length, String label) {
        this.source = source;
        this.index = index;
        this.length = length;
        this.label = label;
    }
}
