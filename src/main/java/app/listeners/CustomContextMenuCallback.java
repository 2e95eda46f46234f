/*
 * Action-mode callback that swaps the text-selection menu for a ToolbarFragment dialog. On
 * creation it records the selected TextView as the adapter's headerView, where VerseMenuActions
 * reads the selection bounds. It then shows the dialog, wired to a new VerseMenuActions for the
 * same adapter. The other callbacks do nothing and handle no items.
 */
package app.listeners;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;



public final class CustomContextMenuCallback implements ActionMode.Callback {
    public final VerseAdapter owner;
    public final TextView textView;

    public CustomContextMenuCallback(VerseAdapter owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Set before the dialog opens, so every menu action works on this view.
        owner.headerView = textView;
        Context context = owner.context;
        // The dialog appears only from a FragmentActivity context; otherwise nothing is shown.
        if (context instanceof FragmentActivity) {
            ToolbarFragment dialog = new ToolbarFragment();
            dialog.listener = new VerseMenuActions(owner);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CustomContextMenu");
        }
        // true lets the action mode start, which keeps the text selection in place while the
        // dialog is up.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }
}
