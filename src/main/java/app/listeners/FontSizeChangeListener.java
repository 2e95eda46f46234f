package app.listeners;

import com.brivirix.amharicbible.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public final class FontSizeChangeListener implements OnItemClickListener {
    public final SettingsActivity activity;
    public final List fontValues;

    public FontSizeChangeListener(SettingsActivity activity, ArrayList fontValues) {
        this.activity = activity;
        this.fontValues = fontValues;
    }

    @Override
    public final void onItemClick(int fontValue) {
        TranslationSettings settings = activity.textSettings;
        // Look up the name at the same position as the selected value
        String selected = (String) activity.drawableNames.get(fontValues.indexOf(fontValue));
        // A null entry falls back to the same default getBackgroundImage uses.
        settings.backgroundImage = selected == null ? "brana1" : selected;
        activity.updatePreview(); // Update the preview text
    }
}
