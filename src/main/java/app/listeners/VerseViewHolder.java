/*
 * Search-result row holder that looks up the reference and verse text views in its layout once and
 * keeps the owning OptionsAdapter.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import click.HolderClickListener;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirix.amharicbible.R;

public final class VerseViewHolder extends RecyclerView.ViewHolder {

    public final OptionsAdapter adapter;
    public final TextView referenceTextView;
    public final TextView verseTextView;

    public VerseViewHolder(OptionsAdapter optionsAdapter, View view) {
        super(view);
        this.adapter = optionsAdapter;
        this.referenceTextView = view.findViewById(R.id.search_reference);
        this.verseTextView = view.findViewById(R.id.search_verse);
        // The whole row, not just the text views, gets a HolderClickListener built with mode 4 and
        // this holder.
        view.setOnClickListener(new HolderClickListener(4, this));
    }
}
