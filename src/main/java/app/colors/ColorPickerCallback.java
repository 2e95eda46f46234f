package app.colors;

import com.brivirix.amharicbible.EditVerseImageActivity;

/**
 * Applies a colour chosen in the colour dialog to the verse's shadow or its text, and restyles
 * that colour's button.
 */
public final class ColorPickerCallback {
    public final EditVerseImageActivity activity;
    public final boolean shadow;

    public ColorPickerCallback(EditVerseImageActivity activity, boolean shadow) {
        this.activity = activity;
        this.shadow = shadow;
    }

    public final void onColorPicked(int color) {
        if (shadow) {
            activity.shadowColor = color;
            activity.styleButton(activity.shadowButton, color);
        } else {
            activity.textColor = color;
            activity.styleButton(activity.textColorButton, color);
        }
        activity.applyTextStyle();
    }
}
