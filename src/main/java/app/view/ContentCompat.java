package app.view;

import android.content.ClipData;
import android.view.ContentInfo;

/** Read access to a wrapped platform ContentInfo. */
public interface ContentCompat {
    int getSource();

    ClipData getClip();

    int getFlags();

    ContentInfo getContentInfo();
}
