/*
 * Switches a TextView to inter-word justification, stretching spaces so wrapped lines fill the
 * width.
 */
package compat;

import android.text.Layout;
import android.widget.TextView;

/**
 * Full justification, available from API 26.
 */
public final class Api26Impl {
    public static void justify(TextView textView) {
        textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
