/*
 * Runs on the given executor: builds the default font-request emoji config for the context held by
 * loader, has it load on that same executor, and hands the outcome to callback. Any Throwable
 * along the way is reported through the callback's onFailed instead of escaping the thread.
 */
package androidx.emoji2.text;

import app.compat.CompatWrapper;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

/** Loads the default emoji font's metadata on the loader's executor and reports it to the callback. */
public final class DefaultMetadataLoadRunnable implements Runnable {
    public final CompatWrapper loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public DefaultMetadataLoadRunnable(CompatWrapper loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            // The wrapper's target must be a Context, or the cast throws, and that failure also
            // ends up in onFailed.
            FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create((Context) this.loader.target);
            config.setLoadingExecutor(this.executor);
            config.getMetadataRepoLoader().load(this.callback);
        } catch (Throwable t) {
            this.callback.onFailed(t);
        }
    }
}
