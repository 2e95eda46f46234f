/*
 * Row holder for SwatchAdapter's swatch mode. swatch is filled in by onCreateViewHolder after
 * construction.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SwatchHolder extends RecyclerView.ViewHolder {

    public View swatch;

    public SwatchHolder(View view) {
        super(view);
    }
}
