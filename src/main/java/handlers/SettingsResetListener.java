package handlers;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.listeners.TranslationSettings;

import com.brivirix.amharicbible.R;
import com.brivirix.amharicbible.SettingsActivity;

/**
 * Kind 5, the settings reset button: every setting returns to the defaults onCreate gives, the
 * font spinner and the style buttons show them as with nothing saved, and the preview is repainted.
 */
public final class SettingsResetListener implements View.OnClickListener {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsResetListener(int kind, SettingsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // clearCheck reports the old button to the style listener, so the style is reset after it.
        ((RadioGroup) activity.findViewById(R.id.rg_text_style)).clearCheck();
        ((Spinner) activity.findViewById(R.id.spinner_font)).setSelection(
                Math.max(0, activity.fontNames.indexOf("Abyssinica (\u12a0\u1262\u1232\u1292\u12ab)")));
        TranslationSettings settings = activity.textSettings;
        settings.fontFile = "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf";
        settings.typefaceStyle = 0;
        settings.textColor = Color.BLACK;
        settings.backgroundImage = "brana1";
        settings.textSize = 18.0f;
        // Progress 6 is 18sp; the seek bar's listener then updates its label.
        activity.sizeSeekBar.setProgress(6);
        activity.updatePreview();
    }
}
