/*
 * Immutable record of one highlight. It names the verse by book, chapter and verse number, holds
 * the highlighted word with its start and end indices in the verse text, and stores the background
 * and text colours as ints.
 */
package app.listeners;

/**
 * One saved highlight: a coloured range of a verse's text, as a row of the highlights table.
 */
public final class Highlight {
    /**
     * The book is stored both as a display name and as a number, so a row can be matched by number
     * and shown by name.
     */
    public final String bookName;
    public final int bookNumber;
    public final int chapterNumber;
    public final int verseNumber;
    public final String word;
    /**
     * startIndex and endIndex are character offsets into the verse text, and word is the text
     * between them.
     */
    public final int startIndex;
    public final int endIndex;
    public final int color;
    public final int textColor;

    public Highlight(String bookName, int bookNumber, int chapterNumber, int verseNumber, String word,
                     int startIndex, int endIndex, int color, int textColor) {
        this.bookName = bookName;
        this.bookNumber = bookNumber;
        this.chapterNumber = chapterNumber;
        this.verseNumber = verseNumber;
        this.word = word;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.color = color;
        this.textColor = textColor;
    }
}
