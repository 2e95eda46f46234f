package app.tasks;

import app.compat.CompatWrapper;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Kind 3: hands the fetched typeface to the font callback that the wrapper targets, if any. */
public final class CallbackRunnable implements Runnable {
    public final CompatWrapper callback;
    public final int kind;
    public final Typeface typeface;

    public CallbackRunnable(CompatWrapper callback, int kind, Typeface typeface) {
        this.callback = callback;
        this.kind = kind;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        ResourcesCompat.FontCallback target = (ResourcesCompat.FontCallback) this.callback.target;
        if (target != null) {
            target.onFontRetrieved(this.typeface);
        }
    }
}
