package app.navigation;

import app.compat.CompatWrapper;

import androidx.core.content.res.ResourcesCompat;

/** Kind 1: tells the font callback that the wrapper targets, if any, that the fetch failed with code. */
public final class ResultRunnable implements Runnable {
    public final int code;
    public final int kind;
    public final CompatWrapper callback;

    public ResultRunnable(int code, int kind, CompatWrapper callback) {
        this.code = code;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        ResourcesCompat.FontCallback target = (ResourcesCompat.FontCallback) this.callback.target;
        if (target != null) {
            target.onFontRetrievalFailed(this.code);
        }
    }
}
