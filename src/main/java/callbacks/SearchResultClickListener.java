/*
 * Acts as SearchActivity's SearchResultHost: each selected VerseRef becomes an explicit
 * VerseActivity intent carrying book, chapter and verse, started from the owning activity.
 */
package callbacks;

import android.content.Intent;

import app.listeners.VerseRef;

import com.brivirix.amharicbible.SearchActivity;
import com.brivirix.amharicbible.VerseActivity;

import search.SearchResultHost;

/**
 * Opens a tapped search result in the reader, with the searched word highlighted.
 */
public final class SearchResultClickListener implements SearchResultHost {
    public final SearchActivity activity;

    public SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVerseSelected(VerseRef verse) {
        Intent intent = new Intent(activity, VerseActivity.class);
        intent.putExtra("book_name", verse.book);
        intent.putExtra("chapter_number", verse.chapter);
        intent.putExtra("verse_number", verse.verse);
        // lastQuery is read at tap time, so the highlight is whatever query the activity holds
        // when the row is tapped.
        intent.putExtra("highlight_word", activity.lastQuery);
        activity.startActivity(intent);
    }
}
