/*
 * RecyclerView holder with two mutable TextView slots that the constructor leaves null for the
 * caller to fill.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VerseTextViewHolder extends RecyclerView.ViewHolder {
    public TextView verseNumberTextView;
    public TextView verseTextView;

    public VerseTextViewHolder(View view) {
        super(view);
    }
}
