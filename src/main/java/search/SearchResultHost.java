package search;

import app.listeners.VerseRef;

/**
 * Receives the search result a person tapped.
 */
public interface SearchResultHost {
    void onVerseSelected(VerseRef verse);
}
