/*
 * Menu actions for the verse text view that the adapter keeps as headerView. applyHighlight adds
 * or removes background-colour spans on that view's current selection and mirrors the change
 * through BibleDatabaseHelper. onColorMenuItemClicked opens either a colour picker or a share
 * dialog. Both need headerView set first, as CustomContextMenuCallback does when the selection
 * menu opens, and do nothing while it is null.
 */
package app.listeners;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brivirix.amharicbible.R;

public final class VerseMenuActions {
    public final VerseAdapter owner;

    public VerseMenuActions(VerseAdapter owner) {
        this.owner = owner;
    }

    /**
     * apply true highlights the current selection in color and stores it; false strips background
     * spans from the selection and deletes their saved rows.
     */
    public void applyHighlight(int color, boolean apply) {
        if (!apply) {
            if (owner.headerView != null) {
                int start = owner.headerView.getSelectionStart();
                int end = owner.headerView.getSelectionEnd();
                // getSelectionStart and getSelectionEnd return -1 when there is no selection, so
                // both ends must be non-negative before any span work.
                if (start >= 0 && end >= 0) {
                    // Spans are removed from the view's own text object, so that text must be a
                    // SpannableString or this cast fails.
                    SpannableString text = (SpannableString) owner.headerView.getText();
                    // getSpans returns every background span overlapping the range, so a span
                    // reaching past the selection is removed whole, not trimmed.
                    BackgroundColorSpan[] spans = text.getSpans(start, end, BackgroundColorSpan.class);
                    for (BackgroundColorSpan span : spans) {
                        text.removeSpan(span);
                    }
                    owner.headerView.setText(text);
                    // setText moves the selection to the start; it is put back for the next action.
                    Selection.setSelection((Spannable) owner.headerView.getText(), start, end);
                    // The saved highlights of this verse that the selection covers go too, so the
                    // chapter does not draw them again.
                    BibleDatabaseHelper dbHelper = new BibleDatabaseHelper(owner.context);
                    String book = owner.activity.bookName;
                    // The delete is keyed by book, chapter, the verse's full text and the
                    // selection bounds.
                    dbHelper.deleteHighlights(book, owner.activity.chapterNumber,
                            owner.headerView.getText().toString(), start, end);
                }
            }
        } else if (owner.headerView != null) {
            int start = owner.headerView.getSelectionStart();
            int end = owner.headerView.getSelectionEnd();
            if (start >= 0 && end >= 0) {
                // A copy is edited, so this works whatever span type getText returns.
                SpannableString spannable = new SpannableString(owner.headerView.getText());
                // Background spans over the range are cleared first, so highlights do not stack;
                // one that starts earlier is dropped entirely.
                BackgroundColorSpan[] existingSpans = spannable.getSpans(start, end, BackgroundColorSpan.class);
                for (BackgroundColorSpan span : existingSpans) {
                    spannable.removeSpan(span);
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the highlight from spreading onto text inserted
                // at its edges.
                spannable.setSpan(new BackgroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.headerView.setText(spannable);
                // The selection is restored because setText cleared it.
                Selection.setSelection((Spannable) owner.headerView.getText(), start, end);
                String book = owner.activity.bookName;
                int chapter = owner.activity.chapterNumber;
                String verseText = owner.headerView.getText().toString();
                View parent = (View) owner.headerView.getParent();
                TextView verseNumberTextView = parent.findViewById(R.id.text_verse_header);
                // The verse number is read from a sibling view; a merged entry such as "3-4" is
                // saved under its first verse number.
                int verseNumber = Integer
                        .parseInt(verseNumberTextView.getText().toString().split("-")[0]);
                // The text colour in effect at highlight time is stored alongside the colour and
                // bounds.
                int originalTextColor = owner.headerView.getCurrentTextColor();
                Highlight highlight = new Highlight(book, 0, chapter, verseNumber, verseText,
                        start, end, color, originalTextColor);
                BibleDatabaseHelper dbHelper = new BibleDatabaseHelper(owner.context);
                dbHelper.insertHighlight(highlight);
            }
        }
    }

    /**
     * menu_item_3 opens the colour picker, menu_item_4 the share dialog, and any other id does
     * nothing.
     */
    public void onColorMenuItemClicked(int itemId) {
        if (owner.headerView != null) {
            Context context = owner.context;
            if (itemId == R.id.menu_item_3) {
                // The picker is shown only from a FragmentActivity context, with fresh menu actions
                // bound to the same adapter.
                if (context instanceof FragmentActivity) {
                    ColorPickerFragment dialog = new ColorPickerFragment();
                    dialog.colorListener = new VerseMenuActions(owner);
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ColorPickerDialog");
                }
            } else if (itemId == R.id.menu_item_4) {
                String verseText = owner.headerView.getText().toString();
                ViewGroup parent = (ViewGroup) owner.headerView.getParent();
                TextView verseNumberTextView = parent.findViewById(R.id.text_verse_header);
                // Without the header view no reference can be built, so only an error is logged
                // and no dialog opens.
                if (verseNumberTextView != null) {
                    // Example: bookName "Genesis", chapter 1 and header "3" give "Genesis 1:3"; a
                    // merged header "3-4" gives "Genesis 1:3-4".
                    String verseReference = String.format("%s %d:%s",
                        owner.activity.bookName, owner.activity.chapterNumber, verseNumberTextView.getText().toString());

                    // Two-button dialog: share as text or as image
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Share Verse");
                    builder.setMessage("How would you like to share this verse?");
                    // The positive button uses action 0 for text and the negative button action 1
                    // for image, matching VerseShareDialogListener's switch.
                    VerseShareDialogListener textListener = new VerseShareDialogListener(owner, verseText, verseReference, 0);
                    builder.setPositiveButton("Share as Text", textListener);
                    VerseShareDialogListener imageListener = new VerseShareDialogListener(owner, verseText, verseReference, 1);
                    builder.setNegativeButton("Share as Image", imageListener);
                    builder.create().show();
                } else {
                    Log.e("VerseAdapter", "verseNumberTextView not found in parent view.");
                }
            }
        }
    }
}
