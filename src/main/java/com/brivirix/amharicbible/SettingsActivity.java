/*
 * Shows and edits the reader's text settings: font file, typeface style, text color, background
 * drawable and text size. onCreate loads each value from SharedPreferences into one
 * TranslationSettings, falling back to built-in defaults. It then builds the pickers: a font
 * spinner from the assets/fonts folder, a style radio group, color swatches, a horizontal list of
 * background drawables found by reflection, and a size seek bar. Each picker's listener is handed
 * this activity, and updatePreview redraws tv_preview from textSettings. onPause writes
 * textSettings back under the same keys it was read from.
 */
package com.brivirix.amharicbible;

import handlers.SettingsResetListener;
import listeners.BackgroundImageNames;
import app.listeners.FontSizeChangeListener;
import app.listeners.OptionClickListener;
import app.listeners.OptionsAdapter;
import app.listeners.SeekBarChangeListener;
import app.listeners.SettingsPreferences;
import app.listeners.SpinnerSelectListener;
import app.listeners.TranslationSettings;
import app.listeners.TypefaceStyleListener;
import app.listeners.VerseSpacingDecoration;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Passed to SettingsPreferences and used as the default text_style, which is the normal
     * typeface style.
     */
    public static final int NO_FLAG = 0;
    /**
     * The one in-memory copy of the settings: updatePreview reads it and onPause saves it.
     */
    public TranslationSettings textSettings;
    public SeekBar sizeSeekBar;
    public TextView sizeLabel;
    public TextView previewText;
    /**
     * Public field names of BackgroundImageNames that start with b.
     */
    public ArrayList<String> drawableNames;
    /**
     * Font asset file names with the extension removed, in the order AssetManager lists them.
     */
    public ArrayList<String> fontNames;
    /**
     * Twelve swatch colors, each given its own clickable view.
     */
    public int[] colors;
    public SettingsPreferences prefsHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Initialize settings manager
        prefsHelper = new SettingsPreferences(this, NO_FLAG);

        // Initialize default settings
        textSettings = new TranslationSettings();
        textSettings.fontFile = "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf";
        textSettings.typefaceStyle = 0;
        textSettings.textColor = Color.BLACK;
        textSettings.backgroundImage = "brana1";
        textSettings.textSize = 18.0f;

        // Load saved settings from SharedPreferences
        SharedPreferences prefs = prefsHelper.preferences;
        // The stored font name keeps its .ttf extension, since updatePreview prepends fonts/ to it
        // and the spinner setup strips .ttf to find its index.
        String savedFontFile = prefs.getString("font_name", "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf");
        // Safely get the font file
        textSettings.fontFile = (savedFontFile != null) ?
                savedFontFile : "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf";

        // Load other settings
        textSettings.typefaceStyle = prefs.getInt("text_style", NO_FLAG);
        // Colors are stored as packed ARGB ints, the same form Color.BLACK and Color.rgb produce.
        textSettings.textColor = prefs.getInt("text_color", Color.BLACK);  // Default to black
        // updatePreview resolves the background_image preference as a drawable name.
        String savedBackground = prefs.getString("background_image", "brana1");
        textSettings.backgroundImage = (savedBackground != null) ?
                savedBackground : "brana1";
        // Text size is a float in sp, later passed to setTextSize with COMPLEX_UNIT_SP.
        textSettings.textSize = prefs.getFloat("font_size", 18.0f);

        // Ensure we always have a font file
        if (textSettings.getFontFile() == null) {
            textSettings.fontFile = "Abyssinica (\u12a0\u1262\u1232\u1292\u12ab).ttf";
        }

        // The normal style stays the default
        if (textSettings.typefaceStyle == 0) {
            textSettings.typefaceStyle = 0;
        }


        if (textSettings.getBackgroundImage() == null) {
            textSettings.backgroundImage = "brana1";
        }

        // Load font names from assets/fonts directory
        fontNames = new ArrayList<>();
        try {
            // list returns names relative to the fonts folder, so each entry is a bare file name
            // such as name.ttf.
            String[] fontFiles = getAssets().list("fonts");
            if (fontFiles != null) {
                for (String fontFile : fontFiles) {
                    // Extract font names without the file extension
                    String fontName = fontFile.substring(0, fontFile.lastIndexOf('.'));
                    fontNames.add(fontName);
                }
            }
        } catch (IOException e) {
            // Only an IOException adds the fallback name; a null listing leaves the list empty.
            e.printStackTrace();
            // Add default font names if file listing fails
            fontNames.add("Abyssinica (\u12a0\u1262\u1232\u1292\u12ab)");
        }

        // Collect background drawable names using reflection
        drawableNames = new ArrayList<>();
        // getFields returns public fields, including inherited ones, in no guaranteed order, so
        // the list order can differ from declaration order.
        Field[] fields = BackgroundImageNames.class.getFields();
        for (Field field : fields) {
            if (field.getName().startsWith("b")) {
                drawableNames.add(field.getName());
            }
        }

        // Load colors
        colors = new int[]{
                Color.BLACK,
                Color.rgb(255, 0, 0),
                Color.rgb(0, 255, 0),
                Color.rgb(0, 0, 255),
                Color.rgb(255, 255, 0),
                Color.rgb(0, 255, 255),
                Color.rgb(255, 0, 255),
                Color.rgb(0, 0, 128),
                Color.rgb(128, 0, 0),
                Color.rgb(0, 100, 0),
                Color.rgb(128, 0, 128),
                Color.rgb(165, 42, 42)
        };

        // previewText must be found before updatePreview runs, since that method returns at once
        // while it is null.
        previewText = findViewById(R.id.tv_preview);
        updatePreview();


        // Initialize UI components
        // Font spinner
        Spinner fontSpinner = findViewById(R.id.spinner_font);
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, fontNames);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);
        // The saved font is selected first, so the selection the spinner reports on its first
        // layout keeps it instead of the first listed font.
        fontSpinner.setSelection(Math.max(0, fontNames.indexOf(textSettings.getFontFile().replace(".ttf", ""))));
        fontSpinner.setOnItemSelectedListener(new SpinnerSelectListener(2, this));

        // Text style radio buttons
        RadioGroup styleRadioGroup = findViewById(R.id.rg_text_style);
        styleRadioGroup.setOnCheckedChangeListener(new TypefaceStyleListener(this));

        // Color picker
        LinearLayout colorContainer = findViewById(R.id.ll_color_picker);
        for (int color : colors) {
            View colorView = new View(this);
            // Each swatch is 40dp square, converted to pixels; at a density of 2.0 that is 80 px.
            // The margins of 8 are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                            getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                            getResources().getDisplayMetrics())
            );
            params.setMargins(8, 8, 8, 8);
            colorView.setLayoutParams(params);
            colorView.setBackgroundColor(color);
            // Each listener keeps its own swatch color, so a click needs no lookup of which view
            // was pressed.
            colorView.setOnClickListener(new OptionClickListener(color, 1, this));
            colorContainer.addView(colorView);
        }

        // Drawables RecyclerView
        RecyclerView drawablesRecycler = findViewById(R.id.rv_images);
        drawablesRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        // Add spacing between items
        final int HORIZONTAL_SPACING_DP = 8;
        // At a density of 3.0, 8dp becomes 24 px, the gap the decoration adds between images.
        int spacingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                HORIZONTAL_SPACING_DP,
                getResources().getDisplayMetrics());
        drawablesRecycler.addItemDecoration(new VerseSpacingDecoration(spacingPx));

        // Convert drawable names to resource IDs
        ArrayList<Integer> drawableIds = new ArrayList<>();
        for (String name : drawableNames) {
            // getIdentifier returns 0 when no drawable has that name; those names are skipped, so
            // drawableIds can be shorter than drawableNames and positions can differ.
            int resId = getResources().getIdentifier(name, "drawable", getPackageName());
            if (resId != 0) {
                drawableIds.add(resId);
            }
        }

        // Create and set the adapter
        OptionsAdapter drawablesAdapter = new OptionsAdapter(drawableIds,
                this, new FontSizeChangeListener(
                this, drawableIds));

        drawablesRecycler.setAdapter(drawablesAdapter);

        // Reset button
        Button resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new SettingsResetListener(5, this));

        updatePreview();

        // preview font size
        sizeSeekBar = findViewById(R.id.sb_text_size);
        sizeLabel = findViewById(R.id.tv_text_size);

        // Set default values
        int maxFontSize = 30;
        int minFontSize = 12;

        // Initialize with default value
        float defaultSize = textSettings.textSize;
        // Worked through: a textSize of 18 gives (18 - 12) / 30 * 30 = 6, 12 gives 0 and 30 gives
        // 18; the cast drops any fraction.
        int progress = (int) ((defaultSize - minFontSize) / maxFontSize * 30);
        sizeSeekBar.setProgress(progress);
        // %.0f rounds to a whole number, so 18.0 shows as 18sp.
        sizeLabel.setText(String.format("%.0fsp", defaultSize));

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, 1));



    }

    /**
     * Keeps the chosen settings under the keys VerseActivity reads, so the reader shows them when
     * it resumes.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // apply queues the write and returns without waiting, so leaving the screen does not block
        // on disk.
        prefsHelper.preferences.edit()
                .putString("font_name", textSettings.getFontFile())
                .putInt("text_style", textSettings.typefaceStyle)
                .putInt("text_color", textSettings.textColor)
                .putString("background_image", textSettings.getBackgroundImage())
                .putFloat("font_size", textSettings.textSize)
                .apply();
    }

    /**
     * Redraws the preview from the current textSettings; a failure anywhere falls back to a plain
     * default look instead of leaving the preview half updated.
     */
    public final void updatePreview()
    {
        if (previewText == null) return;
        try {
            // Set font with associated style
            if (textSettings.getFontFile() != null) {
                // A font file that is not in assets makes createFromAsset throw, which the outer
                // catch handles.
                Typeface typeface = Typeface.createFromAsset(getAssets(),
                        "fonts/" + textSettings.getFontFile());
                // typefaceStyle is a Typeface style constant, where 0 is normal.
                previewText.setTypeface(typeface, textSettings.typefaceStyle);
            } else {
                previewText.setTypeface(Typeface.DEFAULT, textSettings.typefaceStyle);
            }

            // Set font size
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.textSize);

            // Set text color
            previewText.setTextColor(textSettings.textColor);

            // Set background drawable
            if (textSettings.getBackgroundImage() != null) {
                try {
                    // An unknown name gives 0, and getDrawable(0) throws
                    // Resources.NotFoundException, so the preview falls back to white.
                    int resId = getResources().getIdentifier(textSettings.getBackgroundImage(), "drawable", getPackageName());
                    previewText.setBackground(getDrawable(resId));
                } catch (Resources.NotFoundException e) {
                    previewText.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            // Typeface, size, color and background are all reset so the preview stays readable
            // after any error.
            e.printStackTrace();
            // Apply default settings
            previewText.setTypeface(Typeface.DEFAULT);
            previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            previewText.setTextColor(Color.BLACK);
            previewText.setBackgroundColor(Color.WHITE);
        }
    }

}
