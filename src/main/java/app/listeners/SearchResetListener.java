package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brivirix.amharicbible.SearchActivity;
import com.brivirix.amharicbible.VerseActivity;

import java.util.ArrayList;

// Click handler for the search screen: reset button (0), search button otherwise
public final class SearchResetListener implements View.OnClickListener {
    public final int action;
    public final SearchActivity activity;

    public SearchResetListener(SearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // Reset button
                // When firstSelection is set, this press clears query, filter and results; otherwise it
                // leaves the screen.
                if (activity.firstSelection) {
                    // First state: just reset to empty state
                    activity.searchInput.setText("");
                    activity.filterSpinner.setSelection(0);
                    OptionsAdapter adapter = activity.resultsAdapter;
                    // A fresh empty list and query, then notifyDataSetChanged, so the result list redraws
                    // empty.
                    adapter.items = new ArrayList<>();
                    adapter.selectedValue = "";
                    adapter.notifyDataSetChanged();
                    activity.resultCountView.setVisibility(View.GONE);
                    activity.lastQuery = "";
                    // Show toast indicating reset to previous state
                    Toast.makeText(activity, "Reset to previous search state. Press again to go back.",
                            Toast.LENGTH_SHORT).show();
                    // Clearing the flag makes the next reset press navigate back instead.
                    activity.firstSelection = false;
                } else {
                    // Second state: navigate back to VerseActivity
                    Intent intent = new Intent(activity, VerseActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a VerseActivity already in the task and
                    // drops the activities above it, rather than stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            // Any action other than 0 runs the search.
            default:
                activity.performSearch();
                break;
        }
    }
}
