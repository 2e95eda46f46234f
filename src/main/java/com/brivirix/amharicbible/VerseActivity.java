/*
 * Displays one chapter of Amharic text from a SQLite table as a scrolling list, and offers search,
 * keep-screen-on, auto-scroll, store rating and an about page from the options menu. onCreate
 * reads the book, chapter and optional target verse from the intent. It then calls loadVerses,
 * which queries the words, joins them into numbered entries and installs a new VerseAdapter, and
 * only after that scrolls to the target. onResume gives that adapter the current display settings
 * and sets the list background. Auto-scroll posts a TaskRunnable on a main-thread Handler, and
 * onDestroy removes it and closes the database helper.
 */
package com.brivirix.amharicbible;

import compat.Api26Impl;

import tasks.TaskRunnable;

import navigation.BottomNavItemListener;

import app.listeners.ActionItem;
import app.listeners.BibleDatabaseHelper;
import app.listeners.TranslationSettings;
import app.listeners.VerseActionModeCallback;
import app.listeners.VerseAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class VerseActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Bound to the main looper, so the auto-scroll runnable it posts runs on the UI thread, where
     * the RecyclerView may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoScrolling = false;
    public int scrollSpeedLevel = 2; // 1=slow, 2=normal, 4=fast
    /**
     * The delay paired with scrollSpeedLevel; the menu stores 100, 50 or 16 here through
     * setScrollSpeed.
     */
    public int scrollDelay = 50;
    public TaskRunnable scrollRunnable;

    /**
     * Each call builds a new TaskRunnable and posts it once, recreating the handler if it is null.
     * The runnable is kept in scrollRunnable so that stopAutoScroll and onDestroy can remove that
     * same object.
     */
    public final void startAutoScroll() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        autoScrolling = true;
        scrollRunnable = new TaskRunnable(4, this);
        handler.post(scrollRunnable);
        Toast.makeText(this, "Auto-scroll started", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes only the runnable last stored by startAutoScroll. The null checks let this run
     * before any scroll has been started.
     */
    public final void stopAutoScroll() {
        autoScrolling = false;
        if (handler != null && scrollRunnable != null) handler.removeCallbacks(scrollRunnable);
        Toast.makeText(this, "Auto-scroll stopped", Toast.LENGTH_SHORT).show();
    }

    public final void setScrollSpeed(int speedLevel, int delay) {
        scrollSpeedLevel = speedLevel;
        scrollDelay = delay;
        // Update current auto-scroll runnable if active
        if (autoScrolling) {
            // The restart builds a new runnable after the new speed and delay are stored. As a
            // result, the stop and start toasts also show before the speed toast.
            stopAutoScroll();
            startAutoScroll();
        }
        // Any level other than 1 or 2 is named Fast, so 4 and any other value get the same label.
        String speedName = speedLevel == 1 ? "Slow" : (speedLevel == 2 ? "Normal" : "Fast");
        Toast.makeText(this, "Speed: " + speedName, Toast.LENGTH_SHORT).show();
    }

    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Holds the raw entry strings, such as "5. text" or "3-4. text", from the last loadVerses
     * call; the adapter is given ActionItems built from them.
     */
    public ArrayList verseList;
    public BibleDatabaseHelper dbHelper;
    public int savedPosition = -1;
    public int savedOffset = -1;
    public int pendingScrollPosition = -1;
    /**
     * The clamped bounds of the last text selection in a verse.
     */
    public int selectionStart, selectionEnd;
    public String bookName;
    public int chapterNumber;
    /**
     * The search term from the intent; styleVerseText marks each case-insensitive match in yellow.
     */
    public String highlightWord;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verse);

        // Initialize database helper
        dbHelper = new BibleDatabaseHelper(this);

        // Initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Initialize title view
        titleView = findViewById(R.id.verseTitle);

        // Retrieve parameters from intent
        bookName = getIntent().getStringExtra("book_name");
        chapterNumber = getIntent().getIntExtra("chapter_number", -1);
        highlightWord = getIntent().getStringExtra("highlight_word");
        // A verse number, as each entry's ActionItem carries its first one.
        int verseToScrollTo = getIntent().getIntExtra("verse_number", -1);
        // Load verses based on the book and chapter
        loadVerses(bookName, chapterNumber);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnItemSelectedListener(new BottomNavItemListener(this));

        // loadVerses has already set a VerseAdapter by this point, which the cast below relies on.
        if (verseToScrollTo != -1) {
            // Scroll to the entry whose number or range holds the verse: verse 4 gives "3-4."
            List items = ((VerseAdapter) recyclerView.getAdapter()).verses;
            int position = 0;
            // Advances while the following entry starts at or before the target, so it stops on
            // the last entry starting no later than the target. A target below the first entry
            // stays at 0, and one past the end lands on the last entry. With entries starting 1,
            // 2, 3, 5 and target 4, position goes 0, 1, 2 and stops because 5 > 4.
            while (position + 1 < items.size() && ((ActionItem) items.get(position + 1)).position <= verseToScrollTo) {
                position++;
            }
            recyclerView.scrollToPosition(position);
        }
        // The saved keep-screen-on preference applies when the reader opens.
        if (getSharedPreferences("ReaderPreferences", MODE_PRIVATE).getBoolean("keepScreenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // This is a list position, not a verse number. If both extras are present, this scroll
        // request is issued after the verse_number one.
        int selectedVersePosition = getIntent().getIntExtra("selectedVersePosition", -1);
        if (selectedVersePosition != -1) {
            // Scroll to the saved selected verse position
            recyclerView.scrollToPosition(selectedVersePosition);
        }
    }

    public final void loadVerses(String bookName, int chapterNumber) {
        String titleText = String.format("%s - ምዕራፍ %d", bookName, chapterNumber);
        titleView.setText(titleText);
        // The intent keeps the chapter shown, so a reader recreated for day/night opens on it.
        getIntent().putExtra("book_name", bookName).putExtra("chapter_number", chapterNumber);

        SQLiteOpenHelper helper = dbHelper;
        ArrayList<String> verses = new ArrayList<>();
        // Words are joined into verses; the neighbouring rows are read to merge verses that share one text
        Cursor cursor = helper.getReadableDatabase()
                .rawQuery("SELECT v1.verseNum, v1.verse_text, LEAD(v1.verseNum) OVER (ORDER BY v1.verseNum) as next_verse_num, LEAD(v1.verse_text) OVER (ORDER BY v1.verseNum) as next_verse_text, LAG(v1.verseNum) OVER (ORDER BY v1.verseNum) as prev_verse_num, LAG(v1.verse_text) OVER (ORDER BY v1.verseNum) as prev_verse_text FROM (SELECT verseNum, GROUP_CONCAT(word, ' ') as verse_text FROM Amharic_kjv WHERE bookName = ? AND chNum = ? GROUP BY verseNum) v1 ORDER BY v1.verseNum ASC",
                        new String[]{bookName, String.valueOf(chapterNumber)});
        // Rows come ordered by verse number, with LEAD and LAG supplying each row's neighbours'
        // number and text. A null verse_text means the verse has no joined words.
        if (cursor.moveToFirst()) {
            do {
                int verseNum = cursor.getInt(cursor.getColumnIndexOrThrow("verseNum"));
                String verseText = cursor.getString(cursor.getColumnIndexOrThrow("verse_text"));
                Integer nextVerseNum = null;
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("next_verse_num"))) {
                    nextVerseNum = cursor.getInt(cursor.getColumnIndexOrThrow("next_verse_num"));
                }
                String nextVerseText = cursor.getString(cursor.getColumnIndexOrThrow("next_verse_text"));
                Integer prevVerseNum = null;
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("prev_verse_num"))) {
                    prevVerseNum = cursor.getInt(cursor.getColumnIndexOrThrow("prev_verse_num"));
                }
                String prevVerseText = cursor.getString(cursor.getColumnIndexOrThrow("prev_verse_text"));

                // A textless verse followed by a verse with text becomes one range entry holding
                // the next verse's text. For example, verse 7 null then verse 8 "X" gives "7-8.
                // X".
                if (verseText == null && nextVerseNum != null && nextVerseText != null) {
                    verses.add(String.format("%d-%d. %s", verseNum, nextVerseNum, nextVerseText));
                    // The next row is already part of this entry
                    cursor.moveToNext();
                } else if (verseText != null && nextVerseNum != null && nextVerseText == null) {
                    // The mirror case: verse 7 "X" followed by a textless verse 8 also gives "7-8.
                    // X".
                    verses.add(String.format("%d-%d. %s", verseNum, nextVerseNum, verseText));
                    // The next row is already part of this entry
                    cursor.moveToNext();
                } else {
                    // A verse without text that belongs to the previous one is skipped
                    boolean mergedIntoPrevious = prevVerseNum != null && prevVerseText != null && verseText == null;
                    // A verse with null text is never added in this branch, so a textless verse
                    // appears only inside a range built from a neighbour.
                    if (!mergedIntoPrevious && verseText != null) {
                        verses.add(verseNum + ". " + verseText);
                    }
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed once every row has been copied into verses, before the adapter is
        // built.
        cursor.close();
        verseList = verses;

        ArrayList<ActionItem> displayList = new ArrayList<>();
        for (int i = 0; i < verseList.size(); i++) {
            String verse = (String) verseList.get(i);
            // Each item carries its entry's first verse number: "3-4. ..." gives 3.
            displayList.add(new ActionItem(verse, chapterNumber, Integer.parseInt(verse.split("[-.]", 2)[0]), bookName));
        }

        // Each loadVerses call installs a new adapter; its textStyle is set afterwards by
        // onResume.
        VerseAdapter adapter = new VerseAdapter();
        adapter.context = this;
        adapter.verses = displayList;
        adapter.activity = this;
        adapter.callbackActivity = this;
        // Reads the intent's highlight word again rather than the field; after onCreate both hold
        // the same value.
        adapter.searchWord = getIntent().getStringExtra("highlight_word");
        recyclerView.setAdapter(adapter);
    }

    public final void styleVerseText(TextView verseText, String verse, int verseNumber) {
        // Reads the same BibleSettings keys and defaults that onResume puts into
        // TranslationSettings, but applies them directly to the given view.
        SharedPreferences sharedPreferences = getSharedPreferences("BibleSettings", MODE_PRIVATE);
        
        // Load font settings
        String fontFile = "Abyssinica (አቢሲኒያ).ttf";
        String savedFont = sharedPreferences.getString("font_name", "Abyssinica (አቢሲኒያ).ttf");
        if (savedFont != null) {
            fontFile = savedFont;
        }
        int textStyle = sharedPreferences.getInt("text_style", 0);
        int textColor = sharedPreferences.getInt("text_color", 0xFF000000);
        String backgroundImage = sharedPreferences.getString("background_image", "brana1");
        float textSize = sharedPreferences.getFloat("font_size", 18f);

        // Set up text styling
        SpannableString spannableString = new SpannableString(verse);
        verseText.setTextSize(textSize);
        try {
            // A font name with no matching file under fonts/ makes createFromAsset throw, and the
            // view then falls back to the default typeface.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFile);
            verseText.setTypeface(typeface);
        } catch (Exception e) {
            verseText.setTypeface(Typeface.DEFAULT);
        }
        // The saved colour covers the whole verse; the default 0xFF000000 is opaque black.
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, verse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Keyword highlight (YELLOW)
        if (highlightWord != null && !highlightWord.isEmpty()) {
            String verseLower = verse.toLowerCase();
            String highlightLower = highlightWord.toLowerCase();
            // Both strings are lower-cased so matching ignores case, while the span length comes
            // from the search word. Searching resumes at endIndex, so matches never overlap: "ab"
            // in "abab" marks 0-2 and 2-4.
            int startIndex = verseLower.indexOf(highlightLower);
            while (startIndex != -1) {
                int endIndex = startIndex + highlightWord.length();
                spannableString.setSpan(new BackgroundColorSpan(0xFFFFFF00), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex = verseLower.indexOf(highlightLower, endIndex);
            }
        }
        verseText.setText(spannableString);

        // Text alignment depends on the platform version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the Api26Impl helper is used; older versions get Gravity.FILL instead.
            Api26Impl.justify(verseText);
        } else {
            verseText.setGravity(android.view.Gravity.FILL);
        }

        // Each styling pass attaches a new selection callback carrying this verse's number and
        // text.
        verseText.setCustomSelectionActionModeCallback(new VerseActionModeCallback(this, verseText, verseNumber, verse));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        } else if (id == R.id.menu_screen_toggle) {
            // Toggle keep screen on preference
            boolean currentValue = getSharedPreferences("ReaderPreferences", MODE_PRIVATE)
                .getBoolean("keepScreenOn", false);
            // apply writes asynchronously, but the window flag, toast and icon below use newValue
            // directly and do not wait for the write.
            boolean newValue = !currentValue;
            
            // Save new preference
            getSharedPreferences("ReaderPreferences", MODE_PRIVATE)
                .edit()
                .putBoolean("keepScreenOn", newValue)
                .apply();

            // Apply setting immediately
            if (newValue) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Toast.makeText(this, "Screen will stay on as per your preference", Toast.LENGTH_SHORT).show();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Toast.makeText(this, "Screen will turn off as per your preference", Toast.LENGTH_SHORT).show();
            }

            // Update menu item icon
            menuItem.setIcon(newValue ? R.drawable.screen_lock_portrait_24 : R.drawable.screen_rotation_24);
            // This icon and title match the ones onCreateOptionsMenu sets when the saved value is
            // true.
            menuItem.setTitle(newValue ? "Screen On" : "Screen Off");
            return true;
        } else if (id == R.id.menu_auto_scroll) {
            if (autoScrolling) {
                stopAutoScroll();
            } else {
                startAutoScroll();
            }
            return true;
        } else if (id == R.id.menu_scroll_slow) {
            // Speed levels and delays pair as 1/100, 2/50 and 4/16, and the tapped item is marked
            // checked.
            setScrollSpeed(1, 100); // Slow
            menuItem.setChecked(true);
            return true;
        } else if (id == R.id.menu_scroll_normal) {
            setScrollSpeed(2, 50); // Normal
            menuItem.setChecked(true);
            return true;
        } else if (id == R.id.menu_scroll_fast) {
            setScrollSpeed(4, 16); // Fast
            menuItem.setChecked(true);
            return true;
        }
                else if (id == R.id.menu_rate_share) {
                    // Open Google Play Store page for rating
                    try {
                        // The market: scheme needs a store app. When none can handle it,
                        // ActivityNotFoundException leads to the web page for the same package
                        // name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // Fallback to web browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    return true;
                } else if (id == R.id.menu_about) {
                    startActivity(new Intent(this, AboutActivity.class));
                    return true;
                }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        // Load and apply settings from shared preferences
        SharedPreferences prefs = getSharedPreferences("BibleSettings", MODE_PRIVATE);
        TranslationSettings settings = new TranslationSettings();
        
        // Set default values first
        settings.fontFile = "Abyssinica (አቢሲኒያ).ttf";
        settings.typefaceStyle = Typeface.NORMAL;
        settings.textColor = Color.BLACK;
        settings.backgroundImage = "brana1";
        settings.textSize = 18f;
        
        // Update with saved preferences, keeping the defaults for missing strings
        String fontFile = prefs.getString("font_name", "Abyssinica (አቢሲኒያ).ttf");
        settings.fontFile = fontFile != null ? fontFile : "Abyssinica (አቢሲኒያ).ttf";
        settings.typefaceStyle = prefs.getInt("text_style", Typeface.NORMAL);
        settings.textColor = prefs.getInt("text_color", Color.BLACK);
        String backgroundImage = prefs.getString("background_image", "brana1");
        settings.backgroundImage = backgroundImage != null ? backgroundImage : "brana1";
        settings.textSize = prefs.getFloat("font_size", 18f);
        
        if (settings.getBackgroundImage() != null) {
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
                // Resources.NotFoundException, so an unknown background name leaves the list
                // white.
                int resourceId = getResources().getIdentifier(settings.getBackgroundImage(), "drawable", getPackageName());
                recyclerView.setBackground(getDrawable(resourceId));
            } catch (Resources.NotFoundException e) {
                recyclerView.setBackgroundColor(Color.WHITE);
            }
        }
        
        if (recyclerView.getAdapter() instanceof VerseAdapter) {
            VerseAdapter adapter = (VerseAdapter) recyclerView.getAdapter();
            // Runs on every resume, so settings changed in another activity reach all rows once
            // notifyDataSetChanged rebinds them.
            adapter.textStyle = settings;
            // Notify the adapter's observers that the data changed
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only the true case is changed here, so the inflated menu's own icon and title stand for
        // the off state.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The screen item shows the saved keep-screen-on value as the toggle sets it.
        if (getSharedPreferences("ReaderPreferences", MODE_PRIVATE).getBoolean("keepScreenOn", false)) {
            menu.findItem(R.id.menu_screen_toggle).setIcon(R.drawable.screen_lock_portrait_24).setTitle("Screen On");
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SQLiteOpenHelper helper = dbHelper;
        // The helper is closed and its field cleared.
        if (helper != null) {
            helper.close();
            dbHelper = null;
        }
        // Clear RecyclerView adapter
        recyclerView.setAdapter(null);
        // A running auto-scroll stops here, so its posted runnable no longer holds this activity.
        handler.removeCallbacks(scrollRunnable);
    }
}
