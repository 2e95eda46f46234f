/*
 * Re-runs the editor's text-fit check on every change to the watched text. The before and after
 * callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivirix.amharicbible.EditVerseImageActivity;

public final class TextChangeWatcher implements TextWatcher {

    public final EditVerseImageActivity target;

    public TextChangeWatcher(EditVerseImageActivity target) {
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This also fires for text set in code, not only typed text, so the check runs on each
        // edit of either kind.
        EditVerseImageActivity.checkTextFits(this.target);
    }
}
