/*
 * Wraps one FontWorker.loadFont call as a Callable so it can run off the calling thread; the
 * fields are the call's arguments, and kind decides what a RuntimeException from the load becomes.
 */
package app.support;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

/** Fetches one font; kind 0 lets a failure propagate, kind 1 turns it into reason -3. */
public final class FontCallable implements Callable {
    public final String key;
    public final Context context;
    public final FontRequest request;
    public final int style;
    public final int kind;

    public FontCallable(String key, Context context, FontRequest request, int style, int kind) {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
        this.kind = kind;
    }

    @Override
    public Object call() {
        try {
            return FontWorker.loadFont(this.key, this.context, this.request, this.style);
        } catch (RuntimeException e) {
            // Kind 1 never throws: a failure becomes the same -3 reason loadFont gives for an
            // unreadable font.
            if (this.kind == 0) throw e;
            return new FontResult(null, -3);
        }
    }
}
