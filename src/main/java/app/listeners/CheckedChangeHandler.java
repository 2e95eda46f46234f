/*
 * Handles check-state changes for several compound buttons, with the behaviour chosen by the mode
 * fixed at construction. Modes 0 and 1 reapply the editor's typeface, mode 2 toggles underlining
 * of the verse text, and mode 3 switches the verse view between editable and read-only and shows
 * or hides the keyboard. Any other mode copies the checked state onto a Chip. Modes 0 to 3 require
 * the target to be an EditVerseImageActivity, or the cast throws a ClassCastException.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.brivirix.amharicbible.EditVerseImageActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    /**
     * Typed as KeyEvent.Callback, which both activities and views implement, so one field can hold
     * either the editor activity or a Chip.
     */
    public final KeyEvent.Callback target;
    /** Selects which listener behaviour this instance provides. */
    public final int mode;

    public CheckedChangeHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0: {
                EditVerseImageActivity activity = (EditVerseImageActivity) target;
                // Modes 0 and 1 do the same thing and do not use the checked value.
                activity.applyTypeface();
                return;
            }
            case 1: {
                EditVerseImageActivity activity = (EditVerseImageActivity) target;
                activity.applyTypeface();
                return;
            }
            case 2: {
                EditVerseImageActivity activity = (EditVerseImageActivity) target;
                TextView verseView = activity.verseView;
                // OR-ing sets only the underline bit, and AND-ing with its complement clears only
                // that bit, so the other paint flags such as anti-aliasing survive.
                verseView.setPaintFlags(checked
                        ? verseView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                        : verseView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                return;
            }
            case 3: {
                EditVerseImageActivity activity = (EditVerseImageActivity) target;
                // Enabled state and both focus modes follow checked, so the verse view accepts
                // input only while the button is checked.
                activity.verseView.setEnabled(checked);
                activity.verseView.setFocusable(checked);
                activity.verseView.setFocusableInTouchMode(checked);
                if (checked) {
                    activity.verseView.requestFocus();
                    View focusTarget = activity.verseView;
                    // showSoftInput runs only if this second focus request succeeds.
                    if (focusTarget.requestFocus()) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
                        return;
                    }
                    return;
                }
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.verseView.getWindowToken(), 0);
                return;
            }
            default: {
                // target is a Chip; setChecked notifies the chip's own listener
                ((Chip) target).setChecked(checked);
                return;
            }
        }
    }
}
