/*
 * Receives the rendered verse bitmap and either shares or saves it. Both paths first write the
 * bitmap to the gallery through ShareActivity.saveBitmapToGallery. Action 0 then offers the
 * returned Uri to a chooser as a PNG send; any other action only reports the result in a toast. A
 * null Uri counts as failure on both paths.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.brivirix.amharicbible.ShareActivity;

public final class ShareResultHandler {
    public final int action;
    public final ShareActivity activity;

    public ShareResultHandler(ShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void onBitmapReady(Bitmap bitmap) {
        switch (action) {
            case 0:
                // Sharing needs the gallery Uri, so a failed save means no chooser opens.
                Uri uri = ShareActivity.saveBitmapToGallery(activity, bitmap);
                if (uri != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/png");
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Verse via"));
                } else {
                    Toast.makeText(activity, "Error sharing verse", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Uri saveUri = ShareActivity.saveBitmapToGallery(activity, bitmap);
                // The same toast length is used for both success and failure.
                Toast.makeText(activity, saveUri != null ? "Verse saved to gallery!" : "Error saving verse",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
