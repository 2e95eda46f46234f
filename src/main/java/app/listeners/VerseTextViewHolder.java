package app.listeners;

import android.view.View;
import android.widget.TextView;

import recycler.ItemHolder;

/**
 * Both views start null; the constructor only passes the item view up.
 */
public final class VerseTextViewHolder extends ItemHolder {
    public TextView verseNumberTextView;
    public TextView verseTextView;

    public VerseTextViewHolder(View view) {
        super(view);
    }
}
