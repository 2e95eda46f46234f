/*
 * Keeps a local SQLite copy of a verse-word table (Amharic_kjv) and a user highlights table,
 * opened through the SQLiteOpenHelper machinery. restoreDatabaseFromAssets overwrites the local
 * file with the copy bundled in the assets, and the query methods then read book names, chapter
 * numbers and highlights from it. insertHighlight and deleteHighlights write the highlights table.
 * The methods share the helper's cached connection. getHighlights, insertHighlight and
 * deleteHighlights close it after use, so the next call reopens it through getReadableDatabase or
 * getWritableDatabase.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class BibleDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Serves both as the asset name and as the local database file name, so the restore copies
     * onto exactly the file this helper opens.
     */
    private static final String DATABASE_NAME = "bible_ml.db";
    /**
     * Raising this makes the helper call onUpgrade on the next open, and onUpgrade drops every
     * stored highlight.
     */
    private static final int DATABASE_VERSION = 1;
    public final Context context;

    public BibleDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Copies the bundled database from the assets over the local one, then opens it once read-only.
    public final void restoreDatabaseFromAssets() throws IOException {
        // Closes any connection the helper holds before the file is replaced, so later helper
        // calls reopen against the newly copied file.
        close();
        Context context = this.context;
        InputStream inputStream = context.getAssets().open(DATABASE_NAME);
        String databasePath = context.getDatabasePath(DATABASE_NAME).getPath();
        File file = new File(databasePath);
        // Creates the databases directory when no database has been opened yet, since
        // FileOutputStream will not create missing parent directories.
        file.getParentFile().mkdirs();
        OutputStream outputStream = new FileOutputStream(file);
        // Copies in 1024-byte chunks. read returns -1 at end of stream, and the loop also stops if
        // it ever returns 0.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read <= 0) {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        // Opens the copied file directly, bypassing the helper, and counts its Amharic_kjv rows.
        // If the copy lacks that table, rawQuery throws an SQLiteException out of this method.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Amharic_kjv", null);
        if (cursor.moveToFirst()) {
            cursor.getInt(0);
        }
        cursor.close();
        db.close();
    }

    /**
     * Logs the table names from sqlite_master, then the column names of Amharic_kjv and
     * highlights. getColumnNames works even when the LIMIT 1 query returns no rows. Any failure,
     * such as a missing table, is caught and logged, and the steps after it are skipped.
     */
    public final void logDatabaseSchema() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            Log.d("DatabaseHelper", "Tables in database:");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(0);
                    Log.d("DatabaseHelper", tableName);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Cursor versesCursor = db.rawQuery("SELECT * FROM Amharic_kjv LIMIT 1", null);
            Log.d("DatabaseHelper", "Columns in Amharic_kjv:");
            for (String columnName : versesCursor.getColumnNames()) {
                Log.d("DatabaseHelper", columnName);
            }
            versesCursor.close();
            Cursor highlightsCursor = db.rawQuery("SELECT * FROM highlights LIMIT 1", null);
            Log.d("DatabaseHelper", "Columns in highlights:");
            for (String columnName : highlightsCursor.getColumnNames()) {
                Log.d("DatabaseHelper", columnName);
            }
            highlightsCursor.close();
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error debugging database", e);
        }
    }

    public final ArrayList getBookNames() {
        ArrayList books = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            // GROUP BY collapses each book's many word rows into one row. ORDER BY bookNum then
            // uses the bookNum of a row from that group, which gives canonical order as long as
            // each book has one number.
            Cursor cursor = db.rawQuery("SELECT bookName FROM Amharic_kjv GROUP BY bookName ORDER BY bookNum", null);
            if (cursor.moveToFirst()) {
                do {
                    String bookName = cursor.getString(cursor.getColumnIndexOrThrow("bookName"));
                    books.add(bookName);
                    Log.d("ContentValues", "Found book: " + bookName);
                } while (cursor.moveToNext());
            } else {
                Log.d("ContentValues", "No books found in cursor.");
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are caught here, so the caller gets the books read so far, or an empty list,
            // rather than an exception.
            Log.e("ContentValues", "Error getting books", e);
            e.printStackTrace();
        }
        Log.d("ContentValues", "Returning " + books.size() + " books");
        return books;
    }

    public final ArrayList getChapterNumbers(String bookName) {
        ArrayList chapters = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The book name is passed as a bind argument, so quotes in it need no escaping. An unknown
        // book yields an empty list.
        Cursor cursor = db.rawQuery("SELECT DISTINCT chNum FROM Amharic_kjv WHERE bookName = ? ORDER BY chNum ASC",
                new String[]{bookName});
        if (cursor.moveToFirst()) {
            do {
                // Each chapter number is added as a boxed Integer to the raw list.
                int chapterNumber = cursor.getInt(cursor.getColumnIndexOrThrow("chNum"));
                chapters.add(chapterNumber);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chapters;
    }

    public final ArrayList getHighlights(String bookName, int chapterNumber) {
        ArrayList highlights = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // A null column list selects all columns. The chapter number is bound as text and compared
        // against the INTEGER-affinity chNum column, so "3" still matches 3.
        Cursor cursor = db.query("highlights", null,
                "bookName = ? AND chNum = ?",
                new String[]{bookName, String.valueOf(chapterNumber)},
                null, null, null);
        // Starting from before the first row, moveToNext visits every row and runs zero times on
        // an empty result.
        while (cursor.moveToNext()) {
            Highlight highlight = new Highlight(
                    cursor.getString(cursor.getColumnIndexOrThrow("bookName")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("bookNum")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("chNum")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("verseNum")),
                    cursor.getString(cursor.getColumnIndexOrThrow("word")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("start_index")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("end_index")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("color")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("text_color"))
            );
            // getColumnIndex returns -1 for an absent column, where getColumnIndexOrThrow would
            // throw. The Highlight is built from the columns above without the row id.
            int idColumnIndex = cursor.getColumnIndex("id");
            if (idColumnIndex != -1) {
                cursor.getLong(idColumnIndex);
            }
            highlights.add(highlight);
        }
        cursor.close();
        db.close();
        return highlights;
    }

    public final void insertHighlight(Highlight highlight) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Fields map one-to-one onto the columns that getHighlights reads back. The id column is
        // filled by AUTOINCREMENT.
        values.put("word", highlight.word);
        values.put("bookName", highlight.bookName);
        values.put("bookNum", highlight.bookNumber);
        values.put("chNum", highlight.chapterNumber);
        values.put("verseNum", highlight.verseNumber);
        values.put("start_index", highlight.startIndex);
        values.put("end_index", highlight.endIndex);
        values.put("color", highlight.color);
        values.put("text_color", highlight.textColor);
        db.insert("highlights", null, values);
        db.close();
    }

    /**
     * Deletes the highlights of one verse text in a chapter whose range overlaps start..end.
     */
    public final void deleteHighlights(String bookName, int chapterNumber, String word, int start, int end) {
        SQLiteDatabase db = getWritableDatabase();
        // Ranges overlap when the stored start is before the requested end and the stored end is
        // after the requested start. A stored 5..10 is deleted by a request for 8..12 (5 < 12 and
        // 10 > 8) but kept for 10..12, because 10 > 10 fails.
        db.delete("highlights", "bookName = ? AND chNum = ? AND word = ? AND start_index < ? AND end_index > ?",
                new String[]{bookName, String.valueOf(chapterNumber), word, String.valueOf(end), String.valueOf(start)});
        db.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The helper calls onCreate whenever the file's stored version is 0, which can include a
        // copied asset file. IF NOT EXISTS leaves its existing tables and rows intact.
        db.execSQL("CREATE TABLE IF NOT EXISTS Amharic_kjv (wordId INTEGER, word TEXT, bookNum INTEGER, chNum INTEGER, verseNum INTEGER, bookName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS highlights (id INTEGER PRIMARY KEY AUTOINCREMENT, bookName TEXT, bookNum INTEGER, chNum INTEGER, verseNum INTEGER, word TEXT, start_index INTEGER, end_index INTEGER, color INTEGER, text_color INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only highlights is dropped and rebuilt. Amharic_kjv keeps its rows and is created only
        // if it is missing.
        db.execSQL("DROP TABLE IF EXISTS highlights");
        db.execSQL("CREATE TABLE IF NOT EXISTS Amharic_kjv (wordId INTEGER, word TEXT, bookNum INTEGER, chNum INTEGER, verseNum INTEGER, bookName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS highlights (id INTEGER PRIMARY KEY AUTOINCREMENT, bookName TEXT, bookNum INTEGER, chNum INTEGER, verseNum INTEGER, word TEXT, start_index INTEGER, end_index INTEGER, color INTEGER, text_color INTEGER)");
    }
}
