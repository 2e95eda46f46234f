/*
 * Robolectric tests drive VerseActivity, the chapter reader, through its intent extras, saved
 * preferences, bottom navigation bar and toolbar options menu. The bundled database is restored
 * from assets before every test. The open helpers start a reader with book and chapter extras plus
 * any extra intent, then idle the main looper so posted layout and scroll work has run; the bar
 * and option helpers select an item and idle again. Preferences written before open() are what the
 * reader applies when it starts. Day/night changes the night mode for the whole process, so it is
 * reset after each test.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.listeners.BibleDatabaseHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerseActivityTest {
    /**
     * Book name whose bundled data has three chapters; the bottom bar tests step from its chapter
     * 3 into the next book.
     */
    private static final String GEN = "ዘፍጥረት";
    /**
     * Tested with a bitwise AND against the window's flags, because other flags may be set as
     * well.
     */
    private static final int KEEP_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * File in which the reader stores keepScreenOn; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences reader() {
        return app.getSharedPreferences("ReaderPreferences", 0);
    }

    @Before
    public void copyDatabase() throws Exception {
        new BibleDatabaseHelper(app).restoreDatabaseFromAssets();
    }

    @After
    public void resetNightMode() {
        // The default night mode belongs to the whole process and outlives the activity, so it is
        // set back to following the system after every test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private VerseActivity open(String book, int chapter) {
        // An empty intent adds no extras, so the chapter opens with no scroll target and no
        // highlight word.
        return open(book, chapter, new Intent());
    }

    private VerseActivity open(String book, int chapter, Intent extras) {
        // putExtras runs last, so the extra intent can override book_name or chapter_number as
        // well as add options.
        Intent intent = new Intent(app, VerseActivity.class).putExtra("book_name", book).putExtra("chapter_number", chapter).putExtras(extras);
        VerseActivity activity = Robolectric.buildActivity(VerseActivity.class, intent).setup().get();
        // Idling for zero time runs everything already due on the main looper, such as the first
        // layout or a posted scroll, without advancing the clock.
        later(0);
        return activity;
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TextView view(VerseActivity activity, int position, int id) {
        // Only laid-out rows have views; for a position off the screen the lookup returns null and
        // the findViewById call throws.
        return activity.recyclerView.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static String text(VerseActivity activity, int position) {
        return view(activity, position, R.id.text_verse).getText().toString();
    }

    private static String title(VerseActivity activity) {
        return activity.titleView.getText().toString();
    }

    private static void bar(VerseActivity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        // Idle after selecting, so whatever the item posts has run before the test reads state.
        later(0);
    }

    private static MenuItem option(VerseActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when the id is not in the menu, so a missing
        // option fails here rather than later.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        later(0);
        // The item is looked up after the action, so its title, icon and checked state show the
        // result of the action.
        return toolbar.getMenu().findItem(id);
    }

    private static String started(VerseActivity activity) {
        // Each call removes one started intent from the queue, so the calls must follow the order
        // in which the activity started them.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int offset(VerseActivity activity) {
        // Vertical scroll offset in pixels from the top of the list, used to measure auto-scroll
        // steps exactly.
        return activity.recyclerView.computeVerticalScrollOffset();
    }

    /**
     * Collects the start offsets of spans of the given type whose colour matches. A span that is
     * not a BackgroundColorSpan is cast as a ForegroundColorSpan, so type must be one of these
     * two.
     */
    private static List<Integer> starts(TextView view, Class<?> type, int color) {
        Spanned text = (Spanned) view.getText();
        List<Integer> starts = new ArrayList<>();
        for (Object span : text.getSpans(0, text.length(), type)) {
            int c = span instanceof BackgroundColorSpan ? ((BackgroundColorSpan) span).getBackgroundColor() : ((ForegroundColorSpan) span).getForegroundColor();
            if (c == color) starts.add(text.getSpanStart(span));
        }
        // Sorted so the result can be compared with a fixed list whatever order getSpans returns.
        starts.sort(null);
        return starts;
    }

    /** Chapter: title, verses with the merged "3-4." entry, number and text in their views. */
    @Test
    public void showsChapter() {
        VerseActivity activity = open(GEN, 1);
        assertEquals(GEN + " - ምዕራፍ 1", title(activity));
        // There are four items: verse 1, verse 2, one merged entry for 3-4 and one more. From
        // position 2 onward, the position no longer equals the verse number minus one.
        assertEquals(4, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("1", view(activity, 0, R.id.text_verse_header).getText().toString());
        assertEquals("The morning light reaches the hills and the valley wakes.", text(activity, 0));
        // The header shows the merged range without the trailing period of the "3-4." entry.
        assertEquals("3-4", view(activity, 2, R.id.text_verse_header).getText().toString());
        assertEquals("A small field of wheat grows beside the old road.", text(activity, 2));
    }

    /** Look: saved settings, the highlight word in yellow ignoring case, red terms. */
    @Test
    public void styleFollowsSavedSettings() {
        // commit() writes synchronously, so the settings are on disk before the reader starts and
        // reads them; "b01" names a drawable resource.
        app.getSharedPreferences("BibleSettings", 0).edit().putString("font_name", "kiros.ttf")
                .putInt("text_style", Typeface.BOLD).putInt("text_color", Color.BLUE)
                .putFloat("font_size", 24f).putString("background_image", "b01").commit();
        // The highlight word is passed in capitals to show that matching ignores case.
        VerseActivity activity = open(GEN, 1, new Intent().putExtra("highlight_word", "THE"));
        TextView first = view(activity, 0, R.id.text_verse);
        assertEquals(24f, first.getTextSize(), 0.01f);
        assertEquals(Color.BLUE, first.getCurrentTextColor());
        assertTrue(shadowOf(first.getTypeface()).getFontDescription().getFamilyName().endsWith("fonts/kiros.ttf"));
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals(R.drawable.b01, shadowOf(activity.recyclerView.getBackground()).getCreatedFromResId());
        // In "The morning light reaches the hills and the valley wakes.", "The" starts at 0 and
        // the two lowercase "the" start at 26 and 40, all marked yellow.
        assertEquals(List.of(0, 26, 40), starts(first, BackgroundColorSpan.class, 0xFFFFFF00));
        TextView last = view(activity, 3, R.id.text_verse);
        assertEquals(List.of(0), starts(last, BackgroundColorSpan.class, 0xFFFFFF00));
        // "God" is drawn as a red foreground span, separate from the yellow background highlight
        // on the same verse.
        assertEquals(List.of(last.getText().toString().indexOf("God")), starts(last, ForegroundColorSpan.class, Color.RED));
    }

    /** Look: unknown background and missing font fall back. */
    @Test
    public void styleFallbacks() {
        app.getSharedPreferences("BibleSettings", 0).edit().putString("font_name", "missing.ttf")
                .putString("background_image", "no_such_picture").commit();
        VerseActivity activity = open(GEN, 1);
        // An unknown background name gives a plain white ColorDrawable, and a missing font file
        // gives the default typeface instead of an error.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.recyclerView.getBackground()).getColor());
        assertEquals(Typeface.DEFAULT, view(activity, 0, R.id.text_verse).getTypeface());
    }

    /** Scroll: verse_number scrolls to that verse, selectedVersePosition to that position. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void scrollsToVerse() {
        // On the 320x240 dp screen, rows overflow, so the first visible row shows the scroll
        // target. verse_number 3 lands on position 2 because verses count from one, while
        // selectedVersePosition 3 is used as position 3 directly.
        VerseActivity byVerse = open("ዘጸአት", 1, new Intent().putExtra("verse_number", 3));
        assertEquals(2, ((LinearLayoutManager) byVerse.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        VerseActivity byPosition = open("ዘጸአት", 1, new Intent().putExtra("selectedVersePosition", 3));
        assertEquals(3, ((LinearLayoutManager) byPosition.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Tap a verse: opens that verse of that book in VerseActivity. */
    @Test
    public void tapOpensVerse() {
        VerseActivity activity = open(GEN, 2);
        // Position 1 is verse 2 of chapter 2; the tap must start a new reader carrying that book,
        // chapter and verse number.
        activity.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GEN, next.getStringExtra("book_name"));
        assertEquals(2, next.getIntExtra("chapter_number", -1));
        assertEquals(2, next.getIntExtra("verse_number", -1));
    }

    /** Bottom bar: previous and next chapter, across book boundaries. */
    @Test
    public void bottomBarMovesChapters() {
        VerseActivity activity = open(GEN, 2);
        bar(activity, R.id.action_previous);
        assertEquals(GEN + " - ምዕራፍ 1", title(activity));
        bar(activity, R.id.action_next);
        bar(activity, R.id.action_next);
        assertEquals(GEN + " - ምዕራፍ 3", title(activity));
        bar(activity, R.id.action_next);
        // Next from the last chapter of a book crosses into chapter 1 of the following book, and
        // Previous from there returns to chapter 3 of the earlier book.
        assertEquals("ዘጸአት - ምዕራፍ 1", title(activity));
        bar(activity, R.id.action_previous);
        assertEquals(GEN + " - ምዕራፍ 3", title(activity));
    }

    /** Bottom bar: after Next, day/night recreates the reader on the chapter being read. */
    @Test
    public void dayNightKeepsChapterRead() {
        Intent intent = new Intent(app, VerseActivity.class).putExtra("book_name", "ዮሐንስ").putExtra("chapter_number", 1);
        // The controller is kept because day/night recreates the activity; controller.get() then
        // returns the new instance while first still refers to the old one.
        ActivityController<VerseActivity> controller = Robolectric.buildActivity(VerseActivity.class, intent).setup();
        VerseActivity first = controller.get();
        bar(first, R.id.action_next);
        bar(first, R.id.action_day_night);
        assertNotSame(first, controller.get());
        // The recreated reader shows chapter 2, not chapter 1 from its starting intent, so the
        // chapter reached by Next must survive recreation.
        assertEquals("ዮሐንስ - ምዕራፍ 2", title(controller.get()));
    }

    /** Bottom bar: the first and the last chapter stay, with a toast. */
    @Test
    public void bottomBarStopsAtEnds() {
        VerseActivity first = open(GEN, 1);
        bar(first, R.id.action_previous);
        // Previous on the first chapter of the first book only shows a toast and keeps the
        // chapter; Next on the last chapter of the last book does the same below.
        assertEquals("This is the first chapter", ShadowToast.getTextOfLatestToast());
        assertEquals(GEN + " - ምዕራፍ 1", title(first));
        VerseActivity last = open("ዮሐንስ", 3);
        bar(last, R.id.action_next);
        assertEquals("This is the last chapter", ShadowToast.getTextOfLatestToast());
        assertEquals("ዮሐንስ - ምዕራፍ 3", title(last));
    }

    /** Bottom bar: Search, day/night, Settings and Home (which clears the stack and finishes). */
    @Test
    public void bottomBarOtherItems() {
        VerseActivity activity = open(GEN, 1);
        bar(activity, R.id.action_search);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent must carry the reader's savedPosition under selectedVersePosition; the
        // default of -2 makes a missing extra fail even when savedPosition is -1.
        assertEquals(activity.savedPosition, search.getIntExtra("selectedVersePosition", -2));
        bar(activity, R.id.action_day_night);
        // Each press switches between MODE_NIGHT_YES and MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        bar(activity, R.id.action_day_night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        bar(activity, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), started(activity));
        bar(activity, R.id.action_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared for equality, so Home must carry exactly CLEAR_TOP and
        // SINGLE_TOP, and the reader finishes itself.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    /** Options menu: Search, About, and Rate with its web fallback. */
    @Test
    public void optionsOpenScreens() {
        VerseActivity activity = open(GEN, 1);
        option(activity, R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), started(activity));
        option(activity, R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), started(activity));
        option(activity, R.id.menu_rate_share);
        // The first Rate press starts the market URI; activity checking is still off, so the start
        // is recorded although nothing resolves that intent.
        assertEquals(Uri.parse("market://details?id=com.brivirix.amharicbible"), shadowOf(activity).getNextStartedActivity().getData());
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.brivirix.amharicbible");
        // An empty ResolveInfo with an ActivityInfo is enough for the package manager shadow to
        // treat the web intent as resolvable.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web URL resolves here, so the recorded start proves
        // the menu falls back to the web page.
        shadowOf(app).checkActivities(true);
        option(activity, R.id.menu_rate_share);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Options menu: the screen item toggles keepScreenOn, window flag, icon and title; a reader opened later applies it. */
    @Test
    public void screenItemTogglesKeepScreenOn() {
        VerseActivity activity = open(GEN, 1);
        MenuItem item = option(activity, R.id.menu_screen_toggle);
        // The toggle writes keepScreenOn to ReaderPreferences and sets FLAG_KEEP_SCREEN_ON on the
        // current window at once.
        assertTrue(reader().getBoolean("keepScreenOn", false));
        assertTrue((activity.getWindow().getAttributes().flags & KEEP_ON) != 0);
        assertEquals(R.drawable.screen_lock_portrait_24, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals("Screen On", item.getTitle().toString());
        // A reader opened afterwards reads the saved value and starts with the flag, icon and
        // title already in the on state.
        activity = open(GEN, 1);
        item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_screen_toggle);
        assertTrue((activity.getWindow().getAttributes().flags & KEEP_ON) != 0);
        assertEquals(R.drawable.screen_lock_portrait_24, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals("Screen On", item.getTitle().toString());
        option(activity, R.id.menu_screen_toggle);
        // A default of true means this passes only if the key was actually written as false.
        assertFalse(reader().getBoolean("keepScreenOn", true));
        assertEquals(0, activity.getWindow().getAttributes().flags & KEEP_ON);
        assertEquals(R.drawable.screen_rotation_24, shadowOf(item.getIcon()).getCreatedFromResId());
        assertEquals("Screen Off", item.getTitle().toString());
    }

    /** Options menu: Auto-scroll runs until stopped or the screen is destroyed; Slow, Normal and Fast change step and delay. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void autoScroll() {
        // The exact pixel counts below depend on the small qualifier screen and this chapter's
        // bundled text.
        VerseActivity activity = open("ዘጸአት", 1);
        option(activity, R.id.menu_auto_scroll);
        assertEquals("Auto-scroll started", ShadowToast.getTextOfLatestToast());
        // Starting runs one step at once; at normal speed that step is 2 pixels.
        assertEquals(2, offset(activity));
        later(500);
        // Within 500 ms at least five more 2-pixel steps have run.
        assertTrue(offset(activity) >= 12);
        int before = offset(activity);
        MenuItem fast = option(activity, R.id.menu_scroll_fast);
        assertEquals("Speed: Fast", ShadowToast.getTextOfLatestToast());
        assertTrue(fast.isChecked());
        // Choosing a speed runs one step at once with the new size: 4 pixels for Fast, with a
        // delay of 16 ms.
        assertEquals(before + 4, offset(activity));
        assertEquals(16, activity.scrollDelay);
        MenuItem slow = option(activity, R.id.menu_scroll_slow);
        assertTrue(slow.isChecked() && !fast.isChecked());
        // Slow steps 1 pixel: before+4 plus 1 gives before+5, and only one speed box stays
        // checked.
        assertEquals(before + 5, offset(activity));
        // After 60 ms the next slow step has not run yet; by 120 ms it has, giving before+6.
        later(60);
        assertEquals(before + 5, offset(activity));
        later(60);
        assertEquals(before + 6, offset(activity));
        option(activity, R.id.menu_scroll_normal);
        assertEquals("Speed: Normal", ShadowToast.getTextOfLatestToast());
        // Normal steps 2 pixels again, so before+6 becomes before+8.
        assertEquals(before + 8, offset(activity));
        option(activity, R.id.menu_auto_scroll);
        assertEquals("Auto-scroll stopped", ShadowToast.getTextOfLatestToast());
        later(500);
        // Once stopped, 500 more milliseconds pass with no movement.
        assertEquals(before + 8, offset(activity));
        // A scroll left running stops when the screen is destroyed, as on rotation.
        option(activity, R.id.menu_auto_scroll);
        // The scroll is started again and the activity is recreated, which destroys this instance
        // the way a rotation would.
        activity.recreate();
        later(0);
        assertTrue(activity.isDestroyed());
        // The destroyed instance's handler must no longer hold the scroll runnable, so a running
        // scroll cannot outlive its screen.
        assertFalse(activity.handler.hasCallbacks(activity.scrollRunnable));
    }
}
