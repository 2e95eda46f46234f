/*
 * Robolectric tests of ShareActivity, which shows a verse and its reference in a styled TextView,
 * lets the user restyle it, and writes it as an image to the media store for saving or sharing.
 * start builds the screen from the verse_text, book_name, chapter_number and verse_number extras.
 * saveTo binds the output stream the shadow content resolver returns for a numbered image insert,
 * so a test can capture or break the written PNG. Every save or share click therefore needs a
 * saveTo first, for the insert number it will receive.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity activity;

    private void start() {
        // Book, chapter 1 and verse 2 form the reference "book 1:2" that both views must show.
        Intent intent = new Intent().putExtra("verse_text", "In the beginning")
                .putExtra("book_name", "ዘፍጥረት").putExtra("chapter_number", 1).putExtra("verse_number", 2);
        activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * Inserted images are read back at URIs numbered 1, 2 and so on under the external images URI;
     * binding a stream to number insert routes the write at that number into it.
     */
    private void saveTo(int insert, OutputStream stream) {
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + insert), stream);
    }

    private void click(View button) {
        button.performClick();
        idle();
    }

    /** Job 1: the verse, a blank line and the reference; the reference alone at 10sp; up closes. */
    @Test
    public void showsVerseAndReferenceAndUpCloses() {
        start();
        // Verse, a blank line, then the reference; the separate reference view shows it alone,
        // with getTextSize in pixels equal to 10 sp at the default density.
        assertEquals("In the beginning\n\nዘፍጥረት 1:2", activity.verseTextView.getText().toString());
        assertEquals("ዘፍጥረት 1:2", activity.referenceView.getText().toString());
        assertEquals(10, activity.referenceView.getTextSize(), 0.01f);
        // The toolbar's up button is its ImageButton child, and clicking it must finish the
        // screen.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    private String font() {
        return shadowOf(activity.verseTextView.getTypeface()).getFontDescription().getFamilyName();
    }

    /** Job 2: swatches, background images, size bar and the font, alignment and style spinners, which keep each other. */
    @Test
    public void controlsStyleTheVerse() {
        start();
        // The starting font is the asset path fontMap gives for the selected font entry.
        assertEquals(activity.fontMap.get(activity.fontSpinner.getSelectedItem().toString()), font());
        activity.colorRecycler.getChildAt(0).performClick();
        assertEquals(activity.getColor(R.color.textColor_Blue100), activity.verseTextView.getCurrentTextColor());
        activity.imageRecycler.getChildAt(1).performClick();
        Bitmap b02 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.b02);
        // The second thumbnail is b02, compared pixel by pixel because the background is a
        // BitmapDrawable made from it.
        assertTrue(((BitmapDrawable) activity.verseTextView.getBackground()).getBitmap().sameAs(b02));
        activity.sizeSeekBar.setProgress(30);
        // Here progress maps straight to text size in pixels: 30 gives 30.
        assertEquals(30, activity.verseTextView.getTextSize(), 0.01f);
        select(activity.fontSpinner, 1);
        assertEquals("fonts/adwa.ttf", font());
        select(activity.alignSpinner, 2);
        assertEquals(View.TEXT_ALIGNMENT_TEXT_END, activity.verseTextView.getTextAlignment());
        // Style position 3 gives bold italic and keeps the adwa font; switching to kiros
        // afterwards keeps bold italic, so font and style do not overwrite each other.
        select(activity.backgroundSpinner, 3);
        assertEquals(Typeface.BOLD_ITALIC, activity.verseTextView.getTypeface().getStyle());
        assertEquals("fonts/adwa.ttf", font());
        select(activity.fontSpinner, 2);
        assertEquals("fonts/kiros.ttf", font());
        assertEquals(Typeface.BOLD_ITALIC, activity.verseTextView.getTypeface().getStyle());
    }

    /** Job 3: the share button saves a 1080x1080 image to Pictures/Verses and opens a chooser with it; the save button toasts. */
    @Test
    public void buttonsSaveAndShareTheImage() {
        start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        saveTo(1, png);
        // fabBack carries the share label and icon and fabShare the save ones, so fabBack shares
        // and fabShare saves.
        assertEquals(activity.getString(R.string.share), activity.fabBack.getContentDescription());
        assertEquals(R.drawable.ic_share, shadowOf(activity.fabBack.getDrawable()).getCreatedFromResId());
        click(activity.fabBack);
        // The PNG written through insert 1 decodes to 1080 by 1080, and the share intent streams
        // that same URI.
        Bitmap drawn = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(1080, drawn.getWidth());
        assertEquals(1080, drawn.getHeight());
        assertEquals("Pictures/Verses", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The save runs as the second insert, so it writes to stream 2.
        saveTo(2, new ByteArrayOutputStream());
        assertEquals(activity.getString(R.string.save), activity.fabShare.getContentDescription());
        assertEquals(R.drawable.ic_save, shadowOf(activity.fabShare.getDrawable()).getCreatedFromResId());
        click(activity.fabShare);
        assertEquals("Verse saved to gallery!", ShadowToast.getTextOfLatestToast());
    }

    /** Error paths: a missing font falls back to the default with a toast; failed saves toast. */
    @Test
    public void missingFontAndFailedSaveReportErrors() {
        start();
        // Points the entry at index 1 to a missing file, so selecting it fails to load, toasts,
        // and leaves the default typeface.
        activity.fontMap.put("Adwa አድዋ ወንዴ", "fonts/missing.ttf");
        select(activity.fontSpinner, 1);
        assertEquals("Error loading font", ShadowToast.getTextOfLatestToast());
        assertEquals(Typeface.DEFAULT, activity.verseTextView.getTypeface());

        // Throws on both write and flush, so writing the image fails whichever call the save makes
        // first.
        OutputStream failing = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }

            @Override
            public void flush() throws IOException {
                throw new IOException("disk full");
            }
        };
        saveTo(1, failing);
        saveTo(2, failing);
        // Save and share each report their own failure message, and the failed share starts no
        // chooser.
        click(activity.fabShare);
        assertEquals("Error saving verse", ShadowToast.getTextOfLatestToast());
        click(activity.fabBack);
        assertEquals("Error sharing verse", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
