/*
 * Selection handler for the share screen's three spinners, told apart by action. Action 0 restyles
 * the verse text, action 1 sets its alignment from alignMap, and any other value loads a font
 * asset named in fontMap. Every path changes activity.verseTextView in place. The font path reuses
 * backgroundSpinner's selected position as the Typeface style. When the asset fails to load, it
 * falls back to the default typeface with a log entry and a toast.
 */
package app.listeners;

import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brivirix.amharicbible.ShareActivity;

import compat.Api26Impl;

public final class ShareSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int action;
    public final ShareActivity activity;

    public ShareSpinnerSelectListener(ShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (action) {
            case 0:
                // Positions 0-3 give normal, bold, italic and bold-italic of the current font.
                switch (position) {
                    case 0:
                        // Typeface.create on the current typeface keeps its family and swaps only
                        // the style, so choosing position 1 on a bold-italic face gives plain
                        // bold.
                        activity.verseTextView.setTypeface(Typeface.create(activity.verseTextView.getTypeface(), Typeface.NORMAL));
                        return;
                    case 1:
                        activity.verseTextView.setTypeface(Typeface.create(activity.verseTextView.getTypeface(), Typeface.BOLD));
                        return;
                    case 2:
                        activity.verseTextView.setTypeface(Typeface.create(activity.verseTextView.getTypeface(), Typeface.ITALIC));
                        return;
                    case 3:
                        activity.verseTextView.setTypeface(Typeface.create(activity.verseTextView.getTypeface(), Typeface.BOLD_ITALIC));
                        return;
                    default:
                        // Positions beyond 3 leave the typeface unchanged.
                        return;
                }
            case 1:
                // The item text is the key into alignMap; a name missing from the map leaves the
                // alignment as it is.
                String selected = (String) adapterView.getItemAtPosition(position);
                Integer alignment = (Integer) activity.alignMap.get(selected);
                final int apiLevel = Build.VERSION.SDK_INT;

                // On O and later justification runs on every selection, and again after the
                // alignment is set when Justify is chosen.
                if (apiLevel >= Build.VERSION_CODES.O) {
                    // This runs before the null check, so it applies even when the chosen name has
                    // no alignment entry.
                    Api26Impl.justify(activity.verseTextView);
                }

                if (alignment != null) {
                    activity.verseTextView.setTextAlignment(alignment);

                    // The string must match the spinner item exactly, case included, for the
                    // second justify call.
                    if ("Justify".equals(selected) && apiLevel >= Build.VERSION_CODES.O) {
                        Api26Impl.justify(activity.verseTextView);
                    }
                }
                return;
            default:
                // The displayed font name keys fontMap; an unknown name changes nothing.
                String selectedAsset = (String) adapterView.getItemAtPosition(position);
                String assetPath = (String) activity.fontMap.get(selectedAsset);
                if (assetPath != null) {
                    try {
                        // createFromAsset throws a RuntimeException when the asset path can't be
                        // loaded, which is caught below.
                        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), assetPath);
                        // The style spinner's positions 0-3 are the Typeface style values, so the
                        // chosen style is kept.
                        activity.verseTextView.setTypeface(customFont, activity.backgroundSpinner.getSelectedItemPosition());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        Log.e("ShareActivity", "Error loading font: " + assetPath, e);
                        Toast.makeText(activity, "Error loading font", Toast.LENGTH_SHORT).show();
                        // Resets to a usable typeface so the view does not keep the font that
                        // preceded the failed choice.
                        activity.verseTextView.setTypeface(Typeface.DEFAULT);
                    }
                }
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing changes when the selection is cleared.
        int i = this.action;
    }
}
