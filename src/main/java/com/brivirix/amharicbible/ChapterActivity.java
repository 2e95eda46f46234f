/*
 * Shows the chapters of the book named in the launch intent as a five-column grid of numbers, and
 * opens VerseActivity for the chapter that is tapped.
 */
package com.brivirix.amharicbible;

import app.listeners.BibleDatabaseHelper;
import app.listeners.OnNumberSelectedListener;
import app.listeners.SwatchAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChapterActivity extends FragmentActivity implements OnNumberSelectedListener {
    @Override
    public final void onNumberSelected(Integer num) {
        // Extras are renamed on the way through: BOOK_ID becomes bookNum (-1 if missing),
        // BOOK_NAME becomes book_name, and the tapped number goes in as chapter_number.
        Intent intent = new Intent(this, VerseActivity.class);
        intent.putExtra("bookNum", getIntent().getIntExtra("BOOK_ID", -1));
        intent.putExtra("book_name", getIntent().getStringExtra("BOOK_NAME"));
        intent.putExtra("chapter_number", num);
        startActivity(intent);
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chapter);
        TextView textView = (TextView) findViewById(R.id.book_name);
        getIntent().getIntExtra("BOOK_ID", -1);
        String stringExtra = getIntent().getStringExtra("BOOK_NAME");
        setTitle(stringExtra);
        textView.setText(stringExtra);
        // The book name, not the id, selects the chapters. The helper is closed once
        // getChapterNumbers returns, and the adapter reports taps to this activity's
        // onNumberSelected.
        BibleDatabaseHelper helper = new BibleDatabaseHelper(this);
        RecyclerView grid = (RecyclerView) findViewById(R.id.gridv);
        grid.setLayoutManager(new GridLayoutManager(this, 5));
        grid.setAdapter(new SwatchAdapter(helper.getChapterNumbers(stringExtra), this));
        helper.close();
    }
}
