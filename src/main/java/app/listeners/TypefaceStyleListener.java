/*
 * Radio-group handler for the settings screen. It maps the checked button to a Typeface style
 * constant in the activity's textSettings, then refreshes the preview.
 */
package app.listeners;

import android.graphics.Typeface;
import android.widget.RadioGroup;

import com.brivirix.amharicbible.R;
import com.brivirix.amharicbible.SettingsActivity;

public final class TypefaceStyleListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public TypefaceStyleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rb_normal) {
            activity.textSettings.typefaceStyle = Typeface.NORMAL;
        } else if (checkedId == R.id.rb_bold) {
            activity.textSettings.typefaceStyle = Typeface.BOLD;
        } else if (checkedId == R.id.rb_italic) {
            activity.textSettings.typefaceStyle = Typeface.ITALIC;
        } else if (checkedId == R.id.rb_bold_italic) {
            activity.textSettings.typefaceStyle = Typeface.BOLD_ITALIC;
        }
        // An id that matches none of the four buttons keeps the previous style, but the preview is
        // still redrawn.
        activity.updatePreview(); // Update the preview text
    }
}
