/*
 * Robolectric tests that drive four small screens: about, help, privacy policy and the chapter
 * grid. Each test builds its activity through the full lifecycle, then checks views, shadow state
 * and the intents the activity started. Only the chapter test needs the bundled database, which it
 * restores from assets before the activity reads it. That test then follows a grid tap into
 * VerseActivity by replaying the captured intent into a new reader.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.BibleDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /** Job 5: AboutActivity has no title bar, sets the Ethiopic font on its texts, and Back opens MainActivity. */
    @Test
    public void aboutShowsFontedTextsAndBackOpensMain() {
        // setup() runs create, start, post-create, resume and visible, so the window feature and
        // the typefaces are in place before the asserts read them.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        for (int id : new int[]{R.id.textView1, R.id.TextView01, R.id.TextView02}) {
            // The Robolectric typeface shadow records the asset path the typeface was created
            // from, so the font file can be checked without real font loading.
            ShadowTypeface typeface = Shadow.extract(((TextView) activity.findViewById(id)).getTypeface());
            assertEquals("fonts/Abyssinica_SIL_2.ttf", typeface.getFontDescription().getFamilyName());
        }
        // Only a down event is sent, so the asserts below require the activity to start
        // MainActivity and finish on that event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        // The long extra "k" must be present and equal to zero; a missing extra would return the
        // default of -1 and fail.
        assertEquals(0L, started.intent.getLongExtra("k", -1));
        assertTrue(activity.isFinishing());
    }

    /** Job 5: HelpActivity shows the help text of activity_help. */
    @Test
    public void helpShowsHelpLayout() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help text is reached through the content frame: its first child must be a ScrollView
        // whose first child is the TextView, so changing that nesting breaks these casts.
        ScrollView scroll = (ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    /** Job 5: PrivacyPolicyActivity loads the "url" extra in its WebView. */
    @Test
    public void privacyPolicyLoadsUrlExtra() {
        // The activity takes its address only from the "url" extra, so the test builds the intent
        // itself instead of relying on a default launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class)
                .putExtra("url", "https://example.org/privacy");
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The WebView shadow records the last URL passed to it instead of fetching it, so the
        // check needs no network.
        assertEquals("https://example.org/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    /** Job 5: ChapterActivity shows BOOK_NAME as title and header over a five-column grid of its chapters; a tap opens that chapter. */
    @Test
    public void chapterShowsBookNameOverGridAndOpensChapter() throws Exception {
        // Restored first because the chapter count and the verses below are read from the bundled
        // database when the activities start.
        new BibleDatabaseHelper(RuntimeEnvironment.getApplication()).restoreDatabaseFromAssets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class)
                .putExtra("BOOK_NAME", "ዮሐንስ").putExtra("BOOK_ID", 43);
        ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class, intent).setup().get();
        assertEquals("ዮሐንስ", activity.getTitle().toString());
        assertEquals("ዮሐንስ", ((TextView) activity.findViewById(R.id.book_name)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.gridv);
        // Five columns per row; three items means the bundled data holds three chapters for this
        // book.
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Idling the main looper lets the RecyclerView finish layout, so findViewByPosition can
        // return the second cell.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 shows "2", so chapters are numbered from one while positions start at zero.
        TextView second = (TextView) grid.getLayoutManager().findViewByPosition(1);
        assertEquals("2", second.getText().toString());
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The captured intent is replayed into a fresh VerseActivity, which checks the extras the
        // grid sends rather than any state inside the grid.
        VerseActivity verses = Robolectric.buildActivity(VerseActivity.class, started).setup().get();
        assertEquals("ዮሐንስ - ምዕራፍ 2", verses.titleView.getText().toString());
        // Only a non-empty verse list is required, not an exact count.
        assertTrue(verses.recyclerView.getAdapter().getItemCount() > 0);
    }
}
