/*
 * In image mode, OptionClickListener passes the tapped row's image resource id as position.
 */
package app.listeners;

public interface OnItemClickListener {
    void onItemClick(int position);
}
