package app.listeners;

import android.view.View;
import android.widget.ImageView;

/**
 * OptionsAdapter assigns imageView right after construction.
 */
public final class ImageHolder extends g0.Z_2 {
    public ImageView imageView;

    public ImageHolder(View a) {
        super(a);
    }
}
