package app.view;

import android.content.ClipData;
import android.view.ContentInfo;

/** Read access to a wrapped platform ContentInfo. */
public interface ContentCompat {
    int getSource2();

    ClipData getClip2();

    int getFlags2();

    ContentInfo getContentInfo();
}
