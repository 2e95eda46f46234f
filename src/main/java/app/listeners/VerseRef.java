/*
 * Immutable value for one verse hit, holding book, chapter, verse, text and index. Equality and
 * hashing use book, chapter, verse and index but not text, so two refs with the same position and
 * different text are equal and hash alike.
 */
package app.listeners;

import java.util.Objects;

public final class VerseRef {
    public final String book;
    public final int chapter;
    public final int verse;
    public final String text;
    public final int index;

    public VerseRef(String book, int chapter, int verse, String text, int index) {
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.text = text;
        this.index = index;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            boolean equal = false;
            if (other != null && VerseRef.class == other.getClass()) {
                VerseRef verseRef = (VerseRef) other;
                // Any differing field returns false. Objects.equals treats two null books as
                // equal.
                if (chapter != verseRef.chapter || verse != verseRef.verse || index != verseRef.index || !Objects.equals(book, verseRef.book)) {
                    return equal;
                }
                equal = true;
                return equal;
            } else {
                return false;
            }
        }
    }

    public final int hashCode() {
        Object[] args = new Object[4];
        Integer chapterValue = chapter;
        Integer verseValue = verse;
        Integer indexValue = index;
        args[0] = book;
        args[1] = chapterValue;
        args[2] = verseValue;
        args[3] = indexValue;
        return Objects.hash(args);
    }

    /**
     * Reads like "John 3:16 - For God so loved...", using the same reference format that
     * OptionsAdapter shows.
     */
    public final String toString() {
        Object[] args = new Object[3];
        Integer chapterValue = chapter;
        Integer verseValue = verse;
        args[0] = book;
        args[1] = chapterValue;
        args[2] = verseValue;
        return (String.format("%s %d:%d", args)) + " - " + text;
    }
}
