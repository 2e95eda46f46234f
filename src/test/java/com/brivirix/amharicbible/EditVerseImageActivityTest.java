/*
 * Robolectric tests drive EditVerseImageActivity through its real controls: start launches it with
 * a verse and reference, and helpers flush the main looper, read view colours and pick swatches
 * from the colour dialog. Each test then asserts on activity fields and on the rendered views,
 * toasts, started intents and written files, so renaming a view id or field the tests touch breaks
 * them.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditVerseImageActivityTest {
    /**
     * Ten one-word lines, tall enough to overflow the picture once the text is large.
     */
    private static final String TALL = "Blessed\nare\nthe\nmeek\nfor\nthey\nshall\ninherit\nthe\nearth";
    /**
     * The URI Robolectric's content resolver hands out for the first insert, so registering a
     * stream on it captures the gallery save's bytes.
     */
    private static final Uri INSERTED = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
    /**
     * Red at alpha 50: the tint the verse view must get when its text does not fit.
     */
    private static final int TINT = Color.argb(50, 255, 0, 0);
    private EditVerseImageActivity activity;

    private void start(String verse) {
        // The FileProvider must exist before the share button can build its content URI.
        Robolectric.buildContentProvider(FileProvider.class).create();
        Intent intent = new Intent().putExtra("verseText", verse).putExtra("reference", "ማቴዎስ 5:5");
        // setup runs create, start and resume; the idle after it runs whatever those stages posted
        // to the main looper.
        activity = Robolectric.buildActivity(EditVerseImageActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        // Robolectric's paused main looper queues posted work, such as spinner selection
        // callbacks, until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T v(int id) {
        return activity.findViewById(id);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) v(spinnerId)).setSelection(position);
        idle();
    }

    private int background(View view) {
        // Throws ClassCastException, failing the test, if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private boolean warned() {
        String toast = ShadowToast.getTextOfLatestToast();
        // Both signs must hold: the warning toast, where endsWith allows any prefix, and the tint
        // on the verse view.
        return toast != null && toast.endsWith("Warning: Text exceeds the allowed space") && background(activity.verseView) == TINT;
    }

    private static GridLayout grid(View view) {
        // Depth-first: children are searched before the view itself, so the first GridLayout met
        // in child order wins; a tree with none gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return (GridLayout) found;
            }
        }
        return view instanceof GridLayout ? (GridLayout) view : null;
    }

    /** The colour a button's background paints: its own colour, unless a tint paints over it. */
    private static int drawn(Button button) {
        // A colour filter would mean a tint draws over the fill, so the fill colour alone would
        // not be what shows.
        assertNull(button.getBackground().getColorFilter());
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    /** Opens the button's colour dialog, checks it shows the current colour, picks a swatch and presses OK. */
    private void pick(Button button, int current, int swatch) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridLayout swatches = grid(dialog.getWindow().getDecorView());
        // The grid's parent's first child is taken to be the preview showing the colour the dialog
        // opened with.
        assertEquals(current, background(((ViewGroup) swatches.getParent()).getChildAt(0)));
        swatches.getChildAt(swatch).performClick();
        // OK commits the choice; idle then flushes any posted updates.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Job 4: background colours, size with its fit warning, family, shadow bar, toggles and alignment. */
    @Test
    public void controlsStyleThePicture() {
        start(TALL);
        ((RecyclerView) v(R.id.colorPicker2)).getChildAt(0).performClick();
        // The first swatch of the second colour list is the black shape drawable.
        assertEquals(R.drawable.shape_black, activity.backgroundResId);
        assertEquals(Color.BLACK, ((GradientDrawable) activity.scrollView.getBackground()).getColor().getDefaultColor());
        // Clearing earlier toasts means warned only sees one the size change causes.
        ShadowToast.reset();
        // Entry 12 of the size spinner must give a text size of 80, large enough that TALL
        // overflows.
        select(R.id.spinnerEditTextSize, 12);
        assertEquals(80, activity.verseView.getTextSize(), 0.01f);
        assertTrue(warned());
        select(R.id.spinnerEditTextFamily, 2);
        // Family entry 2 loads the kiros font from the app's assets.
        assertEquals("fonts/kiros.ttf", shadowOf(activity.verseView.getTypeface()).getFontDescription().getFamilyName());
        ((SeekBar) v(R.id.seekBar1)).setProgress(10);
        // The shadow seek bar's progress becomes the radius unchanged: 10 gives 10.
        assertEquals(10, activity.shadowRadius);
        ((CompoundButton) v(R.id.toggleButtonBold)).setChecked(true);
        ((CompoundButton) v(R.id.toggleButtonItalic)).setChecked(true);
        ((CompoundButton) v(R.id.toggleButtonUnderline)).setChecked(true);
        // Bold and italic combine into one typeface style; underline is a paint flag, checked
        // next.
        assertEquals(Typeface.BOLD_ITALIC, activity.verseView.getTypeface().getStyle());
        assertTrue((activity.verseView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        int[] buttons = {R.id.alignLeft, R.id.alignCenter, R.id.alignRight};
        int[] gravities = {Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END};
        for (int i = 0; i < 3; i++) {
            v(buttons[i]).performClick();
            // The mask drops vertical gravity bits and keeps the relative START and END values.
            assertEquals(gravities[i], activity.verseView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        }
    }

    /** Job 5: the shadow and text colour buttons open the dialog on the current colour and apply the choice. */
    @Test
    public void colourButtonsApplyTheChosenColour() {
        start("Blessed are the meek");
        // The shadow starts at 0, fully transparent; swatch 1 is white.
        pick(activity.shadowButton, 0, 1);
        assertEquals(Color.WHITE, activity.shadowColor);
        assertEquals(Color.BLACK, activity.shadowButton.getCurrentTextColor());
        assertEquals(Color.WHITE, drawn(activity.shadowButton));
        // Text starts black; swatch 6 is yellow, and the text colour button's label stays black on
        // it.
        pick(activity.textColorButton, Color.BLACK, 6);
        assertEquals(Color.YELLOW, activity.verseView.getCurrentTextColor());
        assertEquals(Color.YELLOW, drawn(activity.textColorButton));
        assertEquals(Color.BLACK, activity.textColorButton.getCurrentTextColor());
    }

    /** Job 6: the switch makes the verse editable with the keyboard, and an edit re-checks the fit. */
    @Test
    public void switchMakesTheVerseEditable() {
        start("Blessed are the meek");
        CompoundButton editable = v(R.id.switch_button);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // No idle runs before these checks, so enabling, focusing and showing the keyboard are
        // expected without waiting for posted work.
        editable.setChecked(true);
        assertTrue(activity.verseView.isEnabled() && activity.verseView.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The short verse fits, so no warning toast has appeared.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Editing the text re-runs the fit check, so the tall text warns.
        activity.verseView.setText(TALL);
        assertTrue(warned());
        activity.verseView.setText("Blessed are the meek");
        // Once the text fits again the tint is cleared to 0, transparent.
        assertEquals(0, background(activity.verseView));
        editable.setChecked(false);
        // Unchecking disables the verse and hides the keyboard.
        assertFalse(activity.verseView.isEnabled() || shadowOf(keyboard).isSoftInputVisible());
    }

    /** Job 7: reset returns text, colours, shadow, size and toggles to their defaults and shows them on the controls. */
    @Test
    public void resetRestoresTheDefaults() {
        start("Blessed are the meek");
        // Every control is moved off its default first, so each assertion after the reset proves
        // something changed back.
        pick(activity.shadowButton, 0, 3);
        pick(activity.textColorButton, Color.BLACK, 5);
        ((SeekBar) v(R.id.seekBar1)).setProgress(10);
        select(R.id.spinnerEditTextSize, 8);
        int[] toggles = {R.id.toggleButtonBold, R.id.toggleButtonItalic, R.id.toggleButtonUnderline};
        for (int id : toggles) {
            ((CompoundButton) v(id)).setChecked(true);
        }
        // backButton is the editor's reset control.
        v(R.id.backButton).performClick();
        assertEquals(Typeface.DEFAULT, activity.verseView.getTypeface());
        assertEquals(0, activity.verseView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(Color.BLACK, activity.verseView.getCurrentTextColor());
        assertEquals(0, activity.shadowColor);
        assertEquals(0, activity.shadowRadius);
        // Default size is 24; the spinner's selected item must be an Integer, since assertEquals
        // compares it with a boxed 24.
        assertEquals(24, activity.verseView.getTextSize(), 0.01f);
        assertEquals(Color.BLACK, drawn(activity.textColorButton));
        // The shadow button's fill returns to transparent 0.
        assertEquals(0, drawn(activity.shadowButton));
        assertEquals(0, ((SeekBar) v(R.id.seekBar1)).getProgress());
        assertEquals(24, ((Spinner) v(R.id.spinnerEditTextSize)).getSelectedItem());
        for (int id : toggles) {
            assertFalse(((CompoundButton) v(id)).isChecked());
        }
    }

    /** Job 8: share draws the picture into the cache and shares it by FileProvider; save writes it to the gallery. */
    @Test
    public void shareAndSaveThePicture() {
        start("Blessed are the meek");
        v(R.id.shareButton).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the actual send intent with the image
        // stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The provider's images path maps to images/verse.png in the cache directory.
        assertEquals(Uri.parse("content://com.brivirix.amharicbible.fileprovider/images/verse.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap shared = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "images/verse.png").getPath());
        // The shared bitmap is the whole picture area at its laid-out size.
        assertEquals(activity.scrollView.getWidth(), shared.getWidth());
        assertEquals(activity.scrollView.getHeight(), shared.getHeight());

        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Registered before saving so the insert at INSERTED writes into this buffer.
        shadowOf(activity.getContentResolver()).registerOutputStream(INSERTED, gallery);
        v(R.id.fab).performClick();
        assertEquals("Image saved to gallery", ShadowToast.getTextOfLatestToast());
        // Decoding the bytes proves a real image of the picture's width was saved.
        assertEquals(activity.scrollView.getWidth(), BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size()).getWidth());
    }

    /** Error paths: a missing font toasts and keeps the typeface; a failing gallery save toasts. */
    @Test
    public void missingFontAndFailedSaveReportErrors() {
        start("Blessed are the meek");
        // The typeface is captured first; then a one-entry adapter makes the spinner select a font
        // file that is not there.
        Typeface before = activity.verseView.getTypeface();
        ((Spinner) v(R.id.spinnerEditTextFamily)).setAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[] {"missing"}));
        idle();
        assertEquals("Font not found: missing", ShadowToast.getTextOfLatestToast());
        // The failed load leaves the previous typeface in place.
        assertEquals(before, activity.verseView.getTypeface());

        // Writing and closing both throw, so the save fails whether the error comes while
        // compressing or while closing.
        shadowOf(activity.getContentResolver()).registerOutputStream(INSERTED, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }

            @Override
            public void close() throws IOException {
                throw new IOException("disk full");
            }
        });
        v(R.id.fab).performClick();
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
    }
}
