/*
 * Click handler in which mode picks the type of target. Mode 0 treats target as an OptionsAdapter
 * and forwards value to the OnItemClickListener kept in its selectedValue field. Any other mode
 * treats target as a SettingsActivity, stores value as its text colour and refreshes the preview.
 */
package app.listeners;

import android.view.View;

import com.brivirix.amharicbible.SettingsActivity;

public final class OptionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int value;
    public OptionClickListener(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // In image mode selectedValue holds the listener rather than a selection, so this
                // cast matches what the image constructor stored.
                OnItemClickListener listener = (OnItemClickListener) ((OptionsAdapter) target).selectedValue;
                if (listener != null) {
                    listener.onItemClick(value);
                }
                break;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                // Here value is stored as the text colour, then the preview is redrawn.
                settingsActivity.textSettings.textColor = value;
                settingsActivity.updatePreview();
                break;
        }
    }
}
