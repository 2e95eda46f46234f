/*
 * Keeps ColorPickerFragment's selectedBox and highlight in step with a checkbox's checked state.
 * Checking a box unchecks the previously selected one, records this box and applies its colour.
 * Unchecking sends the same colour with false, and clears selectedBox only if it still points at
 * this box.
 */
package app.listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ColorCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final ColorPickerFragment colorPickerFragment;
    public final CheckBox checkBox;
    public final int color;

    public ColorCheckedListener(ColorPickerFragment colorPickerFragment, CheckBox checkBox, int color) {
        this.colorPickerFragment = colorPickerFragment;
        this.checkBox = checkBox;
        this.color = color;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ColorPickerFragment targetFragment = this.colorPickerFragment;
        CheckBox currentCheckBox = this.checkBox;
        int colorToSend = this.color;
        if (isChecked) {
            CompoundButton selectedBox = targetFragment.selectedBox;
            // The identity test skips unchecking this same box, which would re-enter this listener
            // with false.
            if (selectedBox != null && selectedBox != currentCheckBox) {
                selectedBox.setChecked(false);
            }
            targetFragment.selectedBox = currentCheckBox;
            VerseMenuActions listener = targetFragment.colorListener;
            if (listener != null) listener.applyHighlight(colorToSend, true);
        } else {
            VerseMenuActions listener = targetFragment.colorListener;
            if (listener != null) listener.applyHighlight(colorToSend, false);
            // Clearing only on a match means a box that is not the current selection cannot wipe
            // out the selection of another box.
            if (targetFragment.selectedBox == currentCheckBox) {
                targetFragment.selectedBox = null;
            }
        }
    }
}
