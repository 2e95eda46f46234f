/*
 * Runs a word search over the Amharic_kjv table and shows the matching verses in a list. onCreate
 * wires the views, listeners, filter spinner and a BibleDatabaseHelper, then loads each distinct
 * book name, in book order, into bookNames. performSearch checks the typed query, records it in
 * lastQuery, and reads a book name from the spinner's tag when position 3 is chosen. It then hands
 * off to performSearchWithFilter, which picks the SQL for the spinner position, groups matching
 * word rows into verses and replaces the adapter's items. The helper is closed in onDestroy.
 */
package com.brivirix.amharicbible;

import callbacks.SearchResultClickListener;
import app.listeners.BibleDatabaseHelper;
import app.listeners.OptionsAdapter;
import app.listeners.SearchEditorActionListener;
import app.listeners.SearchResetListener;
import app.listeners.SpinnerSelectListener;
import app.listeners.VerseRef;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    public static final int NO_FILTER = 0;
    /**
     * Positions in this array are what the search code tests. Position 1 keeps books numbered up
     * to 39, 2 keeps those above 39, 3 keeps a single book, and any other position searches
     * everything.
     */
    public final String[] filterOptions = {
            "\u12a8\u1201\u1209\u121d \u1218\u133b\u1215\u134d\u1275",
            "\u12a8\u1265\u1209\u12ed \u12aa\u12f3\u1295 \u1265\u127b",
            "\u12a8\u1210\u12f2\u1235 \u12aa\u12f3\u1295 \u1265\u127b",
            "\u12a8\u12a0\u1295\u12f5 \u1218\u133d\u1210\u134d \u1265\u127b"
    };
    public EditText searchInput;
    public Button searchButton;
    public TextView resultCountView;
    public RecyclerView resultsView;
    public OptionsAdapter resultsAdapter;
    public Spinner filterSpinner;
    /**
     * Holds the last non-empty trimmed query; an empty input returns before this is changed.
     */
    public String lastQuery = "";
    public BibleDatabaseHelper dbHelper;
    /**
     * Replaced at the end of onCreate by the book names in ascending bookNum order.
     */
    public ArrayList bookNames;
    public boolean firstSelection = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Initialize UI elements
        searchInput = findViewById(R.id.et_search_query);
        resultCountView = findViewById(R.id.search_stats);
        resultsView = findViewById(R.id.rv_search_results);
        // The RecyclerView lays out no rows until it has a layout manager.
        resultsView.setLayoutManager(new LinearLayoutManager(this));

        searchButton = findViewById(R.id.btn_search);
        filterSpinner = findViewById(R.id.search_filter);


        // Initialize database and adapter
        dbHelper = new BibleDatabaseHelper(this);

        // The adapter starts with an empty list; each search swaps in a new list through its items
        // field instead of building a new adapter.
        resultsAdapter = new OptionsAdapter(
                new ArrayList(),
                new SearchResultClickListener(this),
                2
        );
        resultsView.setAdapter(resultsAdapter);

        // Set up button listeners
        searchButton.setOnClickListener(new SearchResetListener(this, 1));

        findViewById(R.id.btn_search_reset).setOnClickListener(new SearchResetListener(this, 0));
        // Set up search on Enter key
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));



        // Populate spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                filterOptions
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(adapter);

        // React to filter changes
        filterSpinner.setOnItemSelectedListener(new SpinnerSelectListener(1, this));

        // Load the book names in book order
        ArrayList<String> names = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws; an empty table
        // leaves names empty.
        try (Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("SELECT DISTINCT bookName FROM Amharic_kjv ORDER BY bookNum ASC", null)) {
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow fails with IllegalArgumentException if the column is
                    // missing, instead of returning -1.
                    names.add(cursor.getString(cursor.getColumnIndexOrThrow("bookName")));
                } while (cursor.moveToNext());
            }
        }
        this.bookNames = names;
    }

    public final void performSearch() {
        // trim makes whitespace-only input count as empty, so it gets the toast and no search.
        String query = searchInput.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(this, "Please enter a search term", Toast.LENGTH_SHORT).show();
            return;
        }

        lastQuery = query;

        // A single book is searched only when its name was passed through the spinner's tag
        String bookName = null;
        // The book filter needs both position 3 and a String tag; otherwise bookName stays null
        // and the unrestricted query below is used.
        if (filterSpinner.getSelectedItemPosition() == 3) {
            Object passed = filterSpinner.getTag();
            if (passed instanceof String) {
                bookName = (String) passed;
            }
        }
        performSearchWithFilter(query, bookName);
    }

    private void performSearchWithFilter(String query, String bookName) {
        // Save the current filter selection
        int filterPosition = filterSpinner.getSelectedItemPosition();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<VerseRef> results = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // Surrounding the query with % makes LIKE match it anywhere in a word; a query abc becomes
        // %abc%. This argument binds to the first ? in each SQL string.
        args.add("%" + query + "%");

        // Restrict the results to the Old Testament, the New Testament or a single book
        String sql;
        if (filterPosition == 1) {
            // Example: a word in book 39 passes here, while a word in book 40 only passes under
            // position 2.
            sql = "SELECT bookName, bookNum, chNum, verseNum, GROUP_CONCAT(word, ' ') as verse_text FROM Amharic_kjv WHERE word LIKE ? AND bookNum <= 39 ";
        } else if (filterPosition == 2) {
            sql = "SELECT bookName, bookNum, chNum, verseNum, GROUP_CONCAT(word, ' ') as verse_text FROM Amharic_kjv WHERE word LIKE ? AND bookNum > 39 ";
        } else if (filterPosition == 3 && bookName != null && !bookName.isEmpty()) {
            // Added only in this branch, so a second argument exists exactly when the SQL has a
            // second ?.
            args.add(bookName);
            sql = "SELECT bookName, bookNum, chNum, verseNum, GROUP_CONCAT(word, ' ') as verse_text FROM Amharic_kjv WHERE word LIKE ? AND bookName = ? ";
        } else {
            sql = "SELECT bookName, bookNum, chNum, verseNum, GROUP_CONCAT(word, ' ') as verse_text FROM Amharic_kjv WHERE word LIKE ? ";
        }
        // WHERE runs before GROUP BY, so GROUP_CONCAT joins only the matching word rows of a
        // verse, not the whole verse, and a verse with two matching words gives one row.
        sql = sql.concat("GROUP BY bookName, chNum, verseNum ORDER BY bookNum, chNum, verseNum");
        // Sized to args, giving one or two strings to match the placeholders.
        String[] selectionArgs = args.toArray(new String[0]);

        Log.d("DatabaseHelper", "Query: " + sql);
        StringBuilder joinedArgs = new StringBuilder();
        for (int i = 0; i < selectionArgs.length; i++) {
            if (i > 0) {
                joinedArgs.append(", ");
            }
            joinedArgs.append(selectionArgs[i]);
        }
        Log.d("DatabaseHelper", "Selection Args: " + joinedArgs.toString());

        // Each row becomes one VerseRef; the cursor is closed when the block ends.
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    results.add(new VerseRef(cursor.getString(cursor.getColumnIndexOrThrow("bookName")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("chNum")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("verseNum")),
                            cursor.getString(cursor.getColumnIndexOrThrow("verse_text")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("bookNum"))));
                } while (cursor.moveToNext());
            }
        }

        // Log results

        Log.d("DatabaseHelper", "Results found: " + results.size());

        // Show result count
        String countMessage = String.format("Found %d occurrences", results.size());
        // results.size() is the number of verse groups returned, so a verse with several matching
        // words counts once.
        resultCountView.setText(countMessage);
        resultCountView.setVisibility(View.VISIBLE);

        // Update adapter with results and the query to highlight
        resultsAdapter.items = results;
        resultsAdapter.selectedValue = query;
        // notifyDataSetChanged rebinds every row because the whole list was replaced.
        resultsAdapter.notifyDataSetChanged();

        // Log each result
        for (VerseRef verse : results) {
            Log.d("SearchActivity", "Result: " + verse.book + " " + verse.chapter + ":" + verse.verse);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closing the helper releases the database that onCreate and each search opened through
        // getReadableDatabase.
        dbHelper.close();
    }
}
