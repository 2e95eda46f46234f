/*
 * Applies the font size chosen in a spinner to the editor's verse view, then repeats the layout
 * work a size change needs: reinstall the layout listener, reapply the style, check the text still
 * fits, reset the background and re-centre the text.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.brivirix.amharicbible.EditVerseImageActivity;

import java.util.List;

/**
 * sizes holds the font sizes in sp, indexed by spinner position. It must match the adapter's order
 * and length, and its elements must be Integers.
 */
public final class FontSizeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final EditVerseImageActivity activity;
    public final List sizes;

    public FontSizeSelectionListener(EditVerseImageActivity activity, List sizes) {
        this.activity = activity;
        this.sizes = sizes;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Unboxes the size at the spinner position. ClickHandler's reset selects position 3 for
        // 24sp, so sizes.get(3) must be 24 for the two to agree.
        int size = (Integer) sizes.get(position);
        activity.verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        activity.installLayoutListener();
        activity.applyTextStyle();
        EditVerseImageActivity.checkTextFits(activity);
        int backgroundResId = activity.backgroundResId;
        // A resource id of 0 means no background image, so the background is cleared instead.
        if (backgroundResId != 0) {
            Drawable d = activity.getResources().getDrawable(backgroundResId);
            activity.scrollView.setBackground(d);
        } else {
            activity.scrollView.setBackground(null);
        }
        activity.centerVerseText();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
