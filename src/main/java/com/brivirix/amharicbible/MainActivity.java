/*
 * Runs the main screen: a toolbar, a list of book names, a verse list and a navigation drawer
 * whose header shows one random verse. onCreate first makes sure the local SQLite database exists,
 * copying the bundled one when the file is missing or empty, then confirms the Amharic_kjv table
 * is present before loading book names through showBooks. Database errors are reported by toast
 * and log, but drawer setup and the random-verse lookup still run afterwards. Drawer item taps go
 * to CompatWrapper, and the database helper is closed in onDestroy.
 */
package com.brivirix.amharicbible;

import app.compat.CompatWrapper;
import app.listeners.ActionItem;
import app.listeners.BibleDatabaseHelper;
import app.listeners.ChapterSelectListener;
import app.listeners.OptionsAdapter;
import app.listeners.SwatchAdapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout navDrawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle mDrawerToggle;
    public TextView randomVerseView;
    public TextView randomReferenceView;
    public BibleDatabaseHelper dbHelper;
    public RecyclerView bookList;
    public String selectedBook;
    public RecyclerView verseList;
    public OptionsAdapter bookAdapter;
    public SwatchAdapter verseAdapter;

    /**
     * Builds the book adapter around the given names and installs an empty verse adapter; each
     * adapter gets its own ChapterSelectListener bound to this activity. Only called when at least
     * one book was found.
     */
    public final void showBooks(ArrayList<String> books) {
        bookAdapter = new OptionsAdapter(
                books,new ChapterSelectListener(this),1);
        bookList.setAdapter(bookAdapter);

        // Initialize the verse adapter with an empty list
        verseAdapter = new SwatchAdapter(
                new ArrayList<>(), new ChapterSelectListener(
                        this)
        );
        verseList.setAdapter(verseAdapter);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it leave the screen.
     */
    @Override
    public final void onBackPressed() {
        // Handle the drawer if it is open
        if (navDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            navDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);


        // Initialize RecyclerViews with LinearLayoutManager
        bookList = findViewById(R.id.bookRecyclerView);
        bookList.setLayoutManager(new LinearLayoutManager(this));

        verseList = findViewById(R.id.verseRecyclerView);
        verseList.setLayoutManager(new LinearLayoutManager(this));

        // Kept in a field so the queries below can use it and onDestroy can close it.
        this.dbHelper = new BibleDatabaseHelper(this);
        try {
            // The bundled database is copied only when the local file is missing or empty, so
            // saved highlights survive a restart.
            File dbFile = dbHelper.context.getDatabasePath("bible_ml.db");
            if (!dbFile.exists() || dbFile.length() == 0) {
                // Force database creation
                dbHelper.getReadableDatabase();

                // Only copy database if it was just created (empty)
                try {
                    // getReadableDatabase above leaves a file at the path for the restore to fill;
                    // an IOException here becomes a RuntimeException that the outer catch turns
                    // into a toast.
                    dbHelper.restoreDatabaseFromAssets();
                } catch (IOException e) {
                    throw new RuntimeException("Error copying database", e);
                }
            }

            dbHelper.logDatabaseSchema();

            // Check that the verse table exists
            boolean tableExists;
            try {
                // Parameterised lookup in sqlite_master: moveToFirst is true only when a table
                // with exactly that name exists, and any error during the lookup counts as
                // missing.
                Cursor tableCursor = dbHelper.getReadableDatabase().rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{"Amharic_kjv"});
                tableExists = tableCursor.moveToFirst();
                tableCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                tableExists = false;
            }

            if (!tableExists) {
                Toast.makeText(this, "Database setup failed!", Toast.LENGTH_LONG).show();
            } else {
                // Load books from database
                ArrayList<String> books = dbHelper.getBookNames();


                if (!books.isEmpty()) {
                    showBooks(books);
                } else {
                    Log.d("MainActivity", "No books found in database. Checking database tables...");
                    dbHelper.logDatabaseSchema();
                    Toast.makeText(this, "No books found in database!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Error setting up database: " + e.getMessage(), e);
            Toast.makeText(this, "Error setting up database: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Set up navigation drawer
        navDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        // Links the toolbar's drawer icon to the drawer; syncState below draws the icon to match
        // the current drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, navDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        navDrawerLayout.addDrawerListener(mDrawerToggle);

        // Sync the toggle indicator with the drawer state
        mDrawerToggle.syncState();

        // Get the navigation header view
        View headerView = navigationView.getHeaderView(0);

        // Find views using the header view
        randomVerseView = headerView.findViewById(R.id.randomVerseView);
        randomReferenceView = headerView.findViewById(R.id.randomReferenceView);

        // Get random verse from database
        ActionItem randomVerse = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getReadableDatabase();
            // ORDER BY RANDOM() LIMIT 1 returns one row picked at random from the whole table, or
            // none when it is empty.
            cursor = database.rawQuery(
                    "SELECT word, bookName, chNum, verseNum FROM Amharic_kjv ORDER BY RANDOM() LIMIT 1",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                String word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
                String bookName = cursor.getString(cursor.getColumnIndexOrThrow("bookName"));
                int chapter = cursor.getInt(cursor.getColumnIndexOrThrow("chNum"));
                int verse = cursor.getInt(cursor.getColumnIndexOrThrow("verseNum"));
                randomVerse = new ActionItem(word, chapter, verse, bookName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed after the cursor; a later getReadableDatabase call on the helper opens it
            // again.
            if (database != null) {
                database.close();
            }
        }

        // randomVerse stays null when the table is empty, the query throws or a column is missing,
        // and the header then shows fallback text.
        if (randomVerse != null) {
            // Book, then chapter and verse, e.g. "<book> ምዕራፍ 3:16".
            String formattedReference = String.format("%s ምዕራፍ %d:%d", randomVerse.value, randomVerse.id, randomVerse.position);
            randomVerseView.setText(randomVerse.label);
            randomReferenceView.setText(formattedReference);
            Log.d("MainActivity", "Loaded random verse: " + randomVerse.label);
        } else {
            Log.e("MainActivity", "Failed to load random verse");
            randomVerseView.setText("No verse found");
            randomReferenceView.setText("");
        }
    }

    /**
     * Drawer items are handled by the main screen's menu role of CompatWrapper.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return new CompatWrapper(0, this).onMenuItemSelected(null, item);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // dbHelper is null only if onCreate stopped before creating it; closing releases the
        // helper's open database.
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }
}
