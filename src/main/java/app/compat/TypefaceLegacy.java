package app.compat;

import app.typeface.TypefaceImpl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompat;

/** Below API 26: the family's file nearest the style in weight, then slant, is loaded alone. */
class TypefaceLegacy extends TypefaceImpl {
    @Override
    public Typeface createFromFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontResourcesParserCompat.FontFileResourceEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontResourcesParserCompat.FontFileResourceEntry file : entry.getEntries()) {
            int score = Math.abs(file.getWeight() - weight) * 2 + (file.isItalic() == italic ? 0 : 1);
            if (score < bestScore) {
                bestScore = score;
                best = file;
            }
        }
        return best == null ? null : TypefaceCompat.createFromResourcesFontFile(context, resources, best.getResourceId(), best.getFileName(), 0, style);
    }
}
