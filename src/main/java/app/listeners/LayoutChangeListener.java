/*
 * Reacts to global layout passes of the verse editor. Mode 0 re-centres the verse text after every
 * pass. Other modes detect the soft keyboard and pin the scroll view's bottom to the tools strip
 * while the keyboard is up. They also post a follow-up DelayedRunnable each time.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.brivirix.amharicbible.EditVerseImageActivity;
import com.brivirix.amharicbible.R;

import app.tasks.DelayedRunnable;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final EditVerseImageActivity host;
    public final int mode;

    public LayoutChangeListener(EditVerseImageActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        EditVerseImageActivity activity = this.host;
        switch (mode) {
            case 0: {
                activity.centerVerseText();
                return;
            }
            // Heights are in pixels. For example, a root 2000 tall and a scroll view 1700 tall
            // differ by 300, which is more than 200, so the keyboard is treated as shown.
            default: {
                // The keyboard counts as shown when the root view is much taller than the scroll view.
                boolean isKeyboardShown =
                        activity.scrollView.getRootView().getHeight()
                                - activity.scrollView.getHeight() > 200;
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) activity.scrollView.getLayoutParams();
                // Setting unchanged parameters back would request a layout on every pass.
                boolean changed = layoutParams.height != 0
                        || layoutParams.bottomToTop != (isKeyboardShown ? R.id.toolsScroll : -1);
                // In a ConstraintLayout, a height of 0 means match constraints, so the height
                // follows the bottom constraint chosen next. -1 leaves that constraint unset.
                layoutParams.height = 0;
                layoutParams.bottomToTop = isKeyboardShown
                        ? R.id.toolsScroll : -1;
                if (changed) {
                    activity.scrollView.setLayoutParams(layoutParams);
                }
                if (isKeyboardShown) {
                    // post defers the runnable until after the current layout pass on the UI
                    // thread.
                    activity.scrollView.post(
                            new DelayedRunnable(7, this));
                }
                return;
            }
        }
    }
}
