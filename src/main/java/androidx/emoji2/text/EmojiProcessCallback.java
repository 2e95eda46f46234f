package androidx.emoji2.text;

/** Visits each emoji found in a text; returning false stops the scan, and getResult() gives the result. */
public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer state);

    Object getResult();
}
