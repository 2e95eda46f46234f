/*
 * On a swatch tap, sets this swatch's colour as the text colour of the activity's verseTextView.
 * The activity is reached through the adapter's listener, which must be a ShareBackgroundListener.
 */
package app.listeners;

import android.view.View;

public final class ColorClickListener implements android.view.View.OnClickListener {

    public final SwatchAdapter adapter;
    public final int color;

    public final void onClick(View view) {
        ((ShareBackgroundListener)adapter.listener).activity.verseTextView.setTextColor(color);
    }
    public ColorClickListener(SwatchAdapter adapter, int color) {
        this.adapter = adapter;
        this.color = color;
    }
}
