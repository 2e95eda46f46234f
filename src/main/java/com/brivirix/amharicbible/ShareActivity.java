/*
 * Builds a screen for styling one verse before sharing it. onCreate reads the verse text, book
 * name, chapter and verse from the starting Intent and shows the text followed by its reference.
 * It wires color swatches, background images, a size seek bar and font, alignment and background
 * spinners to listeners that each receive this activity. The public view fields, fontMap and
 * alignMap are held here so those listeners can reach them. saveBitmapToGallery writes a bitmap as
 * a PNG to shared Pictures storage and returns its Uri, or null when the write fails.
 */
package com.brivirix.amharicbible;

import listeners.ColorResolver;
import app.listeners.OptionsAdapter;
import app.listeners.SeekBarChangeListener;
import app.listeners.ShareBackgroundListener;
import app.listeners.ShareOptionClickListener;
import app.listeners.ShareSpinnerSelectListener;
import app.listeners.SwatchAdapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public FloatingActionButton fabBack, fabShare;
    public TextView verseTextView, referenceView;
    public RecyclerView imageRecycler, colorRecycler;
    public SeekBar sizeSeekBar;
    public Spinner fontSpinner, backgroundSpinner, alignSpinner;
    /**
     * Maps each font label to its asset path under fonts/.
     */
    public HashMap<String, String> fontMap;
    /**
     * Maps alignment labels to View text alignment constants.
     */
    public HashMap<String, Integer> alignMap;

    /**
     * Arrays.asList gives a fixed-size list; the order here is the order the images appear in
     * imageRecycler.
     */
    public final List<Integer> backgroundImages = Arrays.asList(
            R.drawable.b01,
            R.drawable.b02,
            R.drawable.b03,
            R.drawable.b04,
            R.drawable.b05,
            R.drawable.b06,
            R.drawable.b07,
            R.drawable.b08,
            R.drawable.b10,
            R.drawable.b11,
            R.drawable.b09,
            R.drawable.b12,
            R.drawable.b13,
            R.drawable.b14,
            R.drawable.backimg,
            R.drawable.backimg1,
            R.drawable.backimg2,
            R.drawable.backimg3,
            R.drawable.b37,
            R.drawable.b38,
            R.drawable.b39,
            R.drawable.b54,
            R.drawable.b55,
            R.drawable.b56,
            R.drawable.b57,
            R.drawable.b59,
            R.drawable.b60,
            R.drawable.b58,
            R.drawable.b61,
            R.drawable.b62
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        toolbar=findViewById(R.id.toolbar);
        fabBack=findViewById(R.id.fabBack);
        fabShare=findViewById(R.id.fabShare);
        verseTextView=findViewById(R.id.tvSelectedText);
        referenceView=findViewById(R.id.references);
        imageRecycler=findViewById(R.id.rv_images);
        sizeSeekBar=findViewById(R.id.sbTextSize);
        colorRecycler=findViewById(R.id.rvColors);
        fontSpinner= findViewById(R.id.spinnerFont);
        backgroundSpinner=findViewById(R.id.spinner_background);
        alignSpinner=findViewById(R.id.align_spin);

        // The toolbar must be set as the action bar before getSupportActionBar returns it;
        // otherwise that call gives null.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable back button
        }
        // Text color swatches
        List<Integer> colorList = Arrays.asList(
                ColorResolver.getColor(this, R.color.textColor_Blue100),
                ColorResolver.getColor(this, R.color.textColor_Blue200),
                ColorResolver.getColor(this, R.color.textColor_Blue300),
                ColorResolver.getColor(this, R.color.textColor_Blue50),
                ColorResolver.getColor(this, R.color.textColor_Blue400),
                ColorResolver.getColor(this, R.color.textColor_Blue500),
                ColorResolver.getColor(this, R.color.textColor_Blue600),
                ColorResolver.getColor(this, R.color.textColor_Blue700),
                ColorResolver.getColor(this, R.color.textColor_Blue800),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey100),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey200),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey300),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey400),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey50),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey500),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey600),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey700),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey800),
                ColorResolver.getColor(this, R.color.textColor_Blue_Grey900),
                ColorResolver.getColor(this, R.color.textColor_Blue_a100),
                ColorResolver.getColor(this, R.color.textColor_Blue_a400),
                ColorResolver.getColor(this, R.color.textColor_Blue_a700),
                ColorResolver.getColor(this, R.color.textColor_Green100),
                ColorResolver.getColor(this, R.color.textColor_Green200)

        );

        // items and listener are set before setAdapter, so the first layout already has data.
        SwatchAdapter colorAdapter = new SwatchAdapter();
        colorAdapter.items = colorList;
        // The swatches use the same listener type as the background images below.
        colorAdapter.listener = new ShareBackgroundListener(this);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(colorAdapter);

        // Get data from intent
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, which string concatenation prints as
        // null; missing numbers default to 0.
        String verseText = intent.getStringExtra("verse_text");
        String bookName = intent.getStringExtra("book_name");
        int chapter = intent.getIntExtra("chapter_number", 0);
        int verse = intent.getIntExtra("verse_number", 0);
        // Example: book X, chapter 3 and verse 16 give X 3:16.
        String reference=bookName + " " + chapter + ":" + verse;
        referenceView.setText(reference);
        // setTextSize with a single argument uses sp units.
        referenceView.setTextSize(10);


        String d,refer;
        refer=reference;
            // The shown text is the verse, a blank line, then the reference, so the reference
            // appears both here and in referenceView.
            d=verseText+"\n\n"+refer;

        verseTextView.setText(d);
        Log.d("ShareActivity", "Reference text: " + reference);

        //  resource images setup
        OptionsAdapter imageAdapter = new OptionsAdapter(
                backgroundImages,
                this,
                new ShareBackgroundListener(this)
        );
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setAdapter(imageAdapter);

        // seekbar change listener
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, 2));

        // Font Spinner setup
        fontMap = new HashMap<>();
        fontMap.put("Washerab \u12cb\u123d\u122b\u1265 \u12f0\u121b\u1245", "fonts/washerab.ttf");
        fontMap.put("Adwa \u12a0\u12f5\u12cb \u12c8\u1295\u12f4", "fonts/adwa.ttf");
        fontMap.put("Kiros \u12aa\u122e\u1235", "fonts/kiros.ttf");

        // Spinner labels come from the font_names string array, while fontMap is keyed by label.
        ArrayAdapter<CharSequence> fontAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.font_names,
                android.R.layout.simple_spinner_item
        );
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);
        // ShareSpinnerSelectListener is shared by all three spinners, given 2 for font, 1 for
        // alignment and 0 for background.
        fontSpinner.setOnItemSelectedListener(new ShareSpinnerSelectListener(this, 2));


        // alignment Spinner setup
        alignMap = new HashMap<>();
        alignMap.put("Left", View.TEXT_ALIGNMENT_TEXT_START);
        alignMap.put("Center", View.TEXT_ALIGNMENT_CENTER);
        alignMap.put("Right", View.TEXT_ALIGNMENT_TEXT_END);
        alignMap.put("Justify", View.TEXT_ALIGNMENT_VIEW_START);

        ArrayAdapter<CharSequence> alignAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.text_alignment,
                android.R.layout.simple_spinner_item
        );
        alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alignSpinner.setAdapter(alignAdapter);
        alignSpinner.setOnItemSelectedListener(new ShareSpinnerSelectListener(this, 1));

        backgroundSpinner.setOnItemSelectedListener(new ShareSpinnerSelectListener(this, 0));


        backgroundSpinner.setOnItemSelectedListener(new ShareSpinnerSelectListener(this, 0));

        // Set up button listeners
        fabBack.setOnClickListener(new ShareOptionClickListener(this, 0));
        fabShare.setOnClickListener(new ShareOptionClickListener(this, 1));
    }



    // Handle back navigation
    @Override
    public final boolean onSupportNavigateUp() {
        // finish closes this screen; returning true reports the up action as handled.
        finish();
        return true;
    }

    /**
     * Static, taking the activity only for its ContentResolver; returns the saved image's Uri, or
     * null if an IOException occurs.
     */
    public static Uri saveBitmapToGallery(ShareActivity activity, Bitmap bitmap) {

        // The millisecond timestamp gives each save its own name: verse_, then the current time in
        // milliseconds, then .png.
        String fileName = "verse_" + System.currentTimeMillis() + ".png";
        OutputStream fos = null;
        Uri imageUri = null;

        try {
            // From Android 10 the image goes through MediaStore into Pictures/Verses; older
            // versions write a file straight into the public Pictures folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Verses");

                ContentResolver resolver = activity.getContentResolver();
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri from insert leaves fos null, so nothing is compressed and null is
                // returned.
                fos = (imageUri != null) ? resolver.openOutputStream(imageUri) : null;
            } else {
                // Legacy external storage
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File imageFile = new File(filePath, fileName);
                // Writing here on older versions needs the external storage write permission.
                fos = new FileOutputStream(imageFile);
                imageUri = Uri.fromFile(imageFile);
            }

            if (fos != null) {
                // PNG is lossless, so the encoder ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from opening or writing makes the method return null.
            imageUri = null;
        } finally {
            // The stream is closed whenever it was opened, after both success and failure.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return imageUri;
    }
}
