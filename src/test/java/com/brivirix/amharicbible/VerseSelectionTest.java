/*
 * Robolectric tests drive text selection in VerseActivity's verse list. Selecting part of a verse
 * opens a custom menu dialog whose items lead to a colour picker that highlights and saves the
 * range, to a share prompt, or just close the menu. Each test restores the bundled database and
 * opens chapter 1 of the same book. Helpers set a selection on a row's text and start its
 * selection action mode, then find dialogs by their fragment tags and click their views.
 * Highlights are checked both as BackgroundColorSpans on the shown text and as rows read back from
 * the database.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.listeners.BibleDatabaseHelper;
import app.listeners.ColorPickerFragment;
import app.listeners.Highlight;
import app.listeners.ToolbarFragment;
import app.listeners.VerseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VerseSelectionTest {
    private static final String GEN = "ዘፍጥረት";
    /**
     * Text of verse 1 in the bundled data; a saved highlight stores this whole verse text, not
     * only the selected part.
     */
    private static final String FIRST = "The morning light reaches the hills and the valley wakes.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reader opened fresh before each test; the helpers act on this instance unless they are given
     * another.
     */
    private VerseActivity activity;

    @Before
    public void openChapter() throws Exception {
        // Restored before opening, since the chapter and any saved highlights are read from the
        // database when the reader starts.
        new BibleDatabaseHelper(app).restoreDatabaseFromAssets();
        activity = open();
    }

    private VerseActivity open() {
        Intent intent = new Intent(app, VerseActivity.class).putExtra("book_name", GEN).putExtra("chapter_number", 1);
        VerseActivity started = Robolectric.buildActivity(VerseActivity.class, intent).setup().get();
        // Runs all queued main-looper work, so the rows are laid out before row() looks them up.
        idle();
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(VerseActivity activity, int position) {
        return activity.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private TextView select(int position, int start, int end) {
        TextView verse = row(activity, position).findViewById(R.id.text_verse);
        // The selection is set on the displayed text itself, so that text must be a Spannable; the
        // action mode then uses the view's own selection callback, which shows the custom menu.
        Selection.setSelection((Spannable) verse.getText(), start, end);
        verse.startActionMode(verse.getCustomSelectionActionModeCallback());
        // Idling lets the dialog fragment transaction commit, so the dialog can be found by its
        // tag.
        idle();
        return verse;
    }

    private DialogFragment dialog(String tag) {
        // A dismissed dialog's fragment is removed from the manager, so a null result means the
        // dialog is closed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(String tag, int id) {
        // requireView throws when the fragment has no view, so the tagged dialog must be open for
        // a click.
        dialog(tag).requireView().findViewById(id).performClick();
        idle();
    }

    private ViewGroup colorRow(int index) {
        // Rows of the colour list by index; the asserts below use 0 for red, 1 for green, 2 for
        // blue and 6 for Reset.
        return (ViewGroup) ((ViewGroup) dialog("ColorPickerDialog").requireView().findViewById(R.id.color_list)).getChildAt(index);
    }

    private static List<String> backgrounds(TextView view) {
        Spanned text = (Spanned) view.getText();
        List<String> spans = new ArrayList<>();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            // Each span becomes colour@start-end, for example "ffff0000@4-11" for opaque red over
            // offsets 4 to 11, so colour and exact range are compared in one string.
            spans.add(Integer.toHexString(span.getBackgroundColor()) + "@" + text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        return spans;
    }

    private ArrayList<Highlight> saved() {
        // Reads the saved highlights for this chapter from the database, separately from what the
        // screen draws.
        return new BibleDatabaseHelper(app).getHighlights(GEN, 1);
    }

    /** Selection menu: selecting verse text keeps the view as headerView and shows the menu dialog; an item reports its id and closes it. */
    @Test
    public void selectionShowsMenu() {
        TextView verse = select(0, 4, 11);
        VerseAdapter adapter = (VerseAdapter) activity.recyclerView.getAdapter();
        // The adapter keeps the selected TextView as headerView; the menu items work on that view.
        assertSame(verse, adapter.headerView);
        ToolbarFragment menu = (ToolbarFragment) dialog("CustomContextMenu");
        assertTrue(menu.getDialog().isShowing());
        // The menu's listener is tied to this adapter, so item clicks are handled by the adapter.
        assertSame(adapter, menu.listener.owner);
        // Item 3 closes the menu and opens the colour picker in its place.
        click("CustomContextMenu", R.id.menu_item_3);
        assertNull(dialog("CustomContextMenu"));
        assertTrue(dialog("ColorPickerDialog") instanceof ColorPickerFragment);
    }

    /** Items 1, 2 and 5 only close the dialog. */
    @Test
    public void otherItemsOnlyClose() {
        // The selection is made again for each item, because every click closes the menu.
        for (int id : new int[] {R.id.menu_item_1, R.id.menu_item_2, R.id.menu_item_5}) {
            select(0, 4, 11);
            click("CustomContextMenu", id);
            assertNull(dialog("CustomContextMenu"));
            assertNull(dialog("ColorPickerDialog"));
            // Here the latest dialog is the menu's own dialog, so it must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // None of these items starts an activity or saves a highlight.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(saved().isEmpty());
    }

    /** Highlight: the colour dialog's rows; picking a colour marks the selection and saves it with the verse number. */
    @Test
    public void highlightMarksAndSaves() {
        TextView verse = select(0, 4, 11);
        click("CustomContextMenu", R.id.menu_item_3);
        // Seven rows: six colours followed by a Reset row with an undo icon.
        assertEquals(7, ((ViewGroup) dialog("ColorPickerDialog").requireView().findViewById(R.id.color_list)).getChildCount());
        ImageButton reset = colorRow(6).findViewById(R.id.color_button);
        assertEquals(R.drawable.ic_baseline_undo_24, shadowOf(reset.getDrawable()).getCreatedFromResId());
        assertEquals("Reset", ((CheckBox) colorRow(6).findViewById(R.id.color_checkbox)).getText().toString());
        // Clicking a row's button checks its box and applies the colour to the selected range 4 to
        // 11, the word "morning".
        colorRow(0).findViewById(R.id.color_button).performClick();
        assertTrue(((CheckBox) colorRow(0).findViewById(R.id.color_checkbox)).isChecked());
        assertEquals(List.of(Integer.toHexString(Color.RED) + "@4-11"), backgrounds(verse));
        assertFalse(saved().isEmpty());
        // Every saved row holds verse 1, the whole verse text, the selected offsets and the picked
        // colour.
        for (Highlight highlight : saved()) {
            assertEquals(1, highlight.verseNumber);
            assertEquals(FIRST, highlight.word);
            assertEquals(4, highlight.startIndex);
            assertEquals(11, highlight.endIndex);
            assertEquals(Color.RED, highlight.color);
        }
    }

    /** Highlight in the merged "3-4." entry: marked, and saved under its first verse number. */
    @Test
    public void highlightInMergedVerse() {
        // Position 2 is the merged 3-4 entry; offsets 2 to 7 lie inside its text.
        TextView verse = select(2, 2, 7);
        click("CustomContextMenu", R.id.menu_item_3);
        colorRow(0).findViewById(R.id.color_button).performClick();
        assertEquals(List.of(Integer.toHexString(Color.RED) + "@2-7"), backgrounds(verse));
        assertFalse(saved().isEmpty());
        for (Highlight highlight : saved()) {
            // The merged entry is saved under 3, the first number of its range.
            assertEquals(3, highlight.verseNumber);
        }
    }

    /** Highlight: one box stays checked; unchecking a box removes the background from the selection and from the chapter shown again. */
    @Test
    public void highlightBoxesAreExclusive() {
        TextView verse = select(0, 4, 11);
        click("CustomContextMenu", R.id.menu_item_3);
        colorRow(0).findViewById(R.id.color_button).performClick();
        // Picking a second colour unchecks the first box and replaces the span, so only one
        // background stays on the range.
        colorRow(1).findViewById(R.id.color_button).performClick();
        CheckBox red = colorRow(0).findViewById(R.id.color_checkbox);
        CheckBox green = colorRow(1).findViewById(R.id.color_checkbox);
        assertFalse(red.isChecked());
        assertTrue(green.isChecked());
        assertEquals(List.of(Integer.toHexString(Color.GREEN) + "@4-11"), backgrounds(verse));
        // Unchecking the only checked box removes the background from the selection.
        green.performClick();
        assertFalse(green.isChecked());
        assertTrue(backgrounds(verse).isEmpty());
        // A freshly opened chapter draws no highlight, so unchecking also removed the saved row.
        assertTrue(backgrounds(row(open(), 0).findViewById(R.id.text_verse)).isEmpty());
    }

    /** Saved highlights: after the app is launched again, the chapter draws the saved highlight on its verse only. */
    @Test
    public void savedHighlightIsDrawnAgain() {
        select(0, 4, 11);
        click("CustomContextMenu", R.id.menu_item_3);
        colorRow(2).findViewById(R.id.color_button).performClick();
        // MainActivity is built in between as a new launch before the chapter is opened again, and
        // the saved highlight must survive it.
        Robolectric.buildActivity(MainActivity.class).setup();
        VerseActivity again = open();
        // Compared as a set so that span order does not matter; only verse 1 carries the blue
        // range.
        assertEquals(Set.of(Integer.toHexString(Color.BLUE) + "@4-11"), new HashSet<>(backgrounds(row(again, 0).findViewById(R.id.text_verse))));
        assertTrue(backgrounds(row(again, 1).findViewById(R.id.text_verse)).isEmpty());
    }

    /** Share: the dialog's text button opens a chooser with verse and reference, its image button the image editor. */
    @Test
    public void shareAsTextOrImage() {
        // Text of verse 2, the row at position 1.
        String text = "The river water runs clear over the smooth stones.";
        select(1, 0, 9);
        click("CustomContextMenu", R.id.menu_item_4);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How would you like to share this verse?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button shares as text: a chooser wrapping a send intent.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the verse, a newline, then the reference; for position 1 that is the
        // book name followed by 1:2.
        assertEquals(text + "\n" + GEN + " 1:2", send.getStringExtra(Intent.EXTRA_TEXT));
        select(1, 0, 9);
        click("CustomContextMenu", R.id.menu_item_4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button opens EditVerseImageActivity with the verse text and the reference
        // as separate extras.
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVerseImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(text, image.getStringExtra("verseText"));
        assertEquals(GEN + " 1:2", image.getStringExtra("reference"));
    }

    /** Error paths: with no headerView the items do nothing; with no verse number view sharing shows no dialog. */
    @Test
    public void missingViewsDoNothing() {
        TextView verse = select(0, 4, 11);
        ((VerseAdapter) activity.recyclerView.getAdapter()).headerView = null;
        // With headerView cleared, item 3 finds no selected view and opens no colour picker.
        click("CustomContextMenu", R.id.menu_item_3);
        assertNull(dialog("ColorPickerDialog"));
        // Selecting again shows the menu with headerView set, for the share case below.
        select(0, 4, 11);
        ((ViewGroup) verse.getParent()).removeView(row(activity, 0).findViewById(R.id.text_verse_header));
        // With the verse number view removed from the row, item 4 closes the menu without asking
        // how to share and starts nothing.
        click("CustomContextMenu", R.id.menu_item_4);
        assertNull(dialog("CustomContextMenu"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
