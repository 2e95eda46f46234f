/*
 * Robolectric tests of SettingsActivity, whose preview TextView takes a chosen font, style,
 * colour, background and size, with the choices kept in the BibleSettings shared preferences.
 * Tests seed those preferences through prefs before open builds the screen, then drive the font
 * spinner, radio buttons, colour swatches, background list, seek bar and reset button. They read
 * the preview back through shadow data: the asset path a Typeface came from and the resource id a
 * drawable was built from. One test ends the screen and opens VerseActivity to see the saved
 * choices on verse rows.
 */
package com.brivirix.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.BibleDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Asset path of the default font, in the form the shadow reports as a typeface's family name.
     */
    private static final String DEFAULT_FONT = "fonts/Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf";

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    /**
     * Edits the same preferences file the screen reads; values committed here are in place when
     * open next builds the screen.
     */
    private SharedPreferences.Editor prefs() {
        return context.getSharedPreferences("BibleSettings", Context.MODE_PRIVATE).edit();
    }

    /**
     * Runs the whole lifecycle through resume, then idles so callbacks posted during setup, such
     * as spinner selection, have run.
     */
    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Converts sp to pixels with the current display metrics, the unit getTextSize returns, so
     * sizes compare in px.
     */
    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    /**
     * The shadow records the asset path a Typeface was created from as its family name, for
     * example fonts/kiros.ttf.
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /**
     * Returns the drawable resource id the shadow recorded; a drawable not built from a resource
     * will not match any R.drawable id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Idles, then measures and lays the view out at the given pixel size so a RecyclerView
     * attaches children that can be read.
     */
    private static void layOut(View view, int width, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Checks the preview's font path, style, text colour, background resource and text size in one
     * call, the size within 0.01 px.
     */
    private void assertLook(String font, int style, int color, int background, float size) {
        TextView view = preview();
        assertEquals(font, font(view));
        assertEquals(style, view.getTypeface().getStyle());
        assertEquals(color, view.getCurrentTextColor());
        assertEquals(background, resId(view.getBackground()));
        assertEquals(sp(size), view.getTextSize(), 0.01f);
    }

    private TextView preview() {
        return activity.findViewById(R.id.tv_preview);
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.tv_text_size)).getText().toString();
    }

    private SeekBar bar() {
        return activity.findViewById(R.id.sb_text_size);
    }

    /**
     * Swatch i is child i of the colour row, and its ColorDrawable background holds its colour.
     */
    private View swatch(int i) {
        return ((LinearLayout) activity.findViewById(R.id.ll_color_picker)).getChildAt(i);
    }

    private Spinner fonts() {
        return activity.findViewById(R.id.spinner_font);
    }

    /**
     * A 1080 by 72 px strip attaches the first thumbnails as children.
     */
    private RecyclerView backgrounds() {
        RecyclerView list = activity.findViewById(R.id.rv_images);
        layOut(list, 1080, 72);
        return list;
    }

    /**
     * Clicks thumbnail i and returns the resource id of the image it shows, which the preview
     * background should then carry.
     */
    private int tapBackground(int i) {
        View thumbnail = backgrounds().getChildAt(i);
        thumbnail.performClick();
        return resId(((ImageView) thumbnail.findViewById(R.id.imageView)).getDrawable());
    }

    /**
     * Selects the entry whose text equals name; entries are font file names without .ttf, and a
     * name with no match leaves the selection alone. Idling lets the selection listener apply the
     * font.
     */
    private void pickFont(String name) {
        for (int i = 0; i < fonts().getCount(); i++) {
            if (name.equals(fonts().getItemAtPosition(i))) {
                fonts().setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the preview opens with the defaults, or with the saved settings (the saved font included). */
    @Test
    public void previewShowsDefaultsOrSavedSettings() {
        open();
        // The default size of 18 sp sits at progress 6, so progress is the size minus 12; the
        // saved 24 sp below gives 12.
        assertLook(DEFAULT_FONT, Typeface.NORMAL, Color.BLACK, R.drawable.brana1, 18);
        assertEquals("18sp", label());
        assertEquals(6, bar().getProgress());

        // font_name holds a bare file name, to which the screen adds the fonts/ folder;
        // background_image holds a drawable name.
        prefs().putString("font_name", "kiros.ttf").putInt("text_style", Typeface.ITALIC)
                .putInt("text_color", Color.rgb(0, 0, 128)).putString("background_image", "b05")
                .putFloat("font_size", 24f).commit();
        open();
        assertLook("fonts/kiros.ttf", Typeface.ITALIC, Color.rgb(0, 0, 128), R.drawable.b05, 24);
        assertEquals("kiros", fonts().getSelectedItem());
        assertEquals("24sp", label());
        assertEquals(12, bar().getProgress());
    }

    /** Job 2: the spinner lists the bundled fonts without extension and picking one sets the preview's typeface. */
    @Test
    public void fontSpinnerSetsPreviewTypeface() throws Exception {
        open();
        List<String> listed = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (int i = 0; i < fonts().getCount(); i++) {
            listed.add((String) fonts().getItemAtPosition(i));
        }
        // Strips the last four characters of each asset name, such as .ttf, and compares sorted
        // lists, so spinner order does not matter.
        for (String file : context.getAssets().list("fonts")) {
            files.add(file.substring(0, file.length() - 4));
        }
        Collections.sort(listed);
        Collections.sort(files);
        assertEquals(files, listed);

        pickFont("washerab");
        assertEquals("fonts/washerab.ttf", font(preview()));
    }

    /** Job 3: the four style radio buttons set normal, bold, italic and bold italic. */
    @Test
    public void styleRadioButtonsSetTypefaceStyle() {
        open();
        // Normal comes last, so the loop also checks a return from bold italic; each style must
        // keep the default font.
        int[][] cases = {{R.id.rb_bold, Typeface.BOLD}, {R.id.rb_italic, Typeface.ITALIC},
                {R.id.rb_bold_italic, Typeface.BOLD_ITALIC}, {R.id.rb_normal, Typeface.NORMAL}};
        for (int[] c : cases) {
            activity.findViewById(c[0]).performClick();
            assertEquals(c[1], preview().getTypeface().getStyle());
            assertEquals(DEFAULT_FONT, font(preview()));
        }
    }

    /** Job 4: twelve swatches; a tapped one sets its colour on the preview text. */
    @Test
    public void colourSwatchesSetTextColour() {
        open();
        assertEquals(12, ((LinearLayout) activity.findViewById(R.id.ll_color_picker)).getChildCount());
        // Swatch 11 is the last of the twelve, and the preview text must take its background
        // colour.
        swatch(11).performClick();
        assertEquals(((ColorDrawable) swatch(11).getBackground()).getColor(), preview().getCurrentTextColor());
    }

    /** Job 5: the spaced background list shows every "b" drawable and a tapped one becomes the preview's background. */
    @Test
    public void backgroundListSetsPreviewBackground() {
        open();
        RecyclerView list = backgrounds();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        // There are 31 thumbnails, and each has an 8 dp decoration on its right, rounded down to
        // whole pixels as the layout manager reports it.
        assertEquals(31, list.getAdapter().getItemCount());
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()), manager.getRightDecorationWidth(list.getChildAt(0)));

        assertEquals(tapBackground(2), resId(preview().getBackground()));

        // Position 30 must be scrolled to and laid out before findViewByPosition can return it;
        // the last thumbnail has no right spacing.
        list.scrollToPosition(30);
        layOut(list, 1080, 72);
        assertEquals(0, manager.getRightDecorationWidth(manager.findViewByPosition(30)));
    }

    /** Job 6: the seek bar sets 12 to 42 sp and its label. */
    @Test
    public void seekBarSetsSizeAndLabel() {
        open();
        bar().setProgress(0);
        assertEquals("12sp", label());
        assertEquals(sp(12), preview().getTextSize(), 0.01f);
        bar().setProgress(30);
        assertEquals("42sp", label());
        assertEquals(sp(42), preview().getTextSize(), 0.01f);
    }

    /** Job 7: the reset button returns every setting, the font spinner and the style buttons to the defaults. */
    @Test
    public void resetRestoresDefaults() {
        open();
        // Changes every setting first, so reset has something to undo.
        pickFont("kiros");
        activity.findViewById(R.id.rb_bold_italic).performClick();
        swatch(1).performClick();
        tapBackground(3);
        bar().setProgress(20);
        assertEquals("fonts/kiros.ttf", font(preview()));

        activity.findViewById(R.id.btn_reset).performClick();
        assertLook(DEFAULT_FONT, Typeface.NORMAL, Color.BLACK, R.drawable.brana1, 18);
        assertEquals(6, bar().getProgress());
        assertEquals("18sp", label());
        assertEquals(DEFAULT_FONT, "fonts/" + fonts().getSelectedItem() + ".ttf");
        // A result of -1 means no style button is checked after reset, yet a later tap must still
        // restyle the preview.
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.rg_text_style)).getCheckedRadioButtonId());
        activity.findViewById(R.id.rb_bold_italic).performClick();
        assertEquals(Typeface.BOLD_ITALIC, preview().getTypeface().getStyle());
    }

    /** Job 8: settings chosen here are saved on leaving and the reader's verses show them when it resumes. */
    @Test
    public void readerShowsChosenSettings() throws Exception {
        // VerseActivity reads its chapter from the database, so the helper's asset restore runs
        // first.
        new BibleDatabaseHelper(context).restoreDatabaseFromAssets();
        open();
        pickFont("washerab");
        // Swatch 3 holds pure blue, the colour the verse must show; progress 12 gives 24 sp by the
        // size-minus-12 rule.
        swatch(3).performClick();
        bar().setProgress(12);
        int chosen = tapBackground(1);
        // Pausing, stopping and destroying takes the screen through leaving, when the choices are
        // saved; VerseActivity reads them at setup.
        controller.pause().stop().destroy();

        Intent intent = new Intent(context, VerseActivity.class)
                .putExtra("book_name", "\u12d8\u134d\u1325\u1228\u1275").putExtra("chapter_number", 1);
        RecyclerView verses = Robolectric.buildActivity(VerseActivity.class, intent).setup().get()
                .findViewById(R.id.recyclerView);
        layOut(verses, 1080, 4000);
        TextView verse = verses.getChildAt(0).findViewById(R.id.text_verse);
        assertEquals("The morning light reaches the hills and the valley wakes.", verse.getText().toString());
        assertEquals(sp(24), verse.getTextSize(), 0.01f);
        assertEquals(Color.rgb(0, 0, 255), verse.getCurrentTextColor());
        assertEquals("fonts/washerab.ttf", font(verse));
        assertEquals(chosen, resId(verses.getBackground()));
    }

    /** Fallbacks: an unknown background gives white; a saved font that fails to load gives the default look until the first listed font replaces it. */
    @Test
    public void unknownBackgroundAndMissingFontFallBack() {
        // An unknown background name falls back to a white ColorDrawable, while the saved red
        // still applies.
        prefs().putString("background_image", "no_such_image").putInt("text_color", Color.RED).commit();
        open();
        assertEquals(Color.WHITE, ((ColorDrawable) preview().getBackground()).getColor());
        assertEquals(Color.RED, preview().getCurrentTextColor());

        prefs().putString("font_name", "missing.ttf").putString("background_image", "b05").putFloat("font_size", 30f).commit();
        // Only create runs here, so the preview shows what onCreate leaves when the saved font
        // fails to load: the default typeface, black, white and 18 sp, regardless of the saved
        // red, b05 and 30 sp.
        controller = Robolectric.buildActivity(SettingsActivity.class).create();
        activity = controller.get();
        assertEquals(Typeface.DEFAULT, preview().getTypeface());
        assertEquals(Color.BLACK, preview().getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) preview().getBackground()).getColor());
        assertEquals(sp(18), preview().getTextSize(), 0.01f);

        // Finishing the lifecycle and idling lets the font spinner's selection fire, which applies
        // the first listed font along with the saved red, b05 and 30 sp.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertLook("fonts/" + fonts().getItemAtPosition(0) + ".ttf", Typeface.NORMAL, Color.RED, R.drawable.b05, 30);
    }
}
