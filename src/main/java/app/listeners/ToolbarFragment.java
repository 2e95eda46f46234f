/*
 * Dialog fragment that shows the fragment_toolbar layout with five menu items, each wired to a
 * ToolbarClickListener carrying its index. The caller must set listener before a tap for the
 * choice to be reported, and a tap dismisses the dialog either way. onStart stretches the dialog
 * to full width and makes its window transparent.
 */
package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.brivirix.amharicbible.R;

public class ToolbarFragment extends DialogFragment {

    /**
     * Read at tap time rather than when the view is created, so it can be set any time before the
     * user taps.
     */
    public VerseMenuActions listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
        View menuItem1 = view.findViewById(R.id.menu_item_1);
        View menuItem2 = view.findViewById(R.id.menu_item_2);
        View menuItem3 = view.findViewById(R.id.menu_item_3);
        View menuItem4 = view.findViewById(R.id.menu_item_4);
        View menuItem5 = view.findViewById(R.id.menu_item_5);

        // Index i here must match the branch in ToolbarClickListener that reports menu_item_(i+1).
        menuItem1.setOnClickListener(new ToolbarClickListener(this, 0));
        menuItem2.setOnClickListener(new ToolbarClickListener(this, 1));
        menuItem3.setOnClickListener(new ToolbarClickListener(this, 2));
        menuItem4.setOnClickListener(new ToolbarClickListener(this, 3));
        menuItem5.setOnClickListener(new ToolbarClickListener(this, 4));

        return view;
    }

    @Override
    public final void onStart() {
        // super.onStart runs first so the dialog is shown and has a window before it is resized.
        super.onStart();
        // The dialog and its window can both be null, so the layout changes only when both exist.
        // The window's own background becomes transparent.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
