/*
 * Robolectric tests of SearchActivity: setUp calls the database helper's asset restore and builds
 * the screen. Each test then types a query, picks a filter, clicks a result or the reset button,
 * and checks the count line, the result rows and the intents recorded as started. Results sit in a
 * RecyclerView that is not laid out on its own here, so rows forces a measure and layout before
 * children are read. Every expected count and reference depends on the contents of the asset
 * database.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.BibleDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Book names as stored in the database; a result reference is the name, a space, then
     * chapter:verse.
     */
    private static final String JOHN = "\u12ee\u1210\u1295\u1235";
    private static final String GENESIS = "\u12d8\u134d\u1325\u1228\u1275";

    private SearchActivity activity;
    private EditText input;
    private TextView stats;
    private Spinner filter;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the helper's work is finished before any query
        // reads the database.
        new BibleDatabaseHelper(RuntimeEnvironment.getApplication()).restoreDatabaseFromAssets();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        input = activity.findViewById(R.id.et_search_query);
        stats = activity.findViewById(R.id.search_stats);
        filter = activity.findViewById(R.id.search_filter);
    }

    /**
     * Sets the text and clicks the search button, the first of the two search triggers under test.
     */
    private void search(String query) {
        input.setText(query);
        activity.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Idles the looper so adapter updates land, then measures and lays out at 1080 by 4000 px so
     * enough rows attach to be read; only attached rows count.
     */
    private RecyclerView rows() {
        RecyclerView list = activity.findViewById(R.id.rv_search_results);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Reads the reference text of each attached row, in list order.
     */
    private List<String> refs() {
        RecyclerView list = rows();
        List<String> refs = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            refs.add(((TextView) list.getChildAt(i).findViewById(R.id.search_reference)).getText().toString());
        }
        return refs;
    }

    /**
     * Idling after setSelection runs any callback the selection posts before the next search.
     */
    private void choose(int position) {
        filter.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the search button and the keyboard's search action list the hits, marked yellow, with their count. */
    @Test
    public void searchButtonAndKeyboardActionListHits() {
        search("water");
        assertEquals(View.VISIBLE, stats.getVisibility());
        // The count line turns visible and agrees with the number of rows, eight, from the first
        // GENESIS hit to the last JOHN hit.
        assertEquals("Found 8 occurrences", stats.getText().toString());
        List<String> refs = refs();
        assertEquals(8, refs.size());
        assertEquals(GENESIS + " 1:2", refs.get(0));
        assertEquals(JOHN + " 3:3", refs.get(7));
        TextView text = rows().getChildAt(0).findViewById(R.id.search_verse);
        assertEquals("The river water runs clear over the smooth stones.", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        BackgroundColorSpan[] marks = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.YELLOW, marks[0].getBackgroundColor());
        // The only mark spans characters 10 to 15: "The river " is ten characters, and "water"
        // fills the next five.
        assertEquals(10, spanned.getSpanStart(marks[0]));
        assertEquals(15, spanned.getSpanEnd(marks[0]));

        input.setText("Peace");
        // The keyboard search action alone must run the query; the list and count are replaced by
        // three new hits.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Found 3 occurrences", stats.getText().toString());
        assertEquals(Arrays.asList(GENESIS + " 2:3", "\u12d8\u1338\u12a0\u1275 1:2", JOHN + " 1:2"), refs());
    }

    /** Job 1 edges: a blank query only asks for a term; a query with no hits empties the list. */
    @Test
    public void blankQueryOnlyToastsAndNoHitsEmptiesList() {
        // Spaces only count as blank: a toast asks for a term and the count line stays hidden.
        search("   ");
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, stats.getVisibility());

        search("water");
        // An empty query after a real one leaves the earlier rows, count and lastQuery as they
        // were.
        search("");
        assertEquals("Found 8 occurrences", stats.getText().toString());
        assertEquals(8, refs().size());
        assertEquals("water", activity.lastQuery);

        // A query with no hits still shows the count line, now reading zero, and empties the rows.
        search("zebra");
        assertEquals("Found 0 occurrences", stats.getText().toString());
        assertEquals(0, refs().size());
    }

    /** Job 2: the filter limits the search to the Old or New Testament, or to a book picked in the dialog. */
    @Test
    public void filterLimitsSearchByTestamentOrChosenBook() {
        choose(1);
        search("light");
        // Filter positions 1 and 2 return disjoint hits for the same term, three and two, each
        // ordered by book.
        assertEquals(Arrays.asList(GENESIS + " 1:1", GENESIS + " 3:2", "\u12d8\u1338\u12a0\u1275 1:4"), refs());

        choose(2);
        search("light");
        assertEquals(Arrays.asList("\u121b\u1274\u12ce\u1235 2:2", JOHN + " 2:1"), refs());

        // Position 3 opens a book picker titled "Select a Book" instead of filtering at once; it
        // lists four books, with JOHN at index 3.
        choose(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Select a Book",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView books = dialog.getListView();
        assertEquals(4, books.getAdapter().getCount());
        assertEquals(JOHN, books.getAdapter().getItem(3));
        // Clicking item 3 closes the dialog, stores the name as the spinner's tag and shows it as
        // the selected text; the next search then keeps the single JOHN hit.
        books.performItemClick(books.getAdapter().getView(3, null, books), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(JOHN, filter.getTag());
        assertEquals(JOHN, ((TextView) filter.getSelectedView()).getText().toString());

        search("light");
        assertEquals("Found 1 occurrences", stats.getText().toString());
        assertEquals(Arrays.asList(JOHN + " 2:1"), refs());
    }

    /** Job 3: tapping a result opens the reader at its book, chapter and verse with the query to highlight. */
    @Test
    public void tappingResultOpensVerseWithHighlight() {
        search("water");
        // Child 2 is the third hit, GENESIS 3:3, and the query travels as highlight_word.
        rows().getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GENESIS, intent.getStringExtra("book_name"));
        assertEquals(3, intent.getIntExtra("chapter_number", -1));
        assertEquals(3, intent.getIntExtra("verse_number", -1));
        assertEquals("water", intent.getStringExtra("highlight_word"));
    }

    /** Job 3: a result after the merged "3-4." entry opens the reader on that verse's row. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void resultAfterMergedVerseOpensOnItsRow() {
        search("God");
        // The w320dp-h240dp screen shows few rows, so the reader must scroll to the target. The
        // 1:5 hit follows an entry the reader merges as "3-4.", so its row is adapter position 3
        // (rows for 1, 2, 3-4 and 5), and that row must be the last one completely visible.
        rows().getChildAt(refs().indexOf(GENESIS + " 1:5")).performClick();
        VerseActivity reader = Robolectric.buildActivity(VerseActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((LinearLayoutManager) reader.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    /** Job 4: the first reset clears query, filter and results; the next returns to the reader and finishes. */
    @Test
    public void resetClearsThenReturnsToReader() {
        choose(1);
        search("water");
        View reset = activity.findViewById(R.id.btn_search_reset);

        // The first reset clears query and filter, empties the list, hides the count, toasts and
        // starts nothing.
        reset.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(0, filter.getSelectedItemPosition());
        assertEquals(0, refs().size());
        assertEquals(View.GONE, stats.getVisibility());
        assertEquals("Reset to previous search state. Press again to go back.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A second reset starts VerseActivity with CLEAR_TOP and SINGLE_TOP, so an existing reader
        // on the back stack is brought forward instead of stacked, and this screen finishes.
        reset.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        assertTrue(activity.isFinishing());
    }
}
