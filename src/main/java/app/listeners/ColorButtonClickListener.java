/*
 * Handles a tap on one colour button of ColorPickerFragment. It moves the fragment's single
 * checked box to this row's box and asks the fragment's colour listener to apply this colour as a
 * highlight.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ColorButtonClickListener implements android.view.View.OnClickListener {
    public final ColorPickerFragment colorPickerFragment;
    public final CheckBox checkBox;
    public final int color;
    public ColorButtonClickListener(ColorPickerFragment colorPickerFragment, CheckBox checkBox, int color) {
        this.colorPickerFragment = colorPickerFragment;
        this.checkBox = checkBox;
        this.color = color;
    }

    public final void onClick(View view) {
        ColorPickerFragment targetFragment = this.colorPickerFragment;
        CompoundButton selectedBox = targetFragment.selectedBox;
        // Unchecking the previous box first keeps at most one box checked at a time.
        if (selectedBox != null) {
            selectedBox.setChecked(false);
        }

        CheckBox checkBox = this.checkBox;
        // setChecked fires this box's ColorCheckedListener when the state changes, so that
        // listener can also record the box and apply the colour.
        checkBox.setChecked(true);
        targetFragment.selectedBox = checkBox;

        VerseMenuActions listener = targetFragment.colorListener;
        if (listener != null) {
            listener.applyHighlight(this.color, true);
        }
    }
}
