package click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AdapterClickListener;
import app.listeners.VerseViewHolder;

/**
 * Kind 4: a tap on a search result row opens the verse bound at the holder's position.
 */
public final class HolderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public HolderClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        VerseViewHolder holder = (VerseViewHolder) target;
        int position = holder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            new AdapterClickListener(holder.adapter, holder.adapter.items.get(position), 1).onClick(view);
        }
    }
}
