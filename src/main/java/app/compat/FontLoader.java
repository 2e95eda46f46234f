/*
 * Loads typefaces for font family resources and caches them. A static block picks one typeface
 * implementation by SDK level when the class loads, and an LruCache of 16 entries stores results
 * keyed by package, name, cookie, resource id and style. loadTypeface resolves a provider-backed
 * request through a named system font, a blocking fetch with optional timeout or an asynchronous
 * fetch whose concurrent requests for the same font share one job, or else builds a typeface from
 * bundled font files. A non-null result is stored under createCacheKey.
 */
package app.compat;

import app.draw.CacheKey;
import app.draw.CompatHelper;
import app.draw.TaskDispatcher;
import app.navigation.ResultRunnable;
import app.support.FontCallable;
import app.support.FontResult;
import app.support.FontWorker;
import app.support.ReplyCallback;
import app.support.ReplyRunnable;
import app.tasks.CallbackRunnable;
import app.typeface.TypefaceImpl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FontLoader {
    public static final TypefaceImpl impl;
    public static final LruCache cache;

    static {
        // Checked from newest to oldest API, so the first matching branch wins; below API 26 the
        // API 24 implementation is used only if its reflected method was found, otherwise the
        // legacy one after a warning.
        if(Build.VERSION.SDK_INT >=29){
            impl = new TypefaceApi29();

        }else if(Build.VERSION.SDK_INT >=28){
            impl = new TypefaceApi28();
        }else if(Build.VERSION.SDK_INT >=26){
            impl = new TypefaceApi26();
        }else{
            Method fontMethod = TypefaceApi24.fontMethod;
            if (fontMethod == null) {
                Log.w("TypefaceCompatApi24Impl",
                        "Unable to collect necessary private methods.Fallback to legacy implementation.");
            }
            impl = fontMethod != null ? new TypefaceApi24() : new TypefaceLegacy();
        }
        cache = new LruCache(16);
    }

    /**
     * Returns the typeface when it is known on this call, and null when it will arrive only
     * through the callback. Success is posted to target on the main looper.
     */
    public static Typeface loadTypeface(final Context context, FontResourcesParserCompat.FamilyResourceEntry font, final Resources resources, final int resId, final String str, int cookie, final int style, final ResourcesCompat.FontCallback target, boolean isBlocking) {
        Typeface typeface;
        if(font instanceof CacheKey){
            CacheKey cacheKey= (CacheKey)font;
            Typeface cachedFont = null;
            // A non-empty label is first tried as a system family name; Typeface.create returns
            // the default typeface for unknown names, so a result equal to the default counts as
            // not found.
            if (cacheKey.label != null && !cacheKey.label.isEmpty()) {

                cachedFont = Typeface.create(cacheKey.label, Typeface.NORMAL);

                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                if (cachedFont != null && cachedFont.equals(defaultTypeface)) {
                    cachedFont = null;
                }
            }

            if (cachedFont != null) {
                if (target != null) {
                    new Handler(Looper.getMainLooper()).post(new TaskDispatcher(target, 0, cachedFont));
                }
                return cachedFont;
            } else {
                ResourcesCompat.FontCallback tfResponseHandler = target;

                // With isBlocking, the entry's index decides (0 blocks) and its length becomes the
                // timeout in ms; without it, a missing callback forces a blocking load. Example:
                // isBlocking false and target null gives a blocking fetch with timeout -1, meaning
                // no limit.
                boolean isBlockingFetch = isBlocking ? (cacheKey.index == 0) : (tfResponseHandler == null);
                int timeout = isBlocking ? cacheKey.length : -1;
                Handler handler = new Handler(Looper.getMainLooper());
                CompatWrapper callback = new CompatWrapper();
                callback.target = tfResponseHandler;
                FontRequest entry = cacheKey.source;
                CompatHelper localTfReceiver = new CompatHelper(callback, 2, handler);
                if (isBlockingFetch) {
                    typeface = (Typeface) FontWorker.typefaceCache.get(entry.getIdentifier() + "-" + style);
                    if (typeface == null) {
                        // Timeout -1 loads on the calling thread; otherwise the load runs on the
                        // font worker executor and this thread waits at most timeout milliseconds.
                        if (timeout == -1) {
                            FontResult fontResult = FontWorker.loadFont(entry.getIdentifier() + "-" + style, context, entry, style);
                            localTfReceiver.deliver(fontResult);
                            typeface = fontResult.typeface;
                        } else {
                            FontCallable fontCallable = new FontCallable(entry.getIdentifier() + "-" + style, context, entry, style, 0);
                            try {
                                Future future = FontWorker.executor.submit(fontCallable);
                                Object result;
                                try {
                                    result = future.get(timeout, TimeUnit.MILLISECONDS);
                                } catch (ExecutionException e) {
                                    throw new RuntimeException(e);
                                } catch (InterruptedException e2) {
                                    throw e2;
                                } catch (TimeoutException e3) {
                                    // A timeout is turned into an InterruptedException so it takes
                                    // the interruption path, which posts a ResultRunnable with
                                    // code -3 to the receiver's handler instead of throwing out.
                                    throw new InterruptedException("timeout");
                                }
                                FontResult fontResult = (FontResult) result;
                                localTfReceiver.deliver(fontResult);
                                typeface = fontResult.typeface;

                            } catch (InterruptedException e4) {
                                ((Handler) localTfReceiver.handler).post(new ResultRunnable(-3, 1, (CompatWrapper) localTfReceiver.callback));
                            }
                        }
                    } else {
                        // typeface found in the memory cache
                        handler.post(new CallbackRunnable(callback, 3, typeface));
                    }
                } else {
                    typeface = (Typeface) FontWorker.typefaceCache.get(entry.getIdentifier() + "-" + style);
                    if (typeface == null) {
                        ReplyCallback replyCallback = new ReplyCallback(0, localTfReceiver);
                        // pendingLock guards the map of waiting replies: the first caller for a
                        // key creates the list and starts the fetch, later callers only append and
                        // return null, so each key is fetched once at a time.
                        synchronized (FontWorker.pendingLock) {
                            SimpleArrayMap pending = FontWorker.pendingReplies;
                            ArrayList waiting = (ArrayList) pending.getOrDefault(entry.getIdentifier() + "-" + style, null);
                            if (waiting != null) {
                                // a request for this font is already running
                                waiting.add(replyCallback);
                                return null;
                            }
                            ArrayList replies = new ArrayList();
                            replies.add(replyCallback);
                            pending.put(entry.getIdentifier() + "-" + style, replies);
                        }
                        FontCallable fetchCallable = new FontCallable(entry.getIdentifier() + "-" + style, context, entry, style, 1);
                        ThreadPoolExecutor threadPoolExecutor = FontWorker.executor;
                        ReplyCallback localBridgeCallback = new ReplyCallback(1, entry.getIdentifier() + "-" + style);
                        Handler mainLooperHandler;
                        // The reply goes to the current thread's looper when it has one, otherwise
                        // to the main looper.
                        if (Looper.myLooper() == null) {
                            mainLooperHandler = new Handler(Looper.getMainLooper());
                        } else {
                            mainLooperHandler = new Handler();
                        }
                        // Carries the fetch task, the reply callback for the key and the handler
                        // to reply on, and runs on the shared worker executor.
                        ReplyRunnable typefaceLoader = new ReplyRunnable();
                        typefaceLoader.task = fetchCallable;
                        typefaceLoader.reply = localBridgeCallback;
                        typefaceLoader.handler = mainLooperHandler;
                        threadPoolExecutor.execute(typefaceLoader);
                    } else {
                        // typeface found in the memory cache
                        handler.post(new CallbackRunnable(callback, 3, typeface));
                    }
                }
            }

        }else {
            // Non-provider entries are built from font files by the SDK-specific implementation;
            // failure is reported to the callback on the calling thread with -3, success is posted
            // to the main looper.
            typeface = impl.createFromFamily(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry) font, resources, style);
            if(target!=null){
                if(typeface!= null){
                    new Handler(Looper.getMainLooper()).post(new TaskDispatcher(target, 0, typeface));
                }else{
                    target.onFontRetrievalFailed(-3);
                }
            }
        }

        // Only non-null results are cached, so a failed or pending load is tried again next time.
        if (typeface != null) {
            cache.put(createCacheKey(resources, resId, str, cookie, style), typeface);
        }

        return typeface;
    }

    /**
     * Example: package p, name n, cookie 2, id 7 and style 1 give p-n-2-7-1.
     */
    public  static String createCacheKey(Resources res, int id, String name, int cookie, int style) {
        return res.getResourcePackageName(id) + "-" + name + "-" + cookie + "-" + id + "-" + style;
    }
}
