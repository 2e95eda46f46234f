/*
 * Action-mode callback that records a text selection inside one verse without showing a menu. On
 * creation it stores the verse number and the clamped selection bounds on the VerseActivity. It
 * then finishes the mode at once and returns false, so no action bar appears.
 */
package app.listeners;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.amharicbible.VerseActivity;

public final class VerseActionModeCallback implements ActionMode.Callback {
    public final VerseActivity activity;
    public final TextView textView;
    public final int verseNumber;
    public final String verseText;

    public VerseActionModeCallback(VerseActivity activity, TextView textView, int verseNumber, String verseText) {
        this.activity = activity;
        this.textView = textView;
        this.verseNumber = verseNumber;
        this.verseText = verseText;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        activity.savedPosition = verseNumber;
        // Clamp the selection to the verse text bounds
        activity.selectionStart = Math.max(0, Math.min(start, verseText.length()));
        activity.selectionEnd = Math.max(0, Math.min(end, verseText.length()));
        verseText.substring(activity.selectionStart, activity.selectionEnd);
        // Finishing and returning false abort the mode, leaving only the saved position and
        // bounds.
        mode.finish();
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

}
