/*
 * Receives the drawable id of a tapped swatch from the colour list.
 */
package picker;

import app.listeners.OnItemClickListener;

import com.brivirix.amharicbible.EditVerseImageActivity;

/**
 * Sets the tapped colour drawable as the picture's background.
 */
public final class ColorSelectionListener implements OnItemClickListener {
    public final EditVerseImageActivity activity;

    public ColorSelectionListener(EditVerseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int resId) {
        // Stored as well as applied, because a view's background drawable cannot give its resource
        // id back.
        activity.backgroundResId = resId;
        activity.scrollView.setBackgroundResource(resId);
    }
}
