package listeners;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour and font file name look-ups for the settings and share screens.
 */
public final class ColorResolver {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Gives name with the extension added unless it already ends with it, or null for no name.
     */
    public static String resolveFileName(String name, String extension) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return name.endsWith(extension) ? name : name + extension;
    }
}
