/*
 * Lets the user style a verse and its reference and export them as an image. onCreate reads the
 * verse and reference from the launching intent, fills the views, and wires each control (colour
 * swatches, font size and family spinners, shadow slider, style toggles, alignment and colour
 * buttons, switch, share and floating buttons) to a listener object from app.listeners that
 * receives this activity. Styling state is kept in public fields (textColor, shadowColor,
 * shadowRadius, backgroundResId), which applyTextStyle, styleButton and renderBitmap read.
 * renderBitmap draws the background, verse, label and reference onto a bitmap, and saveBitmap
 * writes it to the cache and returns a shareable content URI.
 */
package com.brivirix.amharicbible;

import tasks.DeferredUpdate;

import app.listeners.LayoutChangeListener;
import app.listeners.OptionsAdapter;
import app.listeners.CheckedChangeHandler;
import app.listeners.ClickHandler;
import app.listeners.TextChangeWatcher;
import app.listeners.FontSizeSelectionListener;
import app.listeners.SeekBarChangeListener;
import app.listeners.SpinnerSelectListener;

import picker.ColorSelectionListener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class EditVerseImageActivity extends AppCompatActivity {
    public TextView verseView, referenceView;
    public ScrollView scrollView;

    public String verseText, reference;
    /**
     * Zero marks an unset value for colours, radius and background resource; as an ARGB colour it
     * is also fully transparent, so a shadow colour of 0 means no shadow.
     */
    public static final int NO_VALUE = 0x00000000;
    /**
     * Text starts black and the shadow unset; renderBitmap falls back to white when
     * backgroundResId is still 0 and the scroll view has no background.
     */
    public int textColor = Color.BLACK, shadowColor =NO_VALUE,
            backgroundResId = NO_VALUE;
    /**
     * Raw slider value, 0 to 20 given the seek bar maximum set in onCreate; applyTextStyle scales
     * it by 0.9 before use.
     */
    public int shadowRadius = NO_VALUE;
    /**
     * styleButton compares against shadowButton by reference to pick the shadow icon instead of
     * the text icon.
     */
    public Button shadowButton, textColorButton;
    /**
     * Kept so installLayoutListener can detach the listener it added last time before adding a new
     * one, instead of stacking them.
     */
    public LayoutChangeListener layoutListener;

    /**
     * Measures the verse with the view's own paint, so the current size and typeface count, by
     * wrapping it into a StaticLayout 96% as wide as the scroll view and comparing the result with
     * 90% of its height. For a 1000x800 scroll view the limits are 960 and 720; text wrapping to
     * 750 px tall tints the verse red at alpha 50 and shows a bilingual toast, while text that
     * fits gets its background reset to transparent. Both limits come from the scroll view's
     * current laid-out size.
     */
    public static void checkTextFits(EditVerseImageActivity ev) {
        int maxWidth = (int) (ev.scrollView.getWidth() * 0.96) ;
        int maxHeight = (int) (ev.scrollView.getHeight() *0.9);
        CharSequence verseTxt = ev.verseView.getText();
        String verseText = verseTxt.toString();
        TextPaint textPaint = ev.verseView.getPaint();
        // Spacing multiplier 1, extra 0 and no font padding, so the measured height has no added
        // line spacing or top and bottom padding.
        Layout staticTxtLayout = new StaticLayout(verseText,
                textPaint,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1, 0,false);

        float textWidth= staticTxtLayout.getWidth();
        float textHeight=staticTxtLayout.getHeight();
        boolean tooWideOrTooTall = (textWidth > maxWidth || textHeight > maxHeight);
        if (tooWideOrTooTall) {
            ev.verseView.setBackgroundColor(Color.argb(50,255,0,0));
            String warning = "ጥቅሱ ከመጠን ያለፈ ስለሆነ እንደገና የፊደል መጠኑን በመቀነስ ያስተካክሉ፡፡\n Warning: Text exceeds the allowed space";
            Toast.makeText(ev, warning, Toast.LENGTH_LONG).show();
        } else {
            ev.verseView.setBackgroundColor(0);
        }
    }

    /**
     * Draws a view's text onto the canvas with its midpoint at (centerX, centerY), wherever the
     * view sits on screen. The text wraps to the canvas width minus the view's horizontal padding
     * with each line centred, then the canvas is shifted so the layout's middle lands on the
     * point. Example: canvas 1080 wide, no padding, centerX 540, text 300 px tall, centerY 541
     * gives a shift of (0, 391).
     */
    public static void drawCenteredText(Canvas canvas, TextView textView, int centerX, int centerY) {
        String text = textView.getText().toString();
        // A copy, so setting the colour leaves the view's own paint untouched.
        TextPaint textPaint = new TextPaint(textView.getPaint());
        textPaint.setColor(textView.getCurrentTextColor());
        int containerWidth = canvas.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        StaticLayout staticTxtLayout = new StaticLayout(text,
                textPaint,
                containerWidth,
                Layout.Alignment.ALIGN_CENTER,1, 0,false);
        int textHeight = staticTxtLayout.getHeight();
        int yOffset = centerY - (textHeight / 2);
        // save and restore undo the translation so later drawing on the same canvas uses the
        // original origin.
        canvas.save();
        canvas.translate(centerX - (staticTxtLayout.getWidth() / 2.0f), yOffset);
        staticTxtLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Centres the text inside both views and swaps the scroll view's earlier LayoutChangeListener
     * for a fresh one built with 0; isAlive is checked because a dead observer throws on use.
     */
    public final void installLayoutListener() {
        verseView.setGravity(Gravity.CENTER);
        referenceView.setGravity(Gravity.CENTER);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        if (observer.isAlive()) {observer.removeOnGlobalLayoutListener(layoutListener);}
        layoutListener = new LayoutChangeListener(this, 0);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only LinearLayout and FrameLayout parameters get a gravity here; any other parent type
     * leaves them unchanged. Setting them back requests a new layout, so parameters that are
     * already centred are left alone: the global-layout listener calls this on every pass.
     */
    public final void centerVerseText() {
        ViewGroup.LayoutParams params = verseView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) params).gravity == Gravity.CENTER
                || params instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) params).gravity == Gravity.CENTER) {
            return;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        verseView.setLayoutParams(params);
    }

    /**
     * Builds the share image from the current screen state at the scroll view's size: background,
     * centred verse, a fixed blue label near the bottom-left and the reference beside it in red at
     * 18 sp. The views are looked up by id again here rather than read from the fields.
     */
    public final Bitmap renderBitmap() {
        ScrollView scrollView = findViewById(R.id.centeredScrollView);
        TextView verseView = findViewById(R.id.verseView);
        TextView referenceView = findViewById(R.id.referenceView);
        int width = scrollView.getWidth();
        int height = scrollView.getHeight();

        // Before the first layout the scroll view reports zero size, so a fixed 1080x1082 canvas
        // is used instead.
        if (width <= 0 || height <= 0) {
            width = 1080;
            height = 1082;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Precedence is the scroll view's own background, then the drawable in backgroundResId,
        // then plain white; either drawable is stretched to the whole bitmap.
        android.graphics.drawable.Drawable background = scrollView.getBackground();
        if (background == null) {
            if (backgroundResId == 0) {
                canvas.drawColor(Color.WHITE);
            } else {
                background = getResources().getDrawable(backgroundResId);
                background.setBounds(0, 0, width, height);
                background.draw(canvas);
            }
        } else {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }

        int centerX = width / 2;
        int centerY = height / 2;
        drawCenteredText(canvas, verseView, centerX, centerY);

        // Draw the label text in the bottom-left corner
        Paint paint = new Paint();
        // Paint text size is in pixels, not sp, so the label does not follow screen density or
        // font scale.
        paint.setTextSize(20);
        Rect textBounds = new Rect();
        // All 14 characters of the label are measured; the bounds supply its height for the
        // baseline and its width for placing the reference.
        paint.getTextBounds("ENA አ.መ.ቅ.1954", 0, 14, textBounds);
        // drawText takes a baseline, so the label sits its own height plus 10 px above the bottom;
        // with a 1082 px canvas and 15 px tall bounds the baseline is at 1057.
        int yPosition = height - textBounds.height() - 10;
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        canvas.drawText("ENA አ.መ.ቅ.1954", 10, yPosition, paint);

        float rightPadding = 350;
        // These calls restyle the on-screen reference view too, not only the drawn copy, and must
        // come before drawCenteredText reads its paint and colour.
        referenceView.setTextColor(Color.RED);
        referenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        int refYPos = yPosition; // align it with the label's yPosition
        // Horizontal centre for the reference is the width less the label width less 350, e.g.
        // 1080 - 150 - 350 = 580; its vertical centre is the label's baseline.
        float rfWidth= width - textBounds.width()-rightPadding;
        drawCenteredText(canvas,referenceView,(int)rfWidth,(int)refYPos);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to images/verse.png in the app cache, replacing any earlier export,
     * and returns a content URI through the FileProvider authority, which must match the provider
     * declared in the manifest. Returns null when writing fails, so callers must check before
     * sharing.
     */
    public final Uri saveBitmap(Bitmap bitmap) {
        try {
            File cachePath = new File(this.getCacheDir(), "images");
            // The mkdirs result is not checked: if the folder is still missing, the stream
            // constructor throws and the method returns null.
            cachePath.mkdirs();
            FileOutputStream fos = new FileOutputStream(cachePath + "/verse.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            File imagePath = new File(cachePath, "verse.png");
            return FileProvider.getUriForFile(this, "com.brivirix.amharicbible.fileprovider", imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the button with a rounded rectangle of the given colour and picks light or dark icon
     * and text to stay readable on it. Brightness weights the RGB channels by 0.299, 0.587 and
     * 0.114, scaled to 0..1; 0.5 or below counts as dark. Black gives 0 (white text), pure red
     * about 0.30 (dark), yellow about 0.89 (black text). Alpha is ignored, so the transparent
     * NO_VALUE colour counts as dark.
     */
    public final void styleButton(Button button, int color) {
        // Create rounded background with selected color
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        button.setBackground(drawable);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        boolean isDarkColor = 1 - luminance >= 0.5;
        int shadowIconRes = isDarkColor ?
                R.drawable.shape_powder_white : R.drawable.shape_charcoal;
        int textIConRes = isDarkColor ? R.drawable.shape_text_white:R.drawable.shape_text_dark;
        // The icon goes in the left slot; only shadowButton gets the shadow icon, any other button
        // the text icon.
        button.setCompoundDrawablesWithIntrinsicBounds(
                (button==this.shadowButton) ? shadowIconRes:
                        textIConRes,
                0,
                0,
                0);
        button.setTextColor(isDarkColor ? Color.WHITE : Color.BLACK);// Adjust text color
    }
    /**
     * Reads both toggles afresh on each call and maps them to one of four styles; deriving from
     * the current typeface keeps the chosen font family.
     */
    public final void applyTypeface() {
        ToggleButton boldButton = findViewById(R.id.toggleButtonBold);
        ToggleButton italicButton = findViewById(R.id.toggleButtonItalic);
        int style = Typeface.NORMAL;
        if (boldButton.isChecked() && italicButton.isChecked()) {
            style = Typeface.BOLD_ITALIC;
        } else if (boldButton.isChecked()) {
            style = Typeface.BOLD;
        } else if (italicButton.isChecked()) {
            style = Typeface.ITALIC;
        }
        Typeface currentTypeface = verseView.getTypeface();
        verseView.setTypeface(Typeface.create(currentTypeface, style));
    }

    /**
     * Applies textColor and a centred glow: the shadow has no offset and its radius is
     * shadowRadius times 0.9, so slider value 20 gives 18 and 1 gives 0.9. A shadow is set only
     * when shadowColor is non-zero and the scaled radius positive; clearing first means dropping
     * either value to zero removes the old shadow. The paint is changed directly, hence the
     * invalidate.
     */
    public final void applyTextStyle() {
        verseView.setTextColor(textColor);
        float factor  =0.90f;
        float adjustedRadius = shadowRadius * factor;
        Paint paint = verseView.getPaint();
        paint.clearShadowLayer();
        if (shadowColor != NO_VALUE && adjustedRadius > 0) {
            paint.setShadowLayer(adjustedRadius, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        verseView.invalidate();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_verse_image);

        this.verseView = findViewById(R.id.verseView);
        this.referenceView = findViewById(R.id.referenceView);
        this.scrollView = findViewById(R.id.centeredScrollView);

        verseText = getIntent().getStringExtra("verseText");
        reference = getIntent().getStringExtra("reference");
        // The text is set before the TextChangeWatcher is attached further down, so this initial
        // fill does not reach it.
        verseView.setText(verseText);
        referenceView.setText(reference);
        installLayoutListener();

        // Swatches are drawable resource ids, not colour values; the adapter lays them out in a
        // horizontal strip and is given a ColorSelectionListener bound to this activity.
        List<Integer> colors =  Arrays.asList(
                R.drawable.shape_black,R.drawable.shape_dimgray,
                R.drawable.shape_gray,R.drawable.shape_silver,R.drawable.shape_lightgray,
                R.drawable.shape_royalblue,R.drawable.shape_skyblue,
                R.drawable.shape_orangered,R.drawable.shape_coral,
                R.drawable.shape_burlywood,R.drawable.shape_brown,
                R.drawable.shape_darkbrown,R.drawable.shape_chocolate,
                R.drawable.button_text_color,R.drawable.shape_hotel_stroke_white,
                R.drawable.shape_spray,R.drawable.button_shadow_color,
                R.drawable.shape_saddlebrown,R.drawable.shape_white,
                R.drawable.shape_linen,R.drawable.shape_cornsilk,
                R.drawable.shape_lightyellow,R.drawable.shape_lightgoldenrodyellow,
                R.drawable.shape_beige,R.drawable.shape_new,
                R.drawable.shape_ivory, R.drawable.shape_snow,
                R.drawable.shape_seashell);
       OptionsAdapter colorAdapter = new OptionsAdapter(colors,this,new ColorSelectionListener(this));

        RecyclerView colorView1 = findViewById(R.id.colorPicker2);
        colorView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorView1.setAdapter(colorAdapter);

        // apply font size to the text
        List<Integer> numbers = Arrays.asList(12, 16, 20, 24, 28, 32, 36, 40, 48, 56, 64, 72, 80);

       ArrayAdapter<Integer> fontSizeAdapter = new ArrayAdapter<>(this,
               android.R.layout.simple_spinner_item, numbers);
       fontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

       Spinner fontSize = findViewById(R.id.spinnerEditTextSize);
       fontSize.setAdapter(fontSizeAdapter);
       // The listener receives the same size list that backs the spinner, in the same order.
       FontSizeSelectionListener fontSizeSelectionListener = new FontSizeSelectionListener(
               this,numbers);
       fontSize.setOnItemSelectedListener(fontSizeSelectionListener);

        //apply fontFamily to the text
        Spinner fontFamily = findViewById(R.id.spinnerEditTextFamily);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.font_families, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontFamily.setAdapter(adapter);
        SpinnerSelectListener itemSelectionHandler = new SpinnerSelectListener(
                0, this);
        fontFamily.setOnItemSelectedListener(itemSelectionHandler);

        // Apply Text Style
        SeekBar shadowRadiusSeekBar = findViewById(R.id.seekBar1);
        shadowRadiusSeekBar.setMax(20);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(
                new SeekBarChangeListener(
                        this, 0
                ));

        ToggleButton boldButton = findViewById(R.id.toggleButtonBold);
        ToggleButton italicButton = findViewById(R.id.toggleButtonItalic);
        ToggleButton underlineButton = findViewById(R.id.toggleButtonUnderline);
        ImageButton alignCenter = findViewById(R.id.alignCenter);
        ImageButton alignLeft = findViewById(R.id.alignLeft);
        ImageButton alignRight = findViewById(R.id.alignRight);

            // Set toggle button listeners
        boldButton.setOnCheckedChangeListener(new CheckedChangeHandler(
                this, 0));
        // The handler classes are shared; each instance gets a distinct number with the activity:
        // 0, 1 and 2 for the toggles, 3 for the switch, and 0 to 7 across the click handlers.
        italicButton.setOnCheckedChangeListener(new CheckedChangeHandler(
                this, 1));
        underlineButton.setOnCheckedChangeListener(
                new CheckedChangeHandler(this, 2));

        alignCenter.setOnClickListener(new ClickHandler(
                this, 4));
        alignLeft.setOnClickListener(new ClickHandler(
                this, 3));
        alignRight.setOnClickListener(new ClickHandler
                (this, 5));

        // apply text color and shadowColor to the image
        shadowButton = findViewById(R.id.shadowButton);
        textColorButton= findViewById(R.id.textColorButton);
        // Set button listeners
        shadowButton.setOnClickListener(new ClickHandler(this, 6));
        textColorButton.setOnClickListener(new ClickHandler(this, 7));
        // Initial look from the current colours: the shadow button gets a transparent fill with
        // light icon and text, the text-colour button black.
        styleButton(shadowButton, shadowColor);
        styleButton(textColorButton, textColor);

        SwitchMaterial switchButton = findViewById(R.id.switch_button);
        switchButton.setOnCheckedChangeListener(
                new CheckedChangeHandler(this, 3));
        Button share = findViewById(R.id.backButton);
        share.setOnClickListener(new ClickHandler(
                this, 2));

        FloatingActionButton shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new ClickHandler
                (this, 0));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new ClickHandler(this, 1));

	    // A second listener, built with 1, is not kept in a field, so installLayoutListener never
	    // removes it; centerVerseText then applies the centring once right away.
	    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, 1));
	    centerVerseText();

        //apply text editing
        verseView.addTextChangedListener(
                new TextChangeWatcher(this));

	    // Applies the defaults (black text, no shadow) so the preview matches the fields from the
	    // start.
	    applyTextStyle();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // post queues the update on the view's UI-thread message queue, so it runs after onResume
        // returns rather than inside it.
        verseView.post(new DeferredUpdate(3,this));
    }
}
