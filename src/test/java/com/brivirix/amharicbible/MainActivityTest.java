/*
 * Robolectric tests that drive MainActivity on the JVM: each test builds the screen with launch,
 * clicks list rows or drawer menu items, and checks the listed texts, row colours, the random
 * verse header and the intents recorded as started. The helpers keep a fixed order. A drawer item
 * is tapped with the drawer opened first. The looper is then advanced and the drawer's settling
 * scroll computed before its state is read. Only after that is the next started intent taken.
 * Book, chapter and verse data come from the bible_ml.db file found at the activity's database
 * path.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store web address for this package; the shared text must end with it, and Rate must open it
     * when nothing resolves the market URI.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=com.brivirix.amharicbible";

    /**
     * Creates, starts and resumes MainActivity with an explicit intent, then idles the main looper
     * so work posted during setup has run before a test reads any view.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Advances the paused main-looper clock by one second and runs every task due in that time;
     * tasks delayed longer stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Reads only children currently attached to the RecyclerView, so rows not laid out are not
     * counted; each child is cast to TextView, so another row layout would throw
     * ClassCastException.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * The drawer closes by a settling scroll, so the looper is idled, computeScroll lets the
     * layout advance that scroll, and the looper is idled again before isDrawerOpen is read;
     * reading it at once could still report the drawer open.
     */
    private static void assertDrawerClosed(MainActivity activity) {
        idle();
        activity.navDrawerLayout.computeScroll();
        idle();
        assertFalse(activity.navDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Opens the start drawer without animation, runs the menu item by id as a drawer tap would,
     * and requires that the item was handled. It then checks the drawer closed and returns the
     * next recorded intent, or null when the item started none, as Exit does.
     */
    private static Intent tapDrawerItem(MainActivity activity, int id) {
        activity.navDrawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(id, 0));
        assertDrawerClosed(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Books: on launch every book of the bundled database is listed in bookNum order. */
    @Test
    public void launchListsBooksInBookOrder() {
        // On launch the book list already holds four names in this order, while the chapter list
        // stays empty until a book is tapped.
        MainActivity activity = launch();
        assertEquals(Arrays.asList("ዘፍጥረት", "ዘጸአት", "ማቴዎስ", "ዮሐንስ"), texts(activity.bookList));
        assertEquals(0, activity.verseList.getChildCount());
    }

    /** Chapters: a book tap marks it and lists its chapters; a chapter tap opens VerseActivity. */
    @Test
    public void bookTapListsChaptersAndChapterTapOpensReader() {
        MainActivity activity = launch();
        // Child 3 is the fourth book, so selectedBook takes that name, its row turns light blue
        // and row 0 stays white.
        activity.bookList.getChildAt(3).performClick();
        idle();
        assertEquals("ዮሐንስ", activity.selectedBook);
        int blue = activity.getColor(R.color.light_blue);
        assertEquals(blue, ((ColorDrawable) activity.bookList.getChildAt(3).getBackground()).getColor());
        assertEquals(activity.getColor(android.R.color.white),
                ((ColorDrawable) activity.bookList.getChildAt(0).getBackground()).getColor());
        // The tapped book has chapters 1 to 3 in the test database, one row per chapter.
        assertEquals(Arrays.asList("1", "2", "3"), texts(activity.verseList));

        // Child 1 is the second chapter row, so chapter_number 2 goes to VerseActivity together
        // with the book name.
        activity.verseList.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ዮሐንስ", intent.getStringExtra("book_name"));
        assertEquals(2, intent.getIntExtra("chapter_number", 0));
    }

    /** Chapters, error path: with no book selected a chapter tap opens nothing. */
    @Test
    public void chapterTapWithoutSelectedBookDoesNothing() {
        MainActivity activity = launch();
        activity.bookList.getChildAt(0).performClick();
        idle();
        // A book tap fills the chapter list first, so a chapter row exists to click; clearing the
        // field afterwards leaves no selected book, and no intent may follow.
        activity.selectedBook = null;
        activity.verseList.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Random verse: the drawer header shows a verse of the database and "<book> ምዕራፍ <chapter>:<verse>". */
    @Test
    public void drawerHeaderShowsRandomVerseWithReference() {
        MainActivity activity = launch();
        String reference = activity.randomReferenceView.getText().toString();
        // The reference is the book name, a fixed word, then chapter:verse; the three groups
        // capture book, chapter and verse for the database check.
        Matcher m = Pattern.compile("(.+) ምዕራፍ (\\d+):(\\d+)").matcher(reference);
        assertTrue(reference, m.matches());
        // Opens the same database file read-only and requires exactly one row matching book,
        // chapter, verse and the shown text; IFNULL lets a row whose word is NULL match an empty
        // shown text.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                activity.getDatabasePath("bible_ml.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Amharic_kjv WHERE bookName = ? AND chNum = ? AND verseNum = ?"
                + " AND IFNULL(word, '') = ?", new String[]{m.group(1), m.group(2), m.group(3),
                activity.randomVerseView.getText().toString()});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        db.close();
    }

    /** Random verse, error path: with no readable verse table the header shows "No verse found". */
    @Test
    public void unreadableVerseTableShowsNoVerseFound() {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs puts a directory where the database file belongs, so it cannot be opened as a
        // database; assertTrue confirms nothing existed there before.
        assertTrue(app.getDatabasePath("bible_ml.db").mkdirs());
        MainActivity activity = launch();
        assertEquals("No verse found", activity.randomVerseView.getText().toString());
        assertEquals("", activity.randomReferenceView.getText().toString());
    }

    /** Drawer menu: Help, Rate, About and Share start their intents and the drawer closes after each. */
    @Test
    public void drawerItemsStartTheirScreensAndCloseDrawer() {
        MainActivity activity = launch();
        // Each tapDrawerItem call opens the drawer again, so the four items run one after another
        // on the same screen.
        assertEquals(HelpActivity.class.getName(),
                tapDrawerItem(activity, R.id.drawer_help).getComponent().getClassName());
        Intent rate = tapDrawerItem(activity, R.id.drawer_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Without checkActivities the shadow records the market intent even though no activity
        // resolves it, so this is the first intent Rate starts.
        assertEquals(Uri.parse("market://details?id=com.brivirix.amharicbible"), rate.getData());
        assertEquals(AboutActivity.class.getName(),
                tapDrawerItem(activity, R.id.drawer_about).getComponent().getClassName());
        // Share wraps an ACTION_SEND plain-text intent in a chooser; the inner intent is read back
        // from EXTRA_INTENT.
        Intent chooser = tapDrawerItem(activity, R.id.drawer_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_WEB));
    }

    /** Drawer menu, Rate error path: when no app handles the store link, the web page opens. */
    @Test
    public void rateOpensWebPageWhenNoStoreApp() {
        MainActivity activity = launch();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the market URI fails; only the web URI gets a resolving
        // browser entry.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Intent started = tapDrawerItem(activity, R.id.drawer_rate);
        assertEquals(Uri.parse(STORE_WEB), started.getData());
        // Only one intent is recorded, because the failed market attempt leaves nothing behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Drawer menu, Exit: a non-cancelable dialog whose No dismisses it and whose Yes finishes the screen. */
    @Test
    public void exitDialogNoDismissesAndYesFinishes() {
        MainActivity activity = launch();
        // Exit shows a dialog instead of starting a screen, so the helper returns null.
        assertNull(tapDrawerItem(activity, R.id.drawer_exit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back on a non-cancelable dialog must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second Exit tap shows a new dialog, and its positive button finishes the activity.
        tapDrawerItem(activity, R.id.drawer_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Back: closes an open drawer first, then leaves the screen. */
    @Test
    public void backClosesDrawerThenLeaves() {
        MainActivity activity = launch();
        activity.navDrawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back press only closes it and keeps the screen; the
        // second press, with the drawer shut, finishes the activity.
        activity.onBackPressed();
        assertDrawerClosed(activity);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
