/*
 * Row holder for OptionsAdapter's text mode. It caches the option's TextView and keeps the
 * adapter, so the row's click handler can reach it; that handler is a MultiClickListener built
 * with 3 and this holder.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.brivirix.amharicbible.R;

import common.MultiClickListener;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final OptionsAdapter adapter;

    public TextHolder(OptionsAdapter optionsAdapter, View view) {
        super(view);
        adapter = optionsAdapter;
        TextView textView = view.findViewById(R.id.textView);
        this.textView = textView;
        view.setOnClickListener(new MultiClickListener(3, this));
    }
}
