/*
 * Handles item selection for four kinds of drop-down, with the mode fixed at construction and the
 * target cast to the matching type. Mode 0 loads a font from assets onto the editor's verse view,
 * and mode 1 opens a book picker from the search screen. Mode 2 stores the settings screen's
 * chosen font file, and other modes mirror the position onto a ListPopupWindow. Deselection does
 * nothing in any mode.
 */
package app.listeners;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;

import com.brivirix.amharicbible.EditVerseImageActivity;
import com.brivirix.amharicbible.SearchActivity;
import com.brivirix.amharicbible.SettingsActivity;

import listeners.ColorResolver;

public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final int mode;
    public final Object target;

    public SpinnerSelectListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void onNothingSelectedFont(AdapterView view) {}

    private final void onNothingSelectedSearch(AdapterView view) {}

    private final void onNothingSelectedSettings(AdapterView view) {}

    private final void onNothingSelectedPopup(AdapterView view) {}

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object target = this.target;
        switch (mode) {
            case 0: {
                String item = parent.getItemAtPosition(position).toString();
                EditVerseImageActivity activity = (EditVerseImageActivity) target;
                try {
                    // The item text becomes the asset path, so an item "X" loads "fonts/X.ttf".
                    // createFromAsset throws a RuntimeException when that asset is missing.
                    Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + item + ".ttf");
                    activity.verseView.setTypeface(typeface);
                } catch (RuntimeException e) {
                    Toast.makeText(activity, "Font not found: " + item, Toast.LENGTH_SHORT).show();
                    // On failure, the typeface stays as it was and the remaining text styling is
                    // reapplied.
                    activity.applyTextStyle();
                }
                return;
            }
            case 1: {
                // Position 3 opens a book picker dialog.
                if (position == 3) {
                    int i = SearchActivity.NO_FILTER;
                    SearchActivity sa = (SearchActivity) target;
                    AlertDialog.Builder db = new AlertDialog.Builder(sa);
                    db.setTitle("Select a Book");
                    // The dialog lists sa.bookNames, and BookSelectListener handles the chosen
                    // book.
                    ArrayAdapter<?> adapter = new ArrayAdapter<>(sa, android.R.layout.simple_list_item_1, sa.bookNames);
                    BookSelectListener listener_Book = new BookSelectListener(sa);
                    // Picking an item dismisses the dialog and passes the item's index to
                    // BookSelectListener. Spinner positions other than 3 do nothing here.
                    db.setAdapter(adapter, listener_Book);
                    db.create().show();
                    return;
                }
                return;
            }
            case 2: {
                SettingsActivity sa2 = (SettingsActivity) target;
                // fontNames must follow the spinner's order, since the position indexes it
                // directly.
                String name = (String) sa2.fontNames.get(position);
                String resolved = ColorResolver.resolveFileName(name, ".ttf");
                // When no file name can be resolved for the chosen font, a fixed default font file
                // is stored instead.
                String fileName = (resolved == null) ? "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf" : resolved;
                sa2.textSettings.fontFile = fileName;
                sa2.updatePreview();
                return;
            }
            default: {
                // -1 is AdapterView.INVALID_POSITION, meaning nothing valid was selected.
                if (position != -1) {
                    ListPopupWindow p = (ListPopupWindow) target;
                    // getListView is null while the popup is not showing, so the selection is only
                    // applied to an open popup.
                    if (p.getListView() != null) {
                        p.setSelection(position);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        int i = mode;
    }
}
