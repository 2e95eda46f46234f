/*
 * Runs one of several unrelated jobs chosen by kind, casting target and argument to the types that
 * job expects. Kind 0 hands a typeface to a font callback, 1 draws a square share image from a
 * ShareActivity's views for a ShareResultHandler, 2 attaches a back-dispatch observer to an
 * activity's lifecycle, 3 schedules a DelayedCheck on the main thread, and any other value runs a
 * Runnable under an ExecutionGuard. All three fields are final, so running the same instance again
 * repeats the same job with the same inputs.
 */
package app.draw;

import app.listeners.ShareResultHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;

import com.brivirix.amharicbible.ShareActivity;

import executor.ExecutionGuard;
import profiling.DelayedCheck;

import java.util.Random;

/**
 * Runnable whose behaviour is selected by {@code kind}; {@code target} and
 * {@code argument} are interpreted according to that kind.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Any value other than 0 to 3 falls through to the guarded-Runnable branch rather than being
     * rejected.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order (target, kind, argument) differs from the field order; a kind paired
     * with the wrong payload only fails later, with a ClassCastException inside run.
     */
    public TaskDispatcher(Object target, int k, Object arg) {
        this.kind = k;
        this.target = target;
        this.argument = arg;
    }

    @Override
    public final void run() {
        // Fields are copied to locals once, and each branch casts them to the types it needs.
        Object tgt = this.target;
        Object arg = this.argument;
        switch (kind) {
            case 0:
                ((ResourcesCompat.FontCallback) tgt).onFontRetrieved((Typeface) arg);
                return;
            case 1:
                // Renders the shared verse, its reference and a footer onto a 1080x1080 image.
                ShareActivity activity = (ShareActivity) tgt;
                // The output is always 1080x1080 pixels, whatever size the on-screen view has.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                Drawable backgroundDrawable = activity.verseTextView.getBackground();
                Bitmap backgroundBitmap = null;
                // A view with no background gets a plain white bitmap of its own size. A
                // BitmapDrawable is reused directly, and any other drawable is rendered into a
                // bitmap of the view's size.
                if (backgroundDrawable == null) {
                    backgroundBitmap = Bitmap.createBitmap(activity.verseTextView.getWidth(), activity.verseTextView.getHeight(), Bitmap.Config.ARGB_8888);
                    new Canvas(backgroundBitmap).drawColor(0xFFFFFFFF);
                } else if (backgroundDrawable instanceof BitmapDrawable) {
                    backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
                } else {
                    backgroundBitmap = Bitmap.createBitmap(activity.verseTextView.getWidth(), activity.verseTextView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas backgroundCanvas = new Canvas(backgroundBitmap);
                    backgroundDrawable.setBounds(0, 0, backgroundCanvas.getWidth(), backgroundCanvas.getHeight());
                    backgroundDrawable.draw(backgroundCanvas);
                }
                // Passing a null source rect scales the whole background to fill the square, so a
                // non-square view gets stretched.
                canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, 1080, 1080), null);

                Paint overlayPaint = new Paint();
                overlayPaint.setColor(0xFF000000);
                overlayPaint.setAlpha(100);
                // Semi-transparent black band from x 40 to 1040 and y 216 to 864 that the verse
                // text sits on.
                canvas.drawRect(40, 1080 * 0.2f, 1080 - 40, 1080 * 0.8f, overlayPaint);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // A text colour of 0 (fully transparent) falls back to opaque black, and a text
                // size of 0 falls back to 60 px.
                paint.setColor(activity.verseTextView.getCurrentTextColor() != 0 ? activity.verseTextView.getCurrentTextColor() : 0xFF000000);
                paint.setTextSize(activity.verseTextView.getTextSize() != 0 ? activity.verseTextView.getTextSize() : 60);
                paint.setTypeface(activity.verseTextView.getTypeface() != null ? activity.verseTextView.getTypeface() : Typeface.DEFAULT);
                paint.setTextAlign(Paint.Align.CENTER);

                String verseText = "";
                if (activity.verseTextView.getText() != null) {
                    verseText = activity.verseTextView.getText().toString();
                }

                String[] paragraphs = verseText.split("\n\n");
                // Only the first blank-line-separated paragraph is drawn. Text consisting only of
                // "\n\n" splits to an empty array, so the whole string is used instead.
                String currentVerse = paragraphs.length > 0 ? paragraphs[0] : verseText;
                float x = 1080 / 2f;
                float y = 1080 * 0.3f;
                float maxWidth = 1080 - 80;

                // Word-wraps the first paragraph into centred lines.
                String[] words = currentVerse.split("\\s");
                StringBuilder line = new StringBuilder();
                // Worked example: at a 60 px text size, successive lines are 90 px apart, starting
                // from a baseline at y 324.
                float lineHeight = paint.getTextSize() * 1.5f;

                for (String word : words) {
                    // Each line keeps a trailing space, so the measured width includes it. A word
                    // that would reach the 1000 px limit flushes the current line and starts the
                    // next.
                    float lineWidth = paint.measureText(line + word);
                    if (lineWidth < maxWidth) {
                        line.append(word).append(" ");
                    } else {
                        canvas.drawText(line.toString(), x, y, paint);
                        line = new StringBuilder(word + " ");
                        y += lineHeight;
                    }
                }
                // Draws the last partial line, which the loop leaves unflushed.
                canvas.drawText(line.toString(), x, y, paint);

                Paint referencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                referencePaint.setColor(paint.getColor());
                // The reference and footer use 8 sp converted with the activity's display metrics,
                // so their pixel size depends on screen density, unlike the fixed bitmap size.
                referencePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, activity.getResources().getDisplayMetrics()));
                referencePaint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
                referencePaint.setTextAlign(Paint.Align.CENTER);

                String referenceText = activity.referenceView.getText() != null ? activity.referenceView.getText().toString() : "";
                float refX = 1080 / 2f;
                float refY = 1080 * 0.9f;

                // A 400x100 oval centred at (540, 972) reuses the translucent overlay paint. The
                // reference baseline is shifted 15 px down so the text sits roughly centred in it.
                RectF rect = new RectF(refX - 200, refY - 50, refX + 200, refY + 50);
                canvas.drawOval(rect, overlayPaint);
                canvas.drawText(referenceText, refX, refY + 15, referencePaint);

                Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                footerPaint.setColor(paint.getColor());
                footerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, activity.getResources().getDisplayMetrics()));
                footerPaint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.NORMAL));
                footerPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("ENA Holy Bible", 40, 1080 - 40, footerPaint);

                ShareResultHandler handler = (ShareResultHandler) arg;
                // A null handler means the bitmap is built and then dropped.
                if (handler != null) {
                    handler.onBitmapReady(bitmap);
                }
                return;
            case 2:
                androidx.activity.ComponentActivity owner = (androidx.activity.ComponentActivity) tgt;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) arg;
                // The observer is registered as a lifecycle observer, so it receives the owner's
                // lifecycle events from then on.
                androidx.activity.BackInvokedDispatcherObserver observer = new androidx.activity.BackInvokedDispatcherObserver(dispatcher, owner);
                owner.getLifecycle().addObserver(observer);
                return;
            case 3:
                // From API 28, an async handler is used on the main looper; older versions fall
                // back to a plain main-looper handler.
                Handler mainHandler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // nextInt(1000) gives 0 to 999, so the check runs between 5000 and 5999 ms later.
                int delay = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(new DelayedCheck((Context) arg, 0), delay + 5000);
                return;
            default:
                Runnable runnable = (Runnable) arg;
                ExecutionGuard executionGuard = (ExecutionGuard) tgt;
                // afterRun is called in finally, so the guard is notified even when the Runnable
                // throws; the exception still propagates to the caller.
                try {
                    runnable.run();
                } finally {
                    executionGuard.afterRun();
                }
                return;
        }
    }
}
