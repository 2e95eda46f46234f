/*
 * Receives the number from a tapped SwatchAdapter label row, through AdapterClickListener kind 0.
 */
package app.listeners;

public interface OnNumberSelectedListener {
    void onNumberSelected(Integer number);
}
