/*
 * Setters supply source, extras and link URI separately; build returns the assembled
 * ContentInfoCompat.
 */
package app.view;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** Builds a ContentInfoCompat piece by piece. */
public interface ContentBuilder {
    void setSource(int source);

    void setExtras(Bundle extras);

    void setLinkUri(Uri linkUri);

    ContentInfoCompat build();
}
