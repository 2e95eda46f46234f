package models;

/**
 * A search result entry holding one number.
 */
public final class VerseResult {
    public final int value;

    public VerseResult(int value) {
        this.value = value;
    }
}
