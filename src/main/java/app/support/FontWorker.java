/*
 * Looks a key up in a shared typeface cache and, on a miss, asks the font provider for the
 * request's family, builds a typeface for the given style and caches it. Each outcome is a
 * FontResult: 0 with a typeface, or -1, -2 or -3 with none.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Fetches provider fonts by key ("identifier-style"), with the cache and waiting replies FontLoader shares. */
public final class FontWorker {
    /**
     * Holds at most 16 typefaces and evicts the least recently used; only successful loads are put
     * in, so a key that failed is fetched again on the next call.
     */
    public static final LruCache typefaceCache = new LruCache(16);
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque(), r -> new Thread(r, "fonts"));
    public static final Object pendingLock = new Object();
    public static final SimpleArrayMap pendingReplies = new SimpleArrayMap();

    public static FontResult loadFont(String key, Context context, FontRequest request, int style) {
        Typeface cached = (Typeface) typefaceCache.get(key);
        if (cached != null) {
            return new FontResult(cached, 0);
        }
        try {
            // Blocks until the provider answers, with no cancellation signal passed.
            FontsContractCompat.FontFamilyResult family = FontsContractCompat.fetchFonts(context, null, request);
            // Bad certificates are reason -2; other provider failures and unreadable fonts are -3.
            if (family.getStatusCode() != 0) {
                return new FontResult(null, family.getStatusCode() == 1 ? -2 : -3);
            }
            // A null result here means the provider answered but no font file could be turned into
            // a typeface for this style.
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, family.getFonts(), style);
            if (typeface == null) {
                return new FontResult(null, -3);
            }
            typefaceCache.put(key, typeface);
            return new FontResult(typeface, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // no such font provider
            return new FontResult(null, -1);
        }
    }
}
