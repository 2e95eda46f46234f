/*
 * Number-selection handler that opens VerseActivity for the chosen chapter of the activity's
 * selected book, passing them as "book_name" and "chapter_number" extras.
 */
package app.listeners;

import android.content.Intent;

import com.brivirix.amharicbible.MainActivity;
import com.brivirix.amharicbible.VerseActivity;

public final class ChapterSelectListener implements OnNumberSelectedListener {
    public final MainActivity activity;

    public ChapterSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberSelected(Integer n) {
        // A null n throws NullPointerException here on unboxing.
        int chapter = n;
        // With no book selected, the chapter choice does nothing.
        if (activity.selectedBook != null) {
            Intent intent = new Intent(activity, VerseActivity.class);
            intent.putExtra("book_name", activity.selectedBook);
            intent.putExtra("chapter_number", chapter);
            activity.startActivity(intent);
        }
    }
}
