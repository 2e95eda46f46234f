/*
 * Click handler that holds an ActionItem and opens it through the adapter's startVerseActivity.
 */
package app.listeners;

import android.view.View;

// Custom listener for verse item clicks
public final class VerseItemClickListener implements View.OnClickListener {
    public final int action;
    public final VerseAdapter owner;
    public final ActionItem item;

    public VerseItemClickListener(VerseAdapter owner, ActionItem item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so the action value never changes the result.
        switch (action) {
            default:
                owner.startVerseActivity(item);
                break;
        }
    }
}
