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

/**
 * mode selects the behaviour, and target is cast to the type that mode expects. A mismatched
 * pairing fails with ClassCastException on the first toggle.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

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
            // Modes 0 and 1 behave the same and do not use the checked value.
            case 0: {
                EditVerseImageActivity obj = (EditVerseImageActivity) target;
                obj.applyTypeface();
                return;
            }
            case 1: {
                EditVerseImageActivity obj = (EditVerseImageActivity) target;
                obj.applyTypeface();
                return;
            }
            case 2: {
                EditVerseImageActivity obj = (EditVerseImageActivity) target;
                TextView verseView = obj.verseView;
                // Sets or clears only the underline bit, so other paint flags such as
                // anti-aliasing survive.
                verseView.setPaintFlags(checked
                        ? verseView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                        : verseView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                return; // underline obj.verseView
            }
            case 3: {
                EditVerseImageActivity obj = (EditVerseImageActivity) target;
                // The verse is editable and focusable only while checked. Unchecking hides the
                // keyboard through the view's window token.
                obj.verseView.setEnabled(checked);
                obj.verseView.setFocusable(checked);
                obj.verseView.setFocusableInTouchMode(checked);
                if (checked) {
                    obj.verseView.requestFocus();
                    View focusTarget = obj.verseView;
                    // showSoftInput runs only if this second focus request succeeds.
                    if (focusTarget.requestFocus()) {
                        ((InputMethodManager) obj.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusTarget, InputMethodManager.SHOW_IMPLICIT);
                        return;
                    }
                    return;
                }
                View focusTarget2 = obj.verseView;
                ((InputMethodManager) obj.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusTarget2.getWindowToken(), 0);
                return;
            }
            default: {
                // target is a Chip
                Chip obj2 = (Chip) target;
                CompoundButton.OnCheckedChangeListener l2 = (button, isChecked) -> obj2.setChecked(isChecked); // setChecked notifies the chip's own listener
                // With no listener set on the chip, the event stops here.
                if (l2 != null) {
                    l2.onCheckedChanged(compoundButton, checked);
                    return;
                }
                return;
            }
        }
    }
}
