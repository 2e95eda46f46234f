/*
 * Handles the verse-image editor's buttons, with the action chosen by mode. Modes 0 and 1 render
 * the verse to a bitmap, then share it or write it as a PNG into the device's Pictures collection.
 * Mode 2 resets the styling fields and their controls, and modes 3 to 5 set text alignment. Mode 6
 * and any other mode open a color picker for the shadow or text color. The modes all act on the
 * activity's public fields and helpers, such as renderBitmap, saveBitmap and applyTextStyle.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivirix.amharicbible.EditVerseImageActivity;
import com.brivirix.amharicbible.R;

import java.io.IOException;
import java.io.OutputStream;

import app.colorpicker.ColorPickerDialog;
import app.colors.ColorPickerCallback;

public final class ClickHandler implements View.OnClickListener {

    public final EditVerseImageActivity target;
    public final int mode;

    public ClickHandler(EditVerseImageActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        EditVerseImageActivity activity = this.target;
        switch (mode) {
            case 0: {
                // saveBitmap yields a Uri for the stored image or null. On null, nothing is
                // shared.
                Uri saveBitmap = activity.saveBitmap(activity.renderBitmap());
                if (saveBitmap != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, saveBitmap);
                    // The chooser lets the user pick a receiving app each time, and EXTRA_STREAM
                    // hands it the saved image's Uri.
                    activity.startActivity(Intent.createChooser(intent, "Share Verse as Image"));
                    return;
                }
                return;
            }
            case 1: {
                Bitmap bitmap = activity.renderBitmap();
                // Proceeds only if saveBitmap succeeds. The same bitmap is then written a second
                // time into MediaStore below.
                if (activity.saveBitmap(bitmap) != null) {
                    try {
                        ContentValues values = new ContentValues();
                        // The display name embeds the current time in milliseconds, so saves made
                        // at different moments get different names.
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, "verse_" + System.currentTimeMillis() + ".png");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        ContentResolver contentResolver = activity.getContentResolver();
                        // insert creates the MediaStore entry and returns its Uri, or null, in
                        // which case nothing is written and no toast appears.
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            OutputStream openOutputStream = contentResolver.openOutputStream(uri);
                            if (openOutputStream != null) {
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, openOutputStream);
                                openOutputStream.close();
                                Toast.makeText(activity, "Image saved to gallery", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Failed to save image", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 2: {
                // Reset all text styling to the defaults.
                activity.verseView.setTypeface(Typeface.DEFAULT);
                // Opaque black text. A shadow color of 0 is fully transparent, and a radius of 0
                // draws no shadow.
                activity.textColor = 0xFF000000;
                activity.shadowColor = 0;
                activity.shadowRadius = 0;
                activity.verseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                // applyTextStyle runs after the fields are reset, so it applies the defaults
                // rather than the previous style.
                activity.applyTextStyle();
                activity.styleButton(activity.textColorButton, activity.textColor);
                activity.styleButton(activity.shadowButton, activity.shadowColor);
                ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(0);
                // Position 3 of the size spinner is 24sp.
                ((Spinner) activity.findViewById(R.id.spinnerEditTextSize)).setSelection(3);
                ((ToggleButton) activity.findViewById(R.id.toggleButtonBold)).setChecked(false);
                ((ToggleButton) activity.findViewById(R.id.toggleButtonItalic)).setChecked(false);
                ((ToggleButton) activity.findViewById(R.id.toggleButtonUnderline)).setChecked(false);
                return;
            }
            case 3: {
                activity.verseView.setGravity(Gravity.START);
                return;
            }
            case 4: {
                activity.verseView.setGravity(Gravity.CENTER);
                return;
            }
            case 5: {
                activity.verseView.setGravity(Gravity.END);
                return;
            }
            case 6: {
                int initialColor = activity.shadowColor;
                // The true flag makes the callback apply the picked color as the shadow color,
                // starting from the current shadow color.
                new ColorPickerDialog(activity, initialColor, new ColorPickerCallback(activity, true)).dialog.show();
                return;
            }
            default: {
                int initialColor = activity.textColor;
                // The false flag makes the callback apply the picked color as the text color.
                new ColorPickerDialog(activity, initialColor, new ColorPickerCallback(activity, false)).dialog.show();
                return;
            }
        }
    }
}
