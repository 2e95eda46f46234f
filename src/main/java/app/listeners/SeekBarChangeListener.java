/*
 * Handles seek bars on three screens, with the mode fixed at construction and the owner cast to
 * the matching activity. Mode 0 sets the editor's shadow radius, mode 1 sets the settings screen's
 * text size and its label, and other modes set the share screen's text size directly. Only
 * progress changes do anything. The touch-tracking callbacks have no effect.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.brivirix.amharicbible.EditVerseImageActivity;
import com.brivirix.amharicbible.SettingsActivity;
import com.brivirix.amharicbible.ShareActivity;

import androidx.fragment.app.FragmentActivity;


public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final FragmentActivity owner;
    public final int mode;

    public SeekBarChangeListener(FragmentActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void onStartTrackingShadow(SeekBar bar) {}

    private final void onStopTrackingShadow(SeekBar bar) {}

    private final void onStartTrackingFontSize(SeekBar bar) {}

    private final void onStopTrackingFontSize(SeekBar bar) {}

    private final void onStartTrackingTextSize(SeekBar bar) {}

    private final void onStopTrackingTextSize(SeekBar bar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                EditVerseImageActivity activity = (EditVerseImageActivity) owner;
                // Progress is used unscaled as the shadow radius, and applyTextStyle pushes it
                // onto the verse view.
                activity.shadowRadius = progress;
                activity.applyTextStyle();
                return;
            }
            case 1: {
                Object[] args = new Object[1];
                // Dividing by 30 and multiplying by 30 cancel, so the size is progress plus 12.
                // For example, progress 18 gives 30.0, shown as "30sp".
                float fontSize = progress / 30.0f * 30.0f + 12.0f;
                SettingsActivity activity = (SettingsActivity) owner;
                activity.textSettings.textSize = fontSize;
                TextView label = activity.sizeLabel;
                args[0] = fontSize;
                // The array is passed as the varargs of format, which rounds the size to a whole
                // number in the default locale.
                label.setText(String.format("%.0fsp", args));
                activity.updatePreview();
                return;
            }
            default: {
                ShareActivity sa = (ShareActivity) owner;
                // The single-argument setTextSize takes sp units, so progress 0 sets a zero text
                // size.
                sa.verseTextView.setTextSize(progress);
                return;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int i = mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int i = mode;
    }
}
