package app.listeners;

import android.view.View;

/**
 * SwatchAdapter assigns swatch right after construction.
 */
public final class SwatchHolder extends g0.Z_2 {

    public View swatch;

    public SwatchHolder(View view) {
        super(view);
    }
}
