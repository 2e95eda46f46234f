/*
 * Dialog click handler that applies the chosen book as the search filter. It reads the book name
 * at the dialog index, moves the spinner to position 3, stores the name in the spinner's tag and
 * shows it in the selected view.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brivirix.amharicbible.SearchActivity;

public final class BookSelectListener implements DialogInterface.OnClickListener {
    public final SearchActivity searchActivity;

    public BookSelectListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which indexes bookNames directly, so the dialog's items must be listed in the same
        // order.
        String selectedBook = (String) searchActivity.bookNames.get(which);

        searchActivity.filterSpinner.setSelection(3);
        searchActivity.filterSpinner.setTag(selectedBook); // Save book name in tag

        TextView selectedView = (TextView) searchActivity.filterSpinner.getSelectedView();
        selectedView.setText(selectedBook); // Update text
    }
}
