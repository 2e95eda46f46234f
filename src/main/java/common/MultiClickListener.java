/*
 * Handles taps on a book row: the tapped title becomes the selection both in its OptionsAdapter
 * and in MainActivity, and the chapter list adapter is refilled from the database for that book.
 */
package common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ChapterSelectListener;
import app.listeners.OptionsAdapter;
import app.listeners.TextHolder;

import com.brivirix.amharicbible.MainActivity;

/**
 * Kind 3: a tap on a book row of the main screen marks that book and lists its chapter numbers.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        TextHolder holder = (TextHolder) target;
        int position = holder.getBindingAdapterPosition();
        // A holder being removed or not yet bound reports NO_POSITION; reading items at -1 would
        // throw.
        if (position == RecyclerView.NO_POSITION) return;
        OptionsAdapter adapter = holder.adapter;
        String book = (String) adapter.items.get(position);
        adapter.selectedValue = book;
        // A full refresh redraws both the newly and the previously selected rows.
        adapter.notifyDataSetChanged();
        MainActivity activity = ((ChapterSelectListener) adapter.host).activity;
        activity.selectedBook = book;
        activity.verseAdapter.items = activity.dbHelper.getChapterNumbers(book);
        activity.verseAdapter.notifyDataSetChanged();
    }
}
