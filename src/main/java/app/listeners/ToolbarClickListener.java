/*
 * Handles a tap on one of the five ToolbarFragment menu items. Actions 0 to 3 map to menu_item_1
 * through menu_item_4, and any other value maps to menu_item_5. Each branch passes that view id to
 * the fragment's listener if one is set, then dismisses the dialog, so the dialog closes even when
 * there is no listener.
 */
package app.listeners;

import android.view.View;

import com.brivirix.amharicbible.R;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int action;
    public final ToolbarFragment fragment;

    public ToolbarClickListener(ToolbarFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The action values come from ToolbarFragment.onCreateView, which gives 0 to 4 in the
        // order of the five menu items.
        switch (action) {
            case 0:
                ToolbarFragment fragmentRed = fragment;
                VerseMenuActions listenerRed = fragmentRed.listener;
                // The id reported is the tapped item's own view id, so the listener can switch on
                // the same R.id values the layout uses.
                if (listenerRed != null) listenerRed.onColorMenuItemClicked(R.id.menu_item_1);
                fragmentRed.dismiss();
                break;
            case 1:
                ToolbarFragment fragmentGreen = fragment;
                VerseMenuActions listenerGreen = fragmentGreen.listener;
                if (listenerGreen != null) listenerGreen.onColorMenuItemClicked(R.id.menu_item_2);
                fragmentGreen.dismiss();
                break;
            case 2:
                ToolbarFragment fragmentBlue = fragment;
                VerseMenuActions listenerBlue = fragmentBlue.listener;
                if (listenerBlue != null) listenerBlue.onColorMenuItemClicked(R.id.menu_item_3);
                fragmentBlue.dismiss();
                break;
            case 3:
                ToolbarFragment fragmentYellow = fragment;
                VerseMenuActions listenerYellow = fragmentYellow.listener;
                if (listenerYellow != null) listenerYellow.onColorMenuItemClicked(R.id.menu_item_4);
                fragmentYellow.dismiss();
                break;
            // Action 4, and any value outside 0 to 3, lands here and reports menu_item_5.
            default:
                ToolbarFragment fragmentMagenta = fragment;
                VerseMenuActions listenerMagenta = fragmentMagenta.listener;
                if (listenerMagenta != null) listenerMagenta.onColorMenuItemClicked(R.id.menu_item_5);
                fragmentMagenta.dismiss();
                break;
        }
    }
}
