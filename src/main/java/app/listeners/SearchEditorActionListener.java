/*
 * Editor-action handler for the search field. The search action runs the activity's search and
 * consumes the event; any other action returns false, so default handling goes on.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.brivirix.amharicbible.SearchActivity;

// Helper class for EditorActionListener
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // default is listed first but is reached only for ids other than 3.
            default:
                break;
            case 3: // EditorInfo.IME_ACTION_SEARCH
                activity.performSearch();
                return true;
        }
        return false;
    }
}
