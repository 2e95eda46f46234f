/*
 * RecyclerView decoration that adds a right-side gap of spacing pixels after each item except the
 * last.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class VerseSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public VerseSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        // -1 stands for a view without a holder or position; such a view gets the gap unless the
        // adapter is empty, where the last index is also -1.
        int adapterPosition = -1;
        if (holder != null) {
            adapterPosition = holder.getAbsoluteAdapterPosition();
        }
        // No spacing after the last item
        if (adapterPosition != recyclerView.getAdapter().getItemCount() - 1) {
            // Only the right edge is set, so the other offsets keep their incoming values.
            rect.right = spacing;
        }
    }
}
