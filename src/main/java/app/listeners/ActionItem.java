/*
 * Immutable value holder for a label, id, position and string value, all set only by the
 * constructor.
 */
package app.listeners;

public final class ActionItem {
    public final String label;
    public final int id;
    public final int position;
    public final String value;

    public ActionItem(String label, int id, int position, String value) {
        this.label = label;
        this.id = id;
        this.position = position;
        this.value = value;
    }
}
