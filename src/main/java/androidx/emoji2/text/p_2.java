package androidx.emoji2.text;

/** Visits each emoji found in a text; returning false stops the scan, and i() gives the result. */
public interface p_2 {
    boolean b(CharSequence text, int start, int end, TypefaceEmojiRasterizer state);

    Object i();
}
