package app.tasks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.listeners.LayoutChangeListener;

import com.brivirix.amharicbible.EditVerseImageActivity;

/**
 * Kind 2 shows the soft keyboard for the target view; any other kind scrolls the image editor so
 * the verse stays visible above the keyboard (target is its LayoutChangeListener).
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                return;
            }
            default: {
                EditVerseImageActivity activity = ((LayoutChangeListener) target).host;
                activity.scrollView.smoothScrollTo(0, activity.verseView.getBottom());
                return;
            }
        }
    }
}
