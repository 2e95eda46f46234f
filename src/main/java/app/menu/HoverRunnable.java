package app.menu;

import app.compat.CompatWrapper;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** After a hover delay: closes the menu shown after the hovered one and opens the hovered item's submenu. */
public final class HoverRunnable implements Runnable {
    public final CompatWrapper listener;
    public final PopupInfo next;
    public final MenuItem item;
    public final MenuBuilder menu;

    public HoverRunnable(CompatWrapper listener, PopupInfo next, MenuItem item, MenuBuilder menu) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (this.next != null) {
            this.next.menu.close(false);
        }
        if (this.item.isEnabled() && this.item.hasSubMenu()) {
            // 4 is FLAG_KEEP_OPEN_ON_SUBMENU_OPENED: the hovered menu stays open under its submenu.
            this.menu.performItemAction(this.item, 4);
        }
    }
}
