package app.listeners;

import android.graphics.Typeface;
import android.widget.RadioGroup;

import com.brivirix.amharicbible.SettingsActivity;

public final class TypefaceStyleListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public TypefaceStyleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps the checked radio button to a Typeface style; an id not listed leaves the style
        // unchanged but the preview still refreshes.
        if (checkedId == 2131296673) {
            activity.textSettings.typefaceStyle = Typeface.NORMAL;
        } else if (checkedId == 2131296396) {
            activity.textSettings.typefaceStyle = Typeface.BOLD;
        } else if (checkedId == 2131296572) {
            activity.textSettings.typefaceStyle = Typeface.ITALIC;
        } else if (checkedId == 2131296395) {
            activity.textSettings.typefaceStyle = Typeface.BOLD_ITALIC;
        }
        activity.updatePreview(); // Update the preview text
    }
}
