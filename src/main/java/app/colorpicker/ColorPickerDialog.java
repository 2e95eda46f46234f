/*
 * Builds, without showing, an AlertDialog with a preview strip above a grid of fixed swatches. A
 * tap on a swatch updates both the color field and the preview. Only the OK button passes color to
 * the callback, and Cancel discards the choice.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.colors.ColorPickerCallback;

/**
 * A dialog of colour swatches. It opens showing the current colour; a tapped swatch becomes the
 * chosen colour, and OK hands it to the callback.
 */
public final class ColorPickerDialog {
    /**
     * Twelve colours in a six-column grid give two rows. The last three literals are ARGB values
     * with full alpha.
     */
    public static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFF8B4513, 0xFFFFA500, 0xFF800080};
    public final AlertDialog dialog;
    /**
     * This field is read only when OK is pressed, so the last swatch tapped before that wins.
     */
    public int color;

    public ColorPickerDialog(Context context, int initialColor, ColorPickerCallback callback) {
        color = initialColor;
        // Turns 48 dp into pixels for the preview height and the swatch size, for example 96 px at
        // density 2.0.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, size);
        GridLayout swatches = new GridLayout(context);
        swatches.setColumnCount(6);
        for (int swatchColor : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(view -> {
                // Each lambda captures its own swatchColor from the loop, so each swatch sets its
                // own colour.
                color = swatchColor;
                preview.setBackgroundColor(swatchColor);
            });
            swatches.addView(swatch, size, size);
        }
        layout.addView(swatches);
        // The dialog is only created here. The caller must show it, and a null Cancel listener
        // simply dismisses it.
        dialog = new AlertDialog.Builder(context)
                .setTitle("Pick a colour")
                .setView(layout)
                .setPositiveButton("OK", (d, which) -> callback.onColorPicked(color))
                .setNegativeButton("Cancel", null)
                .create();
    }
}
